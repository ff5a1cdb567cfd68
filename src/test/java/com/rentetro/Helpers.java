package com.rentetro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.FeedServer;

class Helpers {
    /** Starts the feed stand-in, unless an earlier test class or a run by hand already did. */
    static void serveFeed() throws IOException {
        try {
            FeedServer.main(new String[0]);
        } catch (BindException alreadyServing) {
            // the same stand-in answers on port 80
        }
    }

    /** Runs the main looper until the condition holds: AsyncTasks and Picasso work on real threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(condition.getAsBoolean());
    }
}
