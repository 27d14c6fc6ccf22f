/*
 * Runs one Robolectric test with native graphics and a paused main looper. The launcher activity
 * is found through the package manager rather than named in code, each activity is built and
 * brought to the front, and each screen's decor view is saved as a PNG. The test asserts nothing,
 * so it fails only when a launch, a lookup or the drawing throws.
 */
package cyvolin.isoftweather.forecast;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import vintageappstudio.ajkamausamkijankari.R;
import weatherstubs.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: with the stand-in servers up, the manifest's launcher
 * activity is launched, Done takes it on into the home screen, and a picture of each screen goes
 * to target/screens. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers.start();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("vintageappstudio.ajkamausamkijankari");
        // setup runs create, start, postCreate, resume and visible, so the screen is laid out
        // before it is drawn.
        Activity setting = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        save(setting, "1-settings");
        setting.findViewById(R.id.tvDone).performClick();
        // Clicking Done only records the intent the screen starts; Robolectric does not launch it,
        // so the home activity is built from that intent here.
        Intent next = shadowOf(setting).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Fifty rounds of 200 ms of looper time plus a real 100 ms sleep, about 10 s of looper
        // time and 5 s of wall time. Between rounds, answers from background threads can post to
        // the main looper and the home page can fill in before its picture.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        save(home, "2-home");
    }

    private static void save(Activity activity, String name) throws Exception {
        // Pending main-looper work runs first, so layouts and posted updates appear in the
        // picture.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a nonzero size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The mkdirs result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screens/" + name + ".png");
    }
}
