package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import java.util.List;

/**
 * Builds the touch settings list off the UI thread, then replaces the adapter contents.
 */
class TouchListLoadTask extends AsyncTask<Void, Void, List<TouchItem>> {
    final TouchSettingsFragment owner;

    TouchListLoadTask(TouchSettingsFragment touchSettingsFragment) {
        owner = touchSettingsFragment;
    }

    @Override
    protected List<TouchItem> doInBackground(Void... params) {
        return owner.buildSettingsList();
    }

    @Override
    protected void onPostExecute(List<TouchItem> result) {
        showList(result);
    }

    /**
     * Runs on the UI thread. It clears first so the old rows are replaced, not added to.
     */
    protected void showList(List<TouchItem> result) {
        owner.adapter.clear();
        owner.adapter.addAll(result);
        owner.adapter.notifyDataSetChanged();
    }
}
