package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import java.util.List;

/**
 * Builds the governor tunable list off the UI thread and then shows it in the adapter.
 */
class GovernorLoadTask extends AsyncTask {

    final GovernorActivity activity;

    GovernorLoadTask(GovernorActivity governoractivity) {
        activity = governoractivity;
    }

    protected List loadTunables(Void[] params) {
        return activity.buildTunableList();
    }

    protected void onPreExecute() {
    }

    protected void showTunables(List list) {
        // Clearing first stops entries from a previous load from piling up.
        activity.adapter.clear();
        activity.adapter.addAll(list);
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Untyped AsyncTask: execute() hands an Object[], which is not a Void[], so no parameters are
     * passed on; the result is cast to List.
     */
    protected Object doInBackground(Object[] params) {
        return loadTunables(null);
    }

    /**
     * Runs on the UI thread, so the adapter can be changed safely here.
     */
    protected void onPostExecute(Object result) {
        showTunables((List) result);
    }
}
