/*
 * Background loader for the graphics screen. doInBackground builds the option list through
 * buildOptionList away from the UI thread. onPostExecute then replaces the adapter's contents with
 * that list and notifies the view.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import java.util.List;

class GraphicsLoadTask extends AsyncTask {

    final GraphicsFragment holder;

    GraphicsLoadTask(GraphicsFragment graphicsfragment) {
        holder = graphicsfragment;
    }

    protected List loadProfiles(Void avoid[]) {
        return holder.buildOptionList();
    }

    protected void showProfiles(List list) {
        // This runs in onPostExecute on the UI thread, so the adapter is cleared and refilled
        // there, not on the worker thread.
        holder.adapter.clear();
        holder.adapter.addAll(list);
        holder.adapter.notifyDataSetChanged();
    }

    protected Object doInBackground(Object aobj[]) {
        return loadProfiles((Void[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        // The background result is cast to List, so buildOptionList must return a List.
        showProfiles((List) obj);
    }
}
