/*
 * When a spinner entry is chosen, rebuilds a kernel file's first line as its first comma-separated
 * field plus the matching entry of values, and writes it back. Nothing is stored in preferences
 * and no refresh follows.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class SecondFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String path;
    final String[] values;

    SecondFieldSpinnerListener(GovernorActivity governoractivity, String sentPath, String[] sentValues) {
        activity = governoractivity;
        path = sentPath;
        values = sentValues;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Example: "1,5" with values[position] "9" is written as "1,9"; fields after the second are
        // dropped.
        String[] fields = activity.valueReader.readFirstLine(path).split(",");
        // The first field comes from a fresh read on each selection. values must follow the
        // spinner's order; a position outside values throws.
        activity.valueReader.writeSysfs(fields[0] + "," + values[position], path);
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
