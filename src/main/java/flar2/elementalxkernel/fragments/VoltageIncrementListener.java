/*
 * Raises the whole voltage table by one step when the plus button is clicked, and mirrors
 * VoltageDecrementListener with the sign flipped.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class VoltageIncrementListener implements View.OnClickListener {
    final VoltageFragment fragment;
    VoltageIncrementListener(VoltageFragment f) { fragment = f; }
    public void onClick(View v) {
        // For index 0, each stored value goes up by 5 and the table is sent as one string, so 900
        // and 950 become " 905 955".
        if (fragment.index == 0) {
            String[] voltageString = (String[]) VoltageFragment.voltages.toArray(new String[VoltageFragment.voltages.size()]);
            String newVoltages = "";
            VoltageFragment.voltages.clear();
            for (String aVoltageString : voltageString) {
                int voltageTemp = (Integer.parseInt(aVoltageString) + 5);
                VoltageFragment.voltages.add("" + voltageTemp);
                newVoltages = newVoltages + " " + voltageTemp;
            }

            fragment.applyVoltage(newVoltages);
        } else {
            // Other formats get the single relative value "+5000" instead of a full table.
            fragment.applyVoltage("+5000");
        }
    }
}
