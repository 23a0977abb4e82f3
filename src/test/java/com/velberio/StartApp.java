/*
 * Runs the app from its launcher activity as a device would, building each activity the app starts
 * with its intent until Activity_Home appears. It then waits for the three galleries to show
 * server data, prints their names and prices, and draws the screen into target/home.png. Unlike
 * StoreTestCase.startApp, it accepts any chain of screens before Home.
 */
package com.velberio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberio.navigation.Activity_Home;
import com.velberio.navigation.Activity_Splash;
import com.velberio.ycoins.R;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the app's start: launches the launcher activity as a phone would, starts each
 * activity the app asks for until Home shows its galleries from the stand-in server, prints them
 * and saves a picture of the screen to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StoreTestCase {

    @Test
    public void start() throws Exception {
        // Hands a java.nio buffer to native graphics on this thread, so that its one-time look-up of the
        // java.nio buffer classes happens here: made first on the app's image threads, it aborted the JVM.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsFromBuffer(ByteBuffer.allocate(4));
        // setup takes the splash through create, start and resume, and visible attaches its window
        // so its views are laid out.
        Activity screen = Robolectric.buildActivity(Activity_Splash.class).setup().visible().get();
        // getNextStartedActivity consumes each intent, so every screen is built once, in the order
        // the app asked for them.
        while (!(screen instanceof Activity_Home)) {
            waitFor("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Building with the started intent lets the new screen read the extras its caller set.
            screen = (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
        }
        final Activity home = screen;
        // A gallery's first cell reads Application until data arrives, as TempAdapter cells do, so
        // all three galleries must change before printing.
        waitFor("the galleries", () -> !name(home, R.id.linearlayout_newest, 0).equals("Application")
                && !name(home, R.id.linearlayout_featured, 0).equals("Application")
                && !name(home, R.id.linearlayout_staffpicks, 0).equals("Application"));
        System.out.println("Home (" + home.getTitle() + ")");
        print(home, R.id.linearlayout_featured, R.string.hometextview_featured);
        print(home, R.id.linearlayout_staffpicks, R.string.hometextview_staffpivks);
        print(home, R.id.linearlayout_newest, R.string.hometextview_newest);

        View root = home.getWindow().getDecorView().getRootView();
        // Ends any running drawable transitions so the picture shows their final state.
        root.jumpDrawablesToCurrentState();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: target/home.png");
    }

    private static String name(Activity home, int gallery, int item) {
        LinearLayout layout = home.findViewById(gallery);
        // An empty gallery counts as still showing the placeholder name.
        return layout.getChildCount() == 0 ? "Application" : text(layout.getChildAt(item), R.id.txt_galleryname);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void print(Activity home, int gallery, int title) {
        LinearLayout layout = home.findViewById(gallery);
        System.out.println(home.getString(title) + ":");
        for (int i = 0; i < layout.getChildCount(); i++) {
            System.out.println("  " + text(layout.getChildAt(i), R.id.txt_galleryname) + "  "
                    + text(layout.getChildAt(i), R.id.txt_galleryprice));
        }
    }
}
