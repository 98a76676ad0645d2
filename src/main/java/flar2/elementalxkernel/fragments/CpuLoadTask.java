package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import java.util.List;

/**
 * Builds the CPU items in the background, then replaces the adapter contents on the UI thread.
 */
class CpuLoadTask extends AsyncTask<Void, Void, List<BoostData>> {
    final CpuSettingsFragment owner;

    CpuLoadTask(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<BoostData> doInBackground(Void... params) {
        return owner.buildItems();
    }

    @Override
    protected void onPostExecute(List<BoostData> result) {
        showList(result);
    }

    /**
     * Clearing first stops the rows from piling up across reloads.
     */
    protected void showList(List<BoostData> result) {
        owner.adapter.clear();
        owner.adapter.addAll(result);
        owner.adapter.notifyDataSetChanged();
    }
}
