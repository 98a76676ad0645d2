package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Replaces the third comma-separated field of a kernel value, keeping the first two.
 */
class ThirdFieldSpinnerListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String path;
    final String val[];

    ThirdFieldSpinnerListener(GovernorActivity governoractivity, String s, String as[]) {
        activity = governoractivity;
        path = s;
        val = as;
    }

    public void onItemSelected(AdapterView adapterview, View view, int i, long l) {
        // Example: "1,2,3" with val[i] "7" is written as "1,2,7"; fewer than two fields throws.
        String as[] = activity.valueReader.readFirstLine(path).split(",");
        activity.valueReader.writeSysfs(as[0] + "," + as[1] + "," + val[i], path);
    }

    public void onNothingSelected(AdapterView adapterview) {
    }
}
