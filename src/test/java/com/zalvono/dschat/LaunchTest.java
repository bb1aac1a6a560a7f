package com.zalvono.dschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalvono.dschat.ui.activity.LoginActivity;
import com.zalvono.dschat.ui.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import chatserver.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start as a user runs it: the chat server stand-in, then the App and the launcher
 * SplashActivity, which on a first start opens the login screen. Saves a picture of that screen to
 * target/screens/login.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchTest {

    @Test
    public void launcherOpensLoginOnFirstStart() throws Exception {
        ChatServer server = new ChatServer(0);
        server.start();
        System.out.println("chat server stand-in: " + server.getBaseUrl());
        try {
            launch();
        } finally {
            server.stop();
        }
    }

    private void launch() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        // Each round sleeps 20 ms of real time and then advances the main looper 100 ms, for at
        // most 100 rounds.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        assertNotNull("splash opened nothing", next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Runs tasks still queued on the main looper so the picture includes their effect.
        shadowOf(Looper.getMainLooper()).idle();
        save(login.getWindow().getDecorView(), "login.png");
    }

    static void save(View view, String name) throws Exception {
        // Under the class's qualifiers (360 by 640 dp at xhdpi, density 2) the window is about 720
        // by 1280 pixels; createBitmap throws if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative path, resolved against the test run's working directory; mkdirs returns false,
        // harmlessly, when the folder already exists.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
