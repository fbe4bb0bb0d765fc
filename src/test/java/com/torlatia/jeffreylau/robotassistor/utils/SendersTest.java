/*
 * Runs SocketManager, TCPServer and TCPClient each on a thread, posts messages to
 * HandlerUIToThread, and compares what reaches a local socket: SocketManager sends the frame
 * inside buildNetworkPacket, TCPServer sends the bare frame by UDP, and TCPClient sends the text
 * itself over one TCP connection per message. Each test ends with stop().
 */
package com.torlatia.jeffreylau.robotassistor.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Handler;

import com.torlatia.jeffreylau.robotassistor.Loopback;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each sender, run on its own thread as MainActivity runs SocketManager, sends to 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class SendersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    /**
     * Set by start() and joined by stop(), so start() must come first.
     */
    private Thread thread;

    private Handler start(Runnable sender, Supplier<Handler> handler) throws InterruptedException {
        thread = new Thread(sender);
        thread.start();
        return Loopback.await(handler);
    }

    /** disable() alone must end run(). */
    private void stop(Runnable disable) throws InterruptedException {
        disable.run();
        // The timeout makes a sender that never ends fail the assertion instead of hanging the
        // test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void socketManagerSendsResetInsideItsPacket() throws Exception {
        Loopback.lease();
        try (DatagramSocket robot = new DatagramSocket(28000, loopback)) {
            SocketManager manager = new SocketManager(context);
            Handler handler = start(manager, () -> manager.HandlerUIToThread);
            handler.obtainMessage(SocketManager.MSG_reset, "停止!").sendToTarget();
            assertArrayEquals(manager.buildNetworkPacket(InstructionManager.ResetAll()).toBytes(), Loopback.receive(robot));
            stop(manager::disable);
        }
    }

    @Test
    public void tcpServerSendsRawFramesOverUdp() throws Exception {
        // Port 0 takes a free port; TCPServer's remoteIP and remotePort are set from it before its
        // thread starts, so no lease is needed.
        try (DatagramSocket robot = new DatagramSocket(0, loopback)) {
            TCPServer server = new TCPServer(context);
            server.remoteIP = "127.0.0.1";
            server.remotePort = robot.getLocalPort();
            Handler handler = start(server, () -> server.HandlerUIToThread);
            handler.obtainMessage(TCPServer.MSG_send, "你好").sendToTarget();
            assertArrayEquals(InstructionManager.Call("你好").toBytes(), Loopback.receive(robot));
            handler.obtainMessage(TCPServer.MSG_reset, "停止!").sendToTarget();
            // MSG_reset sends Call of its text, which for this phrase is the reset frame.
            assertArrayEquals(InstructionManager.Call("停止!").toBytes(), Loopback.receive(robot));
            stop(server::disable);
        }
    }

    @Test
    public void tcpClientSendsTextOverTcp() throws Exception {
        try (ServerSocket robot = new ServerSocket(0, 1, loopback)) {
            robot.setSoTimeout(5000);
            TCPClient client = new TCPClient(context);
            client.remoteIP = "127.0.0.1";
            client.remotePort = robot.getLocalPort();
            Handler handler = start(client, () -> client.HandlerUIToThread);
            for (int what : new int[] {TCPClient.MSG_send, TCPClient.MSG_reset}) {
                handler.obtainMessage(what, "前进 " + what).sendToTarget();
                // readAllBytes returns only at end of stream, so each message passes only if the
                // client closes its connection after writing.
                try (Socket connection = robot.accept()) {
                    assertArrayEquals(("前进 " + what).getBytes(), connection.getInputStream().readAllBytes());
                }
            }
            stop(client::disable);
        }
    }
}
