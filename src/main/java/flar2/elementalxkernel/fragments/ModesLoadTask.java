/*
 * Follows the same pattern for ModesActivity. buildOptionList runs off the UI thread in
 * doInBackground, and showItems replaces the adapter's rows with the result on the UI thread.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class ModesLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final ModesActivity activity;

    ModesLoadTask(ModesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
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
        return activity.buildOptionList();
    }

    protected void showItems(List<OptionItem> items) {
        // The order is clear, addAll, then notify, so the list redraws once with only the new
        // rows.
        activity.adapter.clear();
        activity.adapter.addAll(items);
        activity.adapter.notifyDataSetChanged();
    }
}
