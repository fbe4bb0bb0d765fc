/*
 * Reports network state and derives the device's Wi-Fi IP and subnet broadcast address. The active
 * network and the Wi-Fi connection are read once in the constructor, so later calls describe that
 * moment, not the current state.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    private Context mContext;
    private ConnectivityManager mConnectivity;
    private NetworkInfo mNetworkInfo;

    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    public NetworkUtil(Context context){
        mContext=context;
        mConnectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo=mConnectivity.getActiveNetworkInfo();

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
    }
    public Boolean isConnected(){
        // getActiveNetworkInfo returns null when no network is active; these calls then answer false.
        return mNetworkInfo!=null && mNetworkInfo.isConnected();
    }
    public Boolean isConnectedWiFi(){
        return mNetworkInfo!=null && mNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI;
    }
    public Boolean isConnectedGPRS(){
        return mNetworkInfo!=null && mNetworkInfo.getType()==ConnectivityManager.TYPE_MOBILE;
    }
    public String int2IP(int ipval){
        String ipString = String.format("%d.%d.%d.%d", (ipval & 0xff), (ipval>>8 & 0xff), (ipval>>16 & 0xff),(ipval>>24 & 0xff));
        return ipString;
    }
    public String getLocalIP(){
        return int2IP(mWifiInfo.getIpAddress());
    }
    public String getBroadcastIP(){
        DhcpInfo mDhcpInfo=mWifiManager.getDhcpInfo();
        String broadcastIP=null;
        if(mDhcpInfo!=null){
            int broadcastInt= (mDhcpInfo.ipAddress&mDhcpInfo.netmask)|~mDhcpInfo.netmask;
            broadcastIP=int2IP(broadcastInt);
        }
        // null when no DHCP info is available.
        return broadcastIP;
    }

}
