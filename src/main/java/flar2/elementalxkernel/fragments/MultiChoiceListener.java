/*
 * Mirrors each checkbox toggle of a multi-choice dialog into the boolean array passed at
 * construction; the array is held by reference, so its holder sees the current states.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final boolean[] checked;
    final TouchSettingsFragment owner;

    MultiChoiceListener(TouchSettingsFragment touchSettingsFragment, boolean[] zArr) {
        owner = touchSettingsFragment;
        checked = zArr;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
