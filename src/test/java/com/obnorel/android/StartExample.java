package com.obnorel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.obnorel.android.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start example (README): does the host's part and no more. It starts the backend stand-in,
 * points the API root at it, launches SplashActivity as Android's launcher would, and prints what
 * each screen shows and saves it as a PNG under target/start/, going on as the app goes: the
 * privacy dialog (answered "我同意" as a user would), then the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends JobTest {

    @Test
    public void start() throws IOException {
        System.out.println("Backend stand-in at " + backend.apiRoot());
        // MAIN with LAUNCHER is the intent Android's launcher sends, so SplashActivity starts as
        // from the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.obnorel.android", SplashActivity.class.getName());
        SplashActivity splash = launch(SplashActivity.class, launcher);
        // Read right after launch. When no privacy dialog shows, the run goes straight on.
        Dialog privacy = dialog();
        show("splash", splash.getWindow().getDecorView());
        if (privacy != null) {
            show("privacy", privacy.getWindow().getDecorView());
            withText(privacy.getWindow().getDecorView(), "我同意").performClick();
        }
        // Moves the looper clock three seconds on, so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity main = next(splash, MainActivity.class);
        // The main screen's replies arrive on network threads, so they are given time before
        // drawing.
        settle();
        show("main", main.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws IOException {
        // A fixed 1080x1920 frame, the size of the bitmap drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/start");
        // mkdirs leaves an existing directory as it is.
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + png.getPath() + ")");
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
    }
}
