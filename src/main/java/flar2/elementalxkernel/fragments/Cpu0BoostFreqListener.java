/*
 * Spinner listener for core 0's boost frequency: each selection is written at once to the sysfs
 * file given at construction.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class Cpu0BoostFreqListener implements AdapterView.OnItemSelectedListener {
    final BoostActivity activity;
    final String[] options;
    final String path;

    Cpu0BoostFreqListener(BoostActivity boostActivity, String[] sentOptions, String sentPath) {
        activity = boostActivity;
        options = sentOptions;
        path = sentPath;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Sends "0:" plus options[position], so the array must match the spinner's entries;
        // nothing is written on onNothingSelected.
        activity.sysfs.writeSysfs("0:" + options[position], path);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
