/*
 * When a spinner entry is chosen, replaces the fourth comma-separated field of a kernel file's
 * first line with the matching entry of values and writes the line back. Nothing is saved to
 * preferences and no list refresh follows.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class FourthFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String path;
    final String[] values;

    FourthFieldSpinnerListener(GovernorActivity governoractivity, String sentPath, String[] sentValues) {
        activity = governoractivity;
        path = sentPath;
        values = sentValues;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Example: "1,2,3,4" with values[position] "8" is written as "1,2,3,8"; fewer than
        // three fields throws.
        String[] fields = activity.valueReader.readFirstLine(path).split(",");
        // The file is read fresh on each selection, so the first three fields keep what the kernel
        // holds now. values must follow the spinner's order, and fields after the fourth are not
        // written back.
        activity.valueReader.writeSysfs(fields[0] + "," + fields[1] + "," + fields[2] + "," + values[position], path);
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
