/*
 * Builds the Misc option list on a background thread through buildOptionsList. Then, back on the
 * UI thread in onPostExecute, it swaps the result into the fragment's optionsAdapter.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class MiscLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final MiscFragment activity;

    MiscLoadTask(MiscFragment activity) {
        this.activity = activity;
    }

    @Override
    protected List<OptionItem> doInBackground(Void... params) {
        return loadItems(params);
    }

    @Override
    protected void onPostExecute(List<OptionItem> result) {
        showItems(result);
    }

    protected List<OptionItem> loadItems(Void... params) {
        return activity.buildOptionsList();
    }

    protected void showItems(List<OptionItem> items) {
        // Clearing first replaces the old rows; without it, every reload would append a duplicate
        // set.
        activity.optionsAdapter.clear();
        activity.optionsAdapter.addAll(items);
        activity.optionsAdapter.notifyDataSetChanged();
    }
}
