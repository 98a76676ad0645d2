/*
 * Downloads a changelog from the first URL given to execute and stores the text in the fragment's
 * changelog field. The read runs on a background thread, and onPostExecute sets the field on the
 * UI thread, falling back to the not_available string when anything fails.
 */
package flar2.elementalxkernel.fragments;

import android.os.AsyncTask;

import flar2.elementalxkernel.MainApp;
import flar2.elementalxkernel.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

class ChangelogFetchTask extends AsyncTask<String, Void, String> {
    final UpdaterFragment fragment;

    ChangelogFetchTask(UpdaterFragment f) { fragment = f; }

    protected String doInBackground(String... urls) {
        String result = null;
        try {
            // Only urls[0] is read; any further arguments are ignored.
            URL url = new URL(urls[0]);
            URLConnection ucon = url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream()));
            StringBuilder textBuilder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // A newline is added back after each line, so the stored text keeps its line
                // breaks, including a trailing one.
                textBuilder.append(line).append("\n");
            }
            result = textBuilder.toString();
            reader.close();
        } catch (MalformedURLException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * The text comes from the app's context, so a fetch that fails after the fragment was detached
     * still gets it.
     */
    protected void onPostExecute(String result) {
        if (result != null) {
            fragment.changelog = result;
        } else {
            fragment.changelog = MainApp.getAppContext().getString(R.string.not_available);
        }
    }
}
