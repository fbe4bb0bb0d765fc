/*
 * Sends robot commands over UDP from a worker thread. run binds a reusable broadcast socket to
 * localPort, then creates a Looper and the HandlerUIToThread handler. Other threads post MSG_send
 * or MSG_reset messages whose obj text becomes an InstructionManager command, which
 * buildNetworkPacket wraps and sendData sends to remoteIP:remotePort. disable quits the looper so
 * that run closes the socket. The one-argument constructor also reads the network and points
 * remoteIP at the subnet broadcast address.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class SocketManager implements Runnable {
    private Context mContext;
    private ConnectivityManager mConnectivity;
    private NetworkInfo mNetworkInfo;

    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;

    /**
     * null until run has prepared the worker thread's looper; messages can only be posted after
     * that.
     */
    public Handler HandlerUIToThread;
    public static final int MSG_reset = 0;
    public static final int MSG_send = 1;

    private static String TAG = SocketManager.class.getSimpleName();
    public static void trace(String info){
        Log.d(TAG, info);
    }

    private DatagramSocket _socket=null;
    private int packetSize=1499;
    public String localIP="127.0.0.1";
    public String remoteIP="10.168.0.137";
    public int remotePort=28000;
    public String broadcastIP="255.255.255.255";
    /**
     * Packets built here carry this instance's code, not InstructionManager.pairingCode: 726739 is
     * sent as 0x0B 0x16 0xD3.
     */
    public int pairingCode=726739;
    private Boolean stop=false;
    private static int localPort=36803;

    public SocketManager(Context context){
        mContext=context;
        initNetworkService();

    }
    public SocketManager(Context context,Handler handler){
        mContext=context;
        // This constructor skips initNetworkService, so remoteIP keeps its default and
        // mNetworkInfo stays null, which makes the isConnected checks answer false.
        HandlerThreadToUI=handler;

    }

    private Handler HandlerThreadToUI;

    public void run() {
        initUDPServer();
        while(!stop){
            Looper.prepare();
            // Created after Looper.prepare, this handler binds to the worker thread's looper, so
            // handleMessage runs here and not on the posting thread.
            HandlerUIToThread = new Handler() {
                public void handleMessage(Message m) {
                    if(m.what==SocketManager.MSG_send)
                    {
                        String str=m.obj.toString();
                        trace(str);
                        sendData(InstructionManager.Call(str));

                    }else if(m.what==SocketManager.MSG_reset){
                        // Both message types go through InstructionManager.Call, so a reset
                        // message resets only when its text contains the stop phrase.
                        sendData(InstructionManager.Call(m.obj.toString()));
                    }
                }
            };//Handler
            // Blocks while delivering messages until disable quits the looper; stop is already
            // true by then, so the while loop ends and the socket closes.
            Looper.loop();
        }
        closeUDPServer();
    }

    public void disable(){
        stop=true;
        if(HandlerUIToThread!=null){
            // quitSafely lets messages already due be handled before the loop returns.
            HandlerUIToThread.getLooper().quitSafely();
        }
    }
    public void test(){

    }
    public void initUDPServer(){
        if(_socket==null){
            try {
                // Created unbound so the reuse option is set before bind; setBroadcast allows
                // sending to a broadcast remoteIP.
                _socket = new DatagramSocket(null);
                _socket.setReuseAddress(true);
                _socket.setBroadcast(true);
                _socket.bind(new InetSocketAddress(localPort));
                trace("initUDPServer");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void closeUDPServer(){
        if(_socket!=null){
            _socket.close();
            _socket=null;
        }
    }

    public ByteArray buildNetworkPacket(ByteArray data){
        ByteArray sdata=new ByteArray();
        sdata.writeByte(0x78);
        sdata.writeByte(0xCD);
        sdata.writeByte(0);
        sdata.writeByte(0);
        sdata.writeByte(0xEE);
        sdata.writeByte(0xFF);
        sdata.writeByte(pairingCode>>16);
        sdata.writeByte(pairingCode>>8);
        sdata.writeByte(pairingCode);
        sdata.writeBytes(data, 0, data.length);
        sdata.writeByte(0xBE);
        // Same layout as InstructionManager.buildNetworkPacket: the length's high byte goes at
        // index 2 and its low byte at index 3.
        int len=sdata.length>>8;
        sdata.writeByteAt(2,len);
        sdata.writeByteAt(3,sdata.length);

        String s=sdata.toHexString();
        trace(s);
        return sdata;
    }
    public void sendData(ByteArray data){
        try {
            // remoteIP is resolved on each send; any failure, including a null socket, is caught
            // and only printed.
            InetAddress remoteAddress= InetAddress.getByName(remoteIP);

            byte[] sdata=buildNetworkPacket(data).toBytes();
            DatagramPacket packet = new DatagramPacket(sdata,sdata.length,remoteAddress,remotePort);
            _socket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //network service
    private void initNetworkService(){
        mConnectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo=mConnectivity.getActiveNetworkInfo();

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();

        // Called for its side effect of setting localIP.
        getLocalIP();
        remoteIP=getBroadcastIP();
        // A toast needs a looper thread, so this constructor runs on the UI thread.
        Toast.makeText(mContext,"LocalIP:"+localIP+"remoteIP:"+remoteIP,Toast.LENGTH_SHORT).show();
    }
    public Boolean isConnected(){
        // Reflects the network read in initNetworkService, not the current state.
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
        // Needs mWifiInfo, which only initNetworkService or getWiFiInfo set.
        return localIP=int2IP(mWifiInfo.getIpAddress());
    }
    public String getBroadcastIP(){
        DhcpInfo mDhcpInfo=mWifiManager.getDhcpInfo();
        if(mDhcpInfo!=null){
            int broadcastInt= (mDhcpInfo.ipAddress&mDhcpInfo.netmask)|~mDhcpInfo.netmask;
            broadcastIP=int2IP(broadcastInt);
        }
        // Keeps the previous broadcastIP when DHCP info is missing.
        return broadcastIP;
    }
    public void getWiFiInfo(){
        // 获取wifi服务
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
        // Refreshes localIP and broadcastIP only; remoteIP still holds the address chosen at
        // construction.
        localIP=int2IP(mWifiInfo.getIpAddress());
        DhcpInfo mDhcpInfo=mWifiManager.getDhcpInfo();
        if(mDhcpInfo!=null){
            int broadcastInt= (mDhcpInfo.ipAddress&mDhcpInfo.netmask)|~mDhcpInfo.netmask;
            broadcastIP=int2IP(broadcastInt);
        }


    }
}
