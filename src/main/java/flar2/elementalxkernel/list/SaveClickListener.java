/*
 * Passes a click on a slider row's save button to the adapter's toggleSaved, which flips that
 * item's saved state.
 */
package flar2.elementalxkernel.list;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;

    SaveClickListener(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        this.adapter.toggleSaved(view);
    }
}
