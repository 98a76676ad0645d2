/*
 * Steps the test image on each tap through macbeth, healthyfood, grayscale, colorscale and babies,
 * then wraps to macbeth. The new drawable is shown and its name saved in prefKcalTestImage, so the
 * cycle resumes from the stored image.
 */
package flar2.elementalxkernel.fragments;

import android.view.View;
import android.widget.ImageView;

import flar2.elementalxkernel.R;
import flar2.elementalxkernel.utilities.Preferences;

class TestImageCycleListener implements View.OnClickListener {
    final ColorActivity activity;
    final ImageView image;

    TestImageCycleListener(ColorActivity activity, ImageView imageView) {
        this.activity = activity;
        this.image = imageView;
    }

    @Override
    public void onClick(View v) {
        // The preference is reread in each test; the else-if chain ensures a name written in one
        // branch cannot match a later test in the same tap.
        if (Preferences.getPrefString("prefKcalTestImage").equals("macbeth")) {
            this.image.setImageResource(R.drawable.healthyfood);
            Preferences.putPrefString("prefKcalTestImage", "healthyfood");
        } else if (Preferences.getPrefString("prefKcalTestImage").equals("healthyfood")) {
            this.image.setImageResource(R.drawable.grayscale);
            Preferences.putPrefString("prefKcalTestImage", "grayscale");
        } else if (Preferences.getPrefString("prefKcalTestImage").equals("grayscale")) {
            this.image.setImageResource(R.drawable.colorscale);
            Preferences.putPrefString("prefKcalTestImage", "colorscale");
        } else if (Preferences.getPrefString("prefKcalTestImage").equals("colorscale")) {
            this.image.setImageResource(R.drawable.babies);
            Preferences.putPrefString("prefKcalTestImage", "babies");
        } else if (Preferences.getPrefString("prefKcalTestImage").equals("babies")) {
            // Closes the five-image loop. Any stored name not among the five matches no branch, so
            // nothing changes.
            this.image.setImageResource(R.drawable.macbeth);
            Preferences.putPrefString("prefKcalTestImage", "macbeth");
        }
    }
}
