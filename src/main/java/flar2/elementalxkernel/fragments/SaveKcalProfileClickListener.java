/*
 * Reads the current kcal settings when the dialog button is pressed. It writes them as a two-line
 * text file, named by the entered text, under ElementalX/kcal_profiles on external storage.
 */
package flar2.elementalxkernel.fragments;

import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import flar2.elementalxkernel.utilities.ColorChannel;

class SaveKcalProfileClickListener implements DialogInterface.OnClickListener {
    final ColorActivity activity;
    final EditText text;

    SaveKcalProfileClickListener(ColorActivity activity, EditText editText) {
        this.activity = activity;
        this.text = editText;
    }

    /**
     * which is never checked, so any button this listener is attached to saves the profile.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The name is used exactly as typed; no extension is added.
        String filename = this.text.getText().toString();
        // First line holds the RGB channels, second line sat, val, cont and hue
        StringBuilder profileBuilder = new StringBuilder();
        // Channels 256, 250 and 240 with sat 255, val 255, cont 255 and hue 0 produce "256 250
        // 240", a newline, then "255 255 255 0".
        profileBuilder.append(this.activity.kcalController.getChannelValue(ColorChannel.RED) + " ");
        profileBuilder.append(this.activity.kcalController.getChannelValue(ColorChannel.GREEN) + " ");
        profileBuilder.append(this.activity.kcalController.getChannelValue(ColorChannel.BLUE) + "\n");
        // These four come from the sysfs files as raw strings, so saturation, value and contrast
        // keep their offsets, unlike the seek bar positions.
        profileBuilder.append(this.activity.kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_sat") + " ");
        profileBuilder.append(this.activity.kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_val") + " ");
        profileBuilder.append(this.activity.kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_cont") + " ");
        profileBuilder.append(this.activity.kcalController.readFirstLine("/sys/devices/platform/kcal_ctrl.0/kcal_hue"));
        String profileData = profileBuilder.toString();
        try {
            // FileUtils creates missing parent directories and overwrites an existing file of the
            // same name. An IOException is only printed, so a failed save is not reported to the
            // user.
            FileUtils.writeStringToFile(new File(Environment.getExternalStorageDirectory().getPath() + "/ElementalX/kcal_profiles/" + filename), profileData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
