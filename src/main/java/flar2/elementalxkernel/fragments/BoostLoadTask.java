/*
 * Builds the boost screen's option list on a worker thread through activity.buildItems(), then
 * puts it into the activity's adapter on the UI thread when onPostExecute runs.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class BoostLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final BoostActivity activity;

    BoostLoadTask(BoostActivity boostActivity) {
        activity = boostActivity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<OptionItem> doInBackground(Void... params) {
        return activity.buildItems();
    }

    @Override
    protected void onPostExecute(List<OptionItem> result) {
        showList(result);
    }

    /**
     * Clears before adding, so a reload replaces the rows instead of appending a second copy; it
     * is called from onPostExecute, so it runs on the UI thread.
     */
    protected void showList(List<OptionItem> result) {
        activity.adapter.clear();
        activity.adapter.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
