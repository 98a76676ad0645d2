/*
 * Builds the CPU time rows off the main thread with the activity's buildRows. On the main thread
 * it then replaces the adapter's contents and refreshes the list. The overridden callbacks only
 * delegate to loadCpuTimes and showCpuTimes.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.list.OptionItem;

import java.util.List;

class CpuTimeLoadTask extends AsyncTask<Void, Void, List<OptionItem>> {
    final CPUTimeActivity activity;

    CpuTimeLoadTask(CPUTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    protected List<OptionItem> loadCpuTimes(Void... params) {
        return this.activity.buildRows();
    }

    protected void showCpuTimes(List<OptionItem> result) {
        // Clearing first means a reload replaces the old rows instead of adding to them.
        this.activity.adapter.clear();
        this.activity.adapter.addAll(result);
        this.activity.adapter.notifyDataSetChanged();
    }

    @Override
    protected List<OptionItem> doInBackground(Void... params) {
        return loadCpuTimes(params);
    }

    @Override
    protected void onPostExecute(List<OptionItem> result) {
        showCpuTimes(result);
    }
}
