package flar2.elementalxkernel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import flar2.elementalxkernel.utilities.Preferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the app as its launcher intent does, lets it settle, writes
 * the screen to target/screens/start.png and prints the title and the drawer's entries. The
 * default test pass leaves it out (pom.xml).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends DeviceTest {

    @Test
    public void start() throws Exception {
        // The same intent the launcher sends, so StartActivity follows its real start path.
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        // Three seconds for detection and the first page to settle before the screen is captured.
        settle(3000);

        View v = main.getWindow().getDecorView();
        // The window must be visible and laid out first; a width or height of 0 makes createBitmap
        // throw. Native graphics mode is what makes draw() produce real pixels.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        FileOutputStream out = new FileOutputStream("target/screens/start.png");
        // PNG is lossless, so the quality argument has no effect.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        System.out.println("Title: " + main.getActionBar().getTitle());
        System.out.println("Drawer: " + Preferences.entries);
    }
}
