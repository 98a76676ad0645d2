package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Replaces the second comma-separated field of a two-field kernel value.
 */
class SecondFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String path;
    final String val[];

    SecondFieldSpinnerListener(GovernorActivity governoractivity, String s, String as[]) {
        activity = governoractivity;
        path = s;
        val = as;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // Example: "1,5" with val[i] "9" is written as "1,9"; fields after the second are dropped.
        String as[] = activity.valueReader.readFirstLine(path).split(",");
        activity.valueReader.writeSysfs(as[0] + "," + val[i], path);
    }

    public void onNothingSelected(AdapterView adapterview) {
    }
}
