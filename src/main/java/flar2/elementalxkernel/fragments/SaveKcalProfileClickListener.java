package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;

import b.a.a.a.b_2;
import flar2.elementalxkernel.utilities.ColorChannel;

/**
 * Writes the current kcal state as a two-line text profile. The order must match what loadProfile
 * parses.
 */
class SaveKcalProfileClickListener implements DialogInterface.OnClickListener {
    final ColorActivity activity;
    final EditText text;

    SaveKcalProfileClickListener(ColorActivity activity, EditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The typed name is used as the file name without change. An empty name points at the
        // directory path itself.
        String filename = this.text.getText().toString();
        // First line holds the RGB channels, second line sat, val, cont and hue
        StringBuilder profileBuilder = new StringBuilder();
        profileBuilder.append(this.activity.kcalController.readChannel(ColorChannel.RED) + " ");
        profileBuilder.append(this.activity.kcalController.readChannel(ColorChannel.GREEN) + " ");
        profileBuilder.append(this.activity.kcalController.readChannel(ColorChannel.BLUE) + "\n");
        profileBuilder.append(this.activity.kcalController.readValue("/sys/devices/platform/kcal_ctrl.0/kcal_sat") + " ");
        profileBuilder.append(this.activity.kcalController.readValue("/sys/devices/platform/kcal_ctrl.0/kcal_val") + " ");
        profileBuilder.append(this.activity.kcalController.readValue("/sys/devices/platform/kcal_ctrl.0/kcal_cont") + " ");
        profileBuilder.append(this.activity.kcalController.readValue("/sys/devices/platform/kcal_ctrl.0/kcal_hue"));
        String profileData = profileBuilder.toString();
        try {
            // Saved under ElementalX/kcal_profiles on external storage. A failed write is only
            // logged, and no error is shown.
            b_2.a(new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/kcal_profiles/" + filename), profileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
