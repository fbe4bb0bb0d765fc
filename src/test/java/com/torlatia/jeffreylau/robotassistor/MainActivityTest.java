package com.torlatia.jeffreylau.robotassistor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.torlatia.jeffreylau.robotassistor.setting.IatSettings;
import com.torlatia.jeffreylau.robotassistor.utils.InstructionManager;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void sendSendsThePhrasePacketAndSettingsOpensIatSettings() throws Exception {
        Loopback.lease();
        // Bound before the activity is built, so the datagram has a receiver; lease() above makes
        // SocketManager's broadcast target 127.0.0.1.
        try (DatagramSocket robot = new DatagramSocket(28000, InetAddress.getLoopbackAddress())) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity activity = controller.get();
            // Clicking Send before the sender thread has set HandlerUIToThread would dereference
            // null, so the test waits for it first.
            Loopback.await(() -> activity.socketManager.HandlerUIToThread);

            ((EditText) activity.findViewById(R.id.phrase)).setText("你好");
            activity.findViewById(R.id.send).performClick();
            byte[] expected = activity.socketManager.buildNetworkPacket(InstructionManager.Call("你好")).toBytes();
            assertArrayEquals(expected, Loopback.receive(robot));

            activity.findViewById(R.id.settings).performClick();
            assertEquals(IatSettings.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Destroying calls disable(), which ends the sender thread while the socket is still
            // open.
            controller.destroy();
        }
    }
}
