/*
 * Raises one voltage entry by a step and reports the result to the adapter's
 * VoltageChangeListener. When the voltage path preference is 0, it steps by 5, rewrites the shared
 * VoltageFragment.voltages list and sends every value. Otherwise it steps by 5000 and sends only
 * this row's frequency and new voltage.
 */
package flar2.elementalxkernel.list;

import android.view.View;

import flar2.elementalxkernel.fragments.VoltageFragment;
import flar2.elementalxkernel.utilities.Preferences;

class PlusClickListener implements View.OnClickListener {
    final SettingsAdapter adapter;
    final int position;

    PlusClickListener(SettingsAdapter adapter, int pos) {
        this.adapter = adapter;
        this.position = pos;
    }

    public void onClick(View v) {

        // Works on an array copy so that the entry at this position can be replaced by index.
        String[] voltages = (String[])VoltageFragment.voltages
                .toArray(new String[VoltageFragment.voltages.size()]);

        String message = "";

        if (Preferences.getPrefInt("prefVoltagePath") == 0){

            // For example, "900" becomes "905".
            voltages[position] = Integer.toString(Integer.parseInt(voltages[position]) + 5);

            VoltageFragment.voltages.clear();

            for (String s : voltages) {
                // Each value is preceded by a space, so the message reads like " 905 900".
                message += " " + s;
                VoltageFragment.voltages.add(s);
            }

        } else {

            String[] frequencies = (String[]) VoltageFragment.frequencies
                    .toArray(new String[VoltageFragment.frequencies.size()]);

            // For example, "900000" becomes "905000", and the message is that row's frequency
            // followed by the new value.
            voltages[position] = Integer.toString(Integer.parseInt(voltages[position]) + 5000);
            message = frequencies[position]+" "+voltages[position];

        }

        // The listener must have been set through setVoltageChangeListener before any click.
        adapter.listener.onVoltageChanged(message);
    }
}
