package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import java.util.List;

/**
 * Builds the boost items in the background, then swaps them into the adapter on the UI thread.
 */
class BoostLoadTask extends AsyncTask<Void, Void, List<BoostData>> {
    final BoostActivity activity;

    BoostLoadTask(BoostActivity boostActivity) {
        activity = boostActivity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List<BoostData> doInBackground(Void... params) {
        return activity.buildItems();
    }

    @Override
    protected void onPostExecute(List<BoostData> result) {
        showList(result);
    }

    /**
     * Clearing before adding replaces the rows instead of appending duplicates.
     */
    protected void showList(List<BoostData> result) {
        activity.adapter.clear();
        activity.adapter.addAll(result);
        activity.adapter.notifyDataSetChanged();
    }
}
