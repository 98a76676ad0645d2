package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.widget.EditText;

import flar2.elementalxkernel.utilities.Preferences;

class SleeperInputDialogListener implements DialogInterface.OnClickListener {
    final SleeperActivity activity;
    final EditText input;
    final String prefName;
    final String path;

    SleeperInputDialogListener(SleeperActivity activity, EditText input, String prefName, String path) {
        this.activity = activity;
        this.input = input;
        this.prefName = prefName;
        this.path = path;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The same text is written both to the preference and to the sysfs path,
        // without any validation. An empty entry is written as it is.
        String inputValue = input.getText().toString();
        if (inputValue != null) {
            // Clears the apply-at-boot flag for this setting, so the edited value must be saved
            // again to apply it at boot.
            Preferences.putPrefBoolean(prefName + "Boot", false);
            Preferences.putPrefString(prefName, inputValue);
            activity.sysFsHelper.writeSysfs(inputValue, path);
            activity.refresh();
        }
    }
}
