package flar2.elementalxkernel;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the page of the drawer entry that was clicked.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is passed on as it is; selectDrawerItem decides which page it means.
        activity.selectDrawerItem(position);
    }
}
