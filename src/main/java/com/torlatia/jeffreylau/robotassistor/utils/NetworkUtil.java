package com.torlatia.jeffreylau.robotassistor.utils;

public class NetworkUtil {
    private android.content.Context mContext;
    private android.net.ConnectivityManager mConnectivity;
    private android.net.NetworkInfo mNetworkInfo;

    private android.net.wifi.WifiManager mWifiManager;
    private android.net.wifi.WifiInfo mWifiInfo;
    public NetworkUtil(android.content.Context context){
        mContext=context;
        mConnectivity = (android.net.ConnectivityManager)mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        mNetworkInfo=mConnectivity.getActiveNetworkInfo();

        mWifiManager = (android.net.wifi.WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
    }
    public Boolean isConnected(){
        // getActiveNetworkInfo returns null when no network is active; these calls then answer false.
        return mNetworkInfo!=null && mNetworkInfo.isConnected();
    }
    public Boolean isConnectedWiFi(){
        return mNetworkInfo!=null && mNetworkInfo.getType()==android.net.ConnectivityManager.TYPE_WIFI ? true:false;
    }
    public Boolean isConnectedGPRS(){
        return mNetworkInfo!=null && mNetworkInfo.getType()==android.net.ConnectivityManager.TYPE_MOBILE ? true:false;
    }
    public String int2IP(int ipval){
        String ipString = String.format("%d.%d.%d.%d", (ipval & 0xff), (ipval>>8 & 0xff), (ipval>>16 & 0xff),(ipval>>24 & 0xff));
        return ipString;
    }
    public String getLocalIP(){
        return int2IP(mWifiInfo.getIpAddress());
    }
    public String getBroadcastIP(){
        android.net.DhcpInfo mDhcpInfo=mWifiManager.getDhcpInfo();
        String broadcastIP=null;
        // With no DHCP info the result is null.
        if(mDhcpInfo!=null){
            int ipAddress=mDhcpInfo.ipAddress;
            int gateway=mDhcpInfo.gateway;
            int netmask=mDhcpInfo.netmask;
            int broadcastInt= (mDhcpInfo.ipAddress&mDhcpInfo.netmask)|~mDhcpInfo.netmask;
            broadcastIP=int2IP(broadcastInt);
        }
        return broadcastIP;
    }

}
