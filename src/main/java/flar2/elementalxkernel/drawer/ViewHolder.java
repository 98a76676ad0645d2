/*
 * Holds one drawer row's icon and title views, plus the adapter that created it.
 */
package flar2.elementalxkernel.drawer;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {

	final DrawerAdapter adapter;
	ImageView icon;
	TextView title;

	ViewHolder(DrawerAdapter adapter) {
		this.adapter = adapter;
	}
}
