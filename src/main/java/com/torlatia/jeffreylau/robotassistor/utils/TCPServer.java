/*
 * Turns text commands into byte payloads and sends them as UDP datagrams from a worker thread. run
 * first binds a broadcast-enabled DatagramSocket to localPort, then prepares a Looper and
 * publishes HandlerUIToThread. Each message posted to that handler is passed through
 * InstructionManager.Call, and the resulting ByteArray is sent to remoteIP and remotePort over the
 * one shared socket. disable quits the Looper, after which run closes the socket.
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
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

public class TCPServer implements Runnable {
    private static String TAG = TCPServer.class.getSimpleName();
    public static void trace(String info) {
        Log.d(TAG, info);
    }

    private Context mContext;
    private ConnectivityManager mConnectivity;
    private NetworkInfo mNetworkInfo;
    private WifiManager mWifiManager;
    private WifiInfo mWifiInfo;

    private static int localPort = 36803;
    private Handler HandlerThreadToUI;
    private DatagramSocket _socket = null;

    public String localIP = "127.0.0.1";
    public String remoteIP = "10.168.0.255";
    /**
     * Destination read again on every sendData call, so a change applies to the next datagram.
     */
    public int remotePort = 28000;
    private Boolean stop = false;

    public final static int MSG_reset = 0;
    public final static int MSG_send = 1;
    public Handler HandlerUIToThread;

    /**
     * 构造函数
     * @param context
     */
    public TCPServer(Context context)
    {
        mContext = context;
        initNetworkService();
    }
    /**
     * Stores only the context and the handler. It does not query the network services, so the
     * Wi-Fi fields stay unset.
     */
    public TCPServer(Context context,Handler handler)
    {
        mContext = context;
        HandlerThreadToUI = handler;
    }

    /**
     * 在工作线程中运行消息监听
     */
    @Override
    public void run() {
        // Opens the socket before the handler exists, so that every message handled below has a
        // socket to send through.
        initUDPServer();
        while(!stop)
        {
            Looper.prepare();

            // 监听发送数据命令的消息，当收到消息时执行UDP传输函数
            HandlerUIToThread = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    int id = msg.what;
                    if(id == MSG_send) {
                        String str = msg.obj.toString();
                        trace(str);
                        // Logs the command text before converting it. MSG_reset skips the log but
                        // otherwise does the same, and a null obj throws on this thread.
                        sendData(InstructionManager.Call(str));
                    } else if (id == MSG_reset) {
                        sendData(InstructionManager.Call(msg.obj.toString()));
                    }
                }
            };

            // Blocks here, dispatching posted messages, until disable quits the Looper.
            Looper.loop();
        }
        // Reached once the Looper has been quit with stop set, and releases the bound port.
        closeUDPServer();
    }

    /**
     * HandlerUIToThread is null until run has created it, so calling this earlier only sets the
     * flag. quitSafely lets messages that are already due still be sent.
     */
    public void disable()
    {
        stop = true;
        if(HandlerUIToThread != null)
        {
            HandlerUIToThread.getLooper().quitSafely();
        }
    }

    public void initUDPServer()
    {
        // Skips setup when a socket is already held, so a repeated call does not bind the port
        // twice.
        if(_socket == null)
        {
            try {
                // Created unbound so that address reuse and broadcast can be set before the bind.
                // Binding with a port alone listens on the wildcard address.
                _socket = new DatagramSocket(null);
                _socket.setReuseAddress(true);
                _socket.setBroadcast(true);
                _socket.bind(new InetSocketAddress(localPort));

                trace("initUDPServer");
            } catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    public void closeUDPServer()
    {
        if(_socket != null)
        {
            _socket.close();
            // Cleared so that a later initUDPServer call opens a fresh socket.
            _socket = null;
        }
    }

    /**
     * Resolves remoteIP again on each call and sends one datagram holding every byte of the
     * payload. Any error, including having no open socket, is printed and the datagram is dropped.
     */
    public void sendData(ByteArray byteArray)
    {
        try{
            InetAddress serverAddress = InetAddress.getByName(remoteIP);
            byte data[] = byteArray.toBytes();
            DatagramPacket packet = new DatagramPacket(data, data.length, serverAddress, remotePort);
            _socket.send(packet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化以获得IP地址
     */
    private void initNetworkService () {
        mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mNetworkInfo = mConnectivity.getActiveNetworkInfo();

        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();

        Toast.makeText(mContext, "LocalIP:" + getLocalIP(), Toast.LENGTH_SHORT).show();
    }

    public String int2IP(int ipval)
    {
        String ipString = String.format("%d.%d.%d.%d",
            (ipval & 0xff),
            (ipval >> 8 & 0xff),
            (ipval >> 16 & 0xff),
            (ipval >> 24 & 0xff)
        );
        return  ipString;
    }

    public String getLocalIP()
    {
        // Also caches the result in the public localIP field.
        localIP = int2IP(mWifiInfo.getIpAddress());
        return localIP;
    }
}
