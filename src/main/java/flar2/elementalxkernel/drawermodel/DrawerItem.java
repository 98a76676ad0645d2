/*
 * Immutable drawer entry read by DrawerAdapter: id selects the row layout (0 or 1), and icon goes
 * to setImageResource.
 */
package flar2.elementalxkernel.drawermodel;

public class DrawerItem {

	private int id;
	private String title;
	private int icon;

	public DrawerItem() {
	}

	public DrawerItem(int id, String title, int icon) {
		this.id = id;
		this.title = title;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

}
