/*
 * Supplies the navigation drawer's rows from a list of DrawerItem objects and picks one of two row
 * layouts by each item's id. getItemViewType and getView both read that id, so the list recycles
 * views only between rows of the same layout. getView then fills in the icon and title and
 * restyles titles by comparing them with the Settings and About strings.
 */
package flar2.elementalxkernel.drawer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.drawermodel.DrawerItem;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Raw list; every element is cast to DrawerItem, so any other element type fails with
	 * ClassCastException when its row is drawn.
	 */
	private ArrayList items;

	public DrawerAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list is unchanged.
		return position;
	}

	// The id is the view type, so a recycled view always comes from a row of the same layout.
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Must be 0 or 1, the range that getViewTypeCount allows.
		return ((DrawerItem) items.get(position)).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// An id other than 0 or 1 matches neither branch, and the view passed in is returned
		// untouched.
		if (((DrawerItem) items.get(position)).getId() == 0) {
			ViewHolder holder = new ViewHolder(this);


			// A recycled view was inflated for a row of this same id (getItemViewType).
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.drawer_list_item, null);
			}

			holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
			holder.title = ((TextView) convertView.findViewById(R.id.title));

			holder.icon.setImageResource(((DrawerItem) items.get(position)).getIcon());
			holder.title.setText(((DrawerItem) items.get(position)).getTitle());

			// In the item layout, every title except Settings and About is enlarged to 18 and
			// lightened.
			if (!((DrawerItem) items.get(position)).getTitle().equals(context.getString(R.string.title_settings)) && !((DrawerItem) items.get(position)).getTitle().equals(context.getString(R.string.title_about))) {
				holder.title.setTextSize(18.0F);
				holder.title.setTextColor(Color.parseColor("#d0d0d0"));
			}

		}

		if (((DrawerItem) items.get(position)).getId() == 1) {
			ViewHolder holder = new ViewHolder(this);


			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.drawer_list_setting, null);
			}

			holder.icon = ((ImageView) convertView.findViewById(R.id.icon));
			holder.title = ((TextView) convertView.findViewById(R.id.title));

			holder.icon.setImageResource(((DrawerItem) items.get(position)).getIcon());
			holder.title.setText(((DrawerItem) items.get(position)).getTitle());

			// The setting layout does the reverse: only Settings and About are shrunk to 12 and
			// turned gray.
			if (((DrawerItem) items.get(position)).getTitle().equals(context.getString(R.string.title_settings)) || ((DrawerItem) items.get(position)).getTitle().equals(context.getString(R.string.title_about))) {
				holder.title.setTextSize(12.0F);
				holder.title.setTextColor(Color.GRAY);
			}
			
		}

		return convertView;
	}
}
