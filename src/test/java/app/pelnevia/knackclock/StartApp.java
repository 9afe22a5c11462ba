package app.pelnevia.knackclock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.pelnevia.knackclock.Activities.Login;

/**
 * The start command (README): runs the app in Robolectric, its host here. It starts the web API
 * stand-in, hands the push token as the push service would, launches the launcher activity and
 * writes what the screen shows to target/start-login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-port-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Web API stand-in at " + TestSupport.api().baseUrl());
        // The token is handed before the login screen starts, as the push service does on a real
        // device.
        TestSupport.pushToken();
        // visible() attaches the window, so the decor view is laid out; at width or height 0,
        // createBitmap would throw.
        Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = login.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-login.png");
        // Creates target/ on a first run, where the stream would fail otherwise.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }
}
