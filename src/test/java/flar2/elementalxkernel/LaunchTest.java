/*
 * Checks the launch path: StartActivity stores the detected phone under prefDeviceName and starts
 * MainActivity.
 */
package flar2.elementalxkernel;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import flar2.elementalxkernel.utilities.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends DeviceTest {

    @Test
    public void launchDetectsThePhoneAndOpensMainActivityWithItsDrawerEntries() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Nexus5", Preferences.getPrefString("prefDeviceName"));

        // MainActivity is built from the exact intent StartActivity started. Its setup fills
        // Preferences.entries, where containsAll lets other entries also be present.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(Preferences.entries.containsAll(Arrays.asList("Dashboard", "CPU", "Graphics",
                "Wake", "Voltage", "Sound", "Miscellaneous", "Update", "Settings", "About")));
    }
}
