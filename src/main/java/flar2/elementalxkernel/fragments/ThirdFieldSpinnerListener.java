/*
 * When a spinner entry is chosen, replaces the third comma-separated field of a kernel file's
 * first line with the matching entry of values and writes the line back. No preference is saved
 * and no refresh follows.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class ThirdFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String path;
    final String[] values;

    ThirdFieldSpinnerListener(GovernorActivity governoractivity, String sentPath, String[] sentValues) {
        activity = governoractivity;
        path = sentPath;
        values = sentValues;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Example: "1,2,3" with values[position] "7" is written as "1,2,7"; fewer than two fields
        // throws.
        String[] fields = activity.valueReader.readFirstLine(path).split(",");
        // The first two fields come from a fresh read on each selection, and fields after the
        // third are not written back. values must follow the spinner's order.
        activity.valueReader.writeSysfs(fields[0] + "," + fields[1] + "," + values[position], path);
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
