/*
 * Builds the sound settings rows off the main thread by calling the fragment's buildItems. Then,
 * in onPostExecute on the main thread, it clears the fragment's adapter, adds all rows and
 * notifies the list, replacing the old rows.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class SoundLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final SoundFragment fragment;

    SoundLoadTask(SoundFragment fragment) {
        this.fragment = fragment;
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
        return fragment.buildItems();
    }

    protected void showItems(List<OptionItem> result) {
        fragment.adapter.clear();
        fragment.adapter.addAll(result);
        fragment.adapter.notifyDataSetChanged();
    }
}
