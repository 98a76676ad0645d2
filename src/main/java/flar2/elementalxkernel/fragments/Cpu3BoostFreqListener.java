/*
 * Spinner listener that writes core 3's chosen boost frequency to the sysfs path passed in at
 * construction.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class Cpu3BoostFreqListener implements AdapterView.OnItemSelectedListener {
    final BoostActivity activity;
    final String[] options;
    final String path;

    Cpu3BoostFreqListener(BoostActivity boostActivity, String[] sentOptions, String sentPath) {
        activity = boostActivity;
        options = sentOptions;
        path = sentPath;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Prefixes the option with "3:" to mark core 3; the options array must line up with the
        // spinner's positions for the right value to be sent.
        activity.sysfs.writeSysfs("3:" + options[position], path);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
