package com.torlatia.jeffreylau.robotassistor;

import android.os.Handler;
import android.widget.EditText;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, with Robolectric as its host; not a test, so `mvn test` leaves it out. Run it
 * as the README says: `mvn -q test -Dtest=RunApp -Dsay='前进,停止!'` types each comma-separated
 * phrase and clicks Send.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Loopback.lease();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity app = controller.get();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        Handler sender = Loopback.await(() -> app.socketManager.HandlerUIToThread);
        for (String phrase : System.getProperty("say", "").split(",")) {
            ((EditText) app.findViewById(R.id.phrase)).setText(phrase);
            app.findViewById(R.id.send).performClick();
            System.out.println("Sent: " + phrase);
        }
        // Messages are handled in order, so once this one runs every phrase has been sent.
        CountDownLatch sent = new CountDownLatch(1);
        sender.post(sent::countDown);
        sent.await(5, TimeUnit.SECONDS);
        controller.destroy();
    }
}
