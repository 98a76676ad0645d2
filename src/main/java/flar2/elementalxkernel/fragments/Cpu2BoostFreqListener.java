/*
 * Turns a spinner choice into a core 2 boost frequency write on the sysfs path set in the
 * constructor.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.AdapterView;

class Cpu2BoostFreqListener implements AdapterView.OnItemSelectedListener {
    final BoostActivity activity;
    final String[] options;
    final String path;

    Cpu2BoostFreqListener(BoostActivity boostActivity, String[] sentOptions, String sentPath) {
        activity = boostActivity;
        options = sentOptions;
        path = sentPath;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value is "2:" followed by the option text; position must index an array that matches
        // the spinner's entries, and no selection writes nothing.
        activity.sysfs.writeSysfs("2:" + options[position], path);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
