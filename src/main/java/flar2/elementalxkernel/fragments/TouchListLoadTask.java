/*
 * Builds the touch settings rows through owner.buildSettingsList() on a worker thread and loads
 * them into the fragment's adapter on the UI thread.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class TouchListLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final TouchSettingsFragment owner;

    TouchListLoadTask(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    protected List<OptionItem> doInBackground(Void... params) {
        return owner.buildSettingsList();
    }

    @Override
    protected void onPostExecute(List<OptionItem> result) {
        showList(result);
    }

    /**
     * Clearing before adding makes each load replace the rows rather than append another copy of
     * them.
     */
    protected void showList(List<OptionItem> result) {
        owner.adapter.clear();
        owner.adapter.addAll(result);
        owner.adapter.notifyDataSetChanged();
    }
}
