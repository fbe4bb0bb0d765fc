/*
 * Sends text to a fixed remote host over TCP from a worker thread. When run on its own thread, it
 * prepares a Looper and publishes HandlerUIToThread. Other threads post messages to that handler,
 * and each message's object is written as a string over a fresh socket by sendStringData. The
 * single-argument constructor also reads the Wi-Fi address and shows it in a toast. disable ends
 * the loop by quitting the Looper.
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

import java.io.OutputStream;
import java.net.Socket;

public class TCPClient implements Runnable {
    private static String TAG = TCPClient.class.getSimpleName();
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
    private Socket _socket = null;

    public String localIP = "127.0.0.1";
    /**
     * Default destination. sendStringData reads remoteIP and remotePort on every call, so a change
     * takes effect with the next message.
     */
    public String remoteIP = "10.168.0.150";
    public int remotePort = 36803;
    private Boolean stop = false;

    public final static int MSG_reset = 0;
    public final static int MSG_send = 1;
    public Handler HandlerUIToThread;

    /**
     * 构造函数
     * @param context
     */
    public TCPClient(Context context)
    {
        mContext = context;
        initNetworkService();
    }
    /**
     * Stores only the context and the handler. Unlike the other constructor it does not query the
     * network services, so the Wi-Fi fields stay unset.
     */
    public TCPClient(Context context,Handler handler)
    {
        mContext = context;
        HandlerThreadToUI = handler;
    }

    /**
     * 在工作线程中运行消息监听
     */
    @Override
    public void run() {
        while(!stop)
        {
            // Gives the calling thread the Looper that the Handler below binds to.
            Looper.prepare();

            // 监听发送数据命令的消息，当收到消息时执行TCP传输函数
            HandlerUIToThread = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    int id = msg.what;
                    // Both message codes lead to the same send of msg.obj as text. A null obj
                    // makes toString throw on this thread.
                    if(id == MSG_send) {
                        String str = msg.obj.toString();
                        sendStringData(str);
                    } else if (id == MSG_reset) {
                        sendStringData(msg.obj.toString());
                    }
                }
            };

            // Blocks here, dispatching posted messages, until disable quits the Looper.
            Looper.loop();
        }
    }

    /**
     * HandlerUIToThread is null until run has created it, so calling this earlier only sets the
     * flag. quitSafely lets messages that are already due be handled before loop returns.
     */
    public void disable()
    {
        stop = true;
        if(HandlerUIToThread != null)
        {
            HandlerUIToThread.getLooper().quitSafely();
        }
    }

    /**
     * Opens a new connection for each call, writes the whole string, then closes it without
     * reading any reply. If the connect fails, the stack trace is printed and the data is dropped.
     */
    public void sendStringData(String data)
    {
        Socket socket = null;
        try {
            socket = new Socket(remoteIP, remotePort);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            OutputStream os = socket.getOutputStream();
            // Encodes the string with the platform default charset.
            os.write(data.getBytes());
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the write succeeded, so the socket is released on every path
            // after a successful connect.
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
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
