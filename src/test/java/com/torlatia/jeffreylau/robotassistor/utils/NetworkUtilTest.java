/*
 * Checks NetworkUtil's connection checks and addresses in three Robolectric setups: the shadow's
 * default mobile network with no DHCP lease, no active network at all, and a WiFi network marked
 * disconnected with a set connection address and lease. SocketManager is checked too, since it
 * offers the same three checks.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mobileNetworkWithoutDhcpInfoHasNoBroadcastIP() {
        // With no lease set, the test expects getBroadcastIP to return null rather than an
        // address.
        NetworkUtil network = new NetworkUtil(context);
        assertTrue(network.isConnected());
        assertTrue(network.isConnectedGPRS());
        assertFalse(network.isConnectedWiFi());
        assertNull(network.getBroadcastIP());
    }

    @Test
    public void noActiveNetworkIsNotConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, every check must answer false rather than throw.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NetworkUtil network = new NetworkUtil(context);
        assertFalse(network.isConnected());
        assertFalse(network.isConnectedWiFi());
        assertFalse(network.isConnectedGPRS());
        // SocketManager's checks must agree with NetworkUtil's on the same state.
        SocketManager manager = new SocketManager(context, null);
        assertFalse(manager.isConnected());
        assertFalse(manager.isConnectedWiFi());
        assertFalse(manager.isConnectedGPRS());
    }

    @Test
    public void wifiNetworkGivesLocalAndBroadcastIP() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The type is WiFi but the state is DISCONNECTED, so the test expects isConnected to
        // follow the state and isConnectedWiFi the type alone.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.1.2.3"));
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo lease = new DhcpInfo();
        lease.ipAddress = 0x0302017F;
        lease.netmask = 0x0000FFFF;
        shadowOf(wifi).setDhcpInfo(lease);

        NetworkUtil network = new NetworkUtil(context);
        assertFalse(network.isConnected());
        assertTrue(network.isConnectedWiFi());
        assertFalse(network.isConnectedGPRS());
        assertEquals("127.1.2.3", network.getLocalIP());
        assertEquals("127.1.255.255", network.getBroadcastIP());
    }
}
