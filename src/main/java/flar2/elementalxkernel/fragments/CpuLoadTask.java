/*
 * Loads the CPU settings rows through owner.buildItems() on a worker thread, then swaps them into
 * the fragment's adapter on the UI thread in onPostExecute.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class CpuLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final CpuSettingsFragment owner;

    CpuLoadTask(CpuSettingsFragment cpuSettingsFragment) {
        owner = cpuSettingsFragment;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<OptionItem> doInBackground(Void... params) {
        return owner.buildItems();
    }

    @Override
    protected void onPostExecute(List<OptionItem> result) {
        showList(result);
    }

    /**
     * Clearing first means a refresh replaces the rows rather than adding them again after the old
     * ones.
     */
    protected void showList(List<OptionItem> result) {
        owner.adapter.clear();
        owner.adapter.addAll(result);
        owner.adapter.notifyDataSetChanged();
    }
}
