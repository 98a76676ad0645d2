/*
 * Writes the boost frequency picked for core 1 straight to the sysfs path supplied when the
 * listener was built.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class Cpu1BoostFreqListener implements AdapterView.OnItemSelectedListener {
    final BoostActivity activity;
    final String[] options;
    final String path;

    Cpu1BoostFreqListener(BoostActivity boostActivity, String[] sentOptions, String sentPath) {
        activity = boostActivity;
        options = sentOptions;
        path = sentPath;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The "1:" prefix names core 1 in the written value; position indexes options, so the
        // array must list the same entries as the spinner.
        activity.sysfs.writeSysfs("1:" + options[position], path);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
