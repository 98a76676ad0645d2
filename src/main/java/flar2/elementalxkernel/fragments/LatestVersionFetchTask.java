/*
 * Fetches the latest version string from the first URL given to execute and reports it to the
 * fragment on the UI thread, then stops the swipe refresh spinner.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class LatestVersionFetchTask extends AsyncTask<String, Void, String> {
    final UpdaterFragment fragment;

    LatestVersionFetchTask(UpdaterFragment f) { fragment = f; }

    protected String doInBackground(String... urls) {
        String result = null;
        try {
            URL url = new URL(urls[0]);
            URLConnection ucon = url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream()));
            // Only the first line of the reply is kept; an empty reply gives null, which later
            // becomes "Not available".
            result = reader.readLine();
            reader.close();
        } catch (MalformedURLException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    protected void onPostExecute(String result) {
        // All UI work is skipped once the fragment is no longer attached to its activity, and in
        // that case the spinner is left as it is.
        if (fragment.isAdded()) {
            if (result != null) {
                fragment.onVersionReceived(result);
            } else {
                fragment.onVersionReceived("Not available");
            }
            fragment.swipeContainer.setRefreshing(false);
        }
    }
}
