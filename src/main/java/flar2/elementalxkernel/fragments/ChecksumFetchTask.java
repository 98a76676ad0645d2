/*
 * Downloads a checksum from the first URL given to execute and stores it in the fragment's
 * checksum field on the UI thread. Fetching runs in the background, and a malformed URL or read
 * error makes the result null.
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

class ChecksumFetchTask extends AsyncTask<String, Void, String> {
    final UpdaterFragment fragment;

    ChecksumFetchTask(UpdaterFragment f) { fragment = f; }

    protected String doInBackground(String... urls) {
        String result = null;
        try {
            URL url = new URL(urls[0]);
            URLConnection ucon = url.openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream()));
            StringBuilder textBuilder = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so a two-line reply "abc" and "def" becomes
                // "abcdef".
                textBuilder.append(line);
            }
            result = textBuilder.toString();
            reader.close();
        } catch (MalformedURLException e) {
            // Both failure kinds return null, which onPostExecute then replaces.
            result = null;
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * The field is set without checking isAdded, unlike LatestVersionFetchTask.
     */
    protected void onPostExecute(String result) {
        if (result != null) {
            fragment.checksum = result;
        } else {
            // Any error leaves the checksum set to the not_available text (from the app's context,
            // as the fragment may be detached by now).
            fragment.checksum = MainApp.getAppContext().getString(R.string.not_available);
        }
    }
}
