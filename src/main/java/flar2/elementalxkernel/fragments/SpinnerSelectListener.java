/*
 * Writes the spinner's chosen entry to path on each selection. Nothing is stored in preferences
 * and the list is not refreshed.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

    final GovernorActivity activity;
    final String[] items;
    final String path;

    SpinnerSelectListener(GovernorActivity governoractivity, String[] sentItems, String sentPath) {
        activity = governoractivity;
        items = sentItems;
        path = sentPath;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Android calls onItemSelected for the spinner's initial selection too, so that entry is
        // written once even with no user action.
        activity.valueReader.writeSysfs(items[position], path);
    }

    public void onNothingSelected(AdapterView parent) {
    }
}
