package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Replaces the fourth comma-separated field of a kernel value, keeping the first three.
 */
class FourthFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String path;
    final String val[];

    FourthFieldSpinnerListener(GovernorActivity governoractivity, String s, String as[]) {
        activity = governoractivity;
        path = s;
        val = as;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // Example: "1,2,3,4" with val[i] "8" is written as "1,2,3,8"; fewer than three fields
        // throws.
        String as[] = activity.valueReader.readFirstLine(path).split(",");
        activity.valueReader.writeSysfs(as[0] + "," + as[1] + "," + as[2] + "," + val[i], path);
    }

    public void onNothingSelected(AdapterView adapterview) {
    }
}
