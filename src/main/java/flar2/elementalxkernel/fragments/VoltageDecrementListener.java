/*
 * Lowers the whole voltage table by one step when the minus button is clicked, then passes the
 * result to applyVoltage.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;

class VoltageDecrementListener implements View.OnClickListener {
    final VoltageFragment fragment;
    VoltageDecrementListener(VoltageFragment f) { fragment = f; }
    public void onClick(View v) {
        // For index 0, every stored value is lowered by 5 and the table is sent back as one
        // string, so 900 and 950 become " 895 900" with a leading space.
        if (fragment.index == 0) {
            String[] voltageString = (String[]) VoltageFragment.voltages.toArray(new String[0]);
            String newVoltages = "";
            VoltageFragment.voltages.clear();
            for (String aVoltageString : voltageString) {
                int voltageTemp = (Integer.parseInt(aVoltageString) - 5);
                VoltageFragment.voltages.add("" + voltageTemp);
                newVoltages = newVoltages + " " + voltageTemp;
            }

            fragment.applyVoltage(newVoltages);
        } else {
            // Other formats get a single relative value; their raw numbers are shown with three
            // characters cut off, so 5000 matches a step of 5 on the mV display when those
            // characters are digits.
            fragment.applyVoltage("-5000");
        }
    }
}
