package com.galberio.galberio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): taps the app's launcher icon under Robolectric against the stub API server, lets the
 * app route itself, then prints the screen it reached and writes target/start-screen.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        try {
            host.launch();
            Activity screen = host.settle(Long.getLong("start.seconds", 4) * 1000);
            System.out.println("Reached: " + screen.getClass().getName());
            for (String text : host.texts()) System.out.println("  text: " + text);
            System.out.println("Screen: " + host.screenshot(new File("target/start-screen.png")).getAbsolutePath());
        } finally {
            host.stop();
        }
    }
}
