/*
 * Loads the kcal profile named at the tapped position through the activity's loadProfile.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

import java.io.IOException;

class KcalProfileItemClickListener implements AdapterView.OnItemClickListener {
    final ColorActivity activity;
    final String[] items;

    KcalProfileItemClickListener(ColorActivity activity, String[] list) {
        this.activity = activity;
        this.items = list;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes items directly, so the array must match the list's order and length.
        String item = this.items[position];
        if (item != null) {
            try {
                this.activity.loadProfile(item);
            } catch (IOException ex) {
                // A failed load is only printed; this listener shows the user no message.
                ex.printStackTrace();
            }
        }
    }
}
