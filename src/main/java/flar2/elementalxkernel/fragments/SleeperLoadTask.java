/*
 * Loads the sleeper settings list off the main thread. doInBackground asks the activity to build
 * its option list. onPostExecute, which AsyncTask runs on the main thread, clears the adapter,
 * adds the result and notifies the list, so old rows are replaced rather than appended to.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class SleeperLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final SleeperActivity activity;

    SleeperLoadTask(SleeperActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<OptionItem> doInBackground(Void... params) {
        return loadSleepers(params);
    }

    @Override
    protected void onPostExecute(List<OptionItem> result) {
        showSleepers(result);
    }

    protected List<OptionItem> loadSleepers(Void... params) {
        return activity.buildOptionList();
    }

    protected void showSleepers(List<OptionItem> result) {
        activity.adapter.clear();
        activity.adapter.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
