package com.torlatia.jeffreylau.robotassistor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;

/** Test helpers: point the app at this machine, and wait for a sender thread and its packets. */
public final class Loopback {
    /**
     * Gives the device a WiFi DHCP lease of 127.0.0.1 with netmask 255.255.255.255, so that
     * SocketManager's broadcast remoteIP is 127.0.0.1.
     */
    public static void lease() {
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0100007F;
        lease.netmask = -1;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(lease);
    }

    /** Waits until a sender's run() has reached its looper, and returns its HandlerUIToThread. */
    public static Handler await(Supplier<Handler> handler) throws InterruptedException {
        for (int i = 0; i < 500 && handler.get() == null; i++) {
            Thread.sleep(10);
        }
        return handler.get();
    }

    /** Receives one datagram, waiting five seconds at most. */
    public static byte[] receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1500], 1500);
        socket.setSoTimeout(5000);
        socket.receive(packet);
        return Arrays.copyOf(packet.getData(), packet.getLength());
    }
}
