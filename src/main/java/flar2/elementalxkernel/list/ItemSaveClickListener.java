/*
 * Passes a click on a plain row's save button to the adapter's toggleSaved, which flips that
 * item's saved state.
 */
package flar2.elementalxkernel.list;

import android.view.View;

class ItemSaveClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;

    ItemSaveClickListener(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.adapter.toggleSaved(view);
    }
}
