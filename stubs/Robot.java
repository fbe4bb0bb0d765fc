// A plain stand-in for the robot, which is a device: it does not act on commands, it only shows
// what reaches it. It listens on 127.0.0.1, UDP port 28000 (SocketManager's and TCPServer's
// remotePort) and TCP port 36803 (TCPClient's remotePort), and prints the bytes of each datagram
// or connection in hex, one line each, with the sender's address. Run: java stubs/Robot.java

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Arrays;

public class Robot {
    public static void main(String[] args) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        ServerSocket tcp = new ServerSocket(36803, 50, loopback);
        DatagramSocket udp = new DatagramSocket(28000, loopback);
        System.out.println("Robot listening on " + loopback.getHostAddress() + ": UDP 28000, TCP 36803");
        new Thread(() -> {
            while (true) {
                try (Socket connection = tcp.accept()) {
                    print("TCP", connection.getRemoteSocketAddress(), connection.getInputStream().readAllBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        byte[] buffer = new byte[1500];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            udp.receive(packet);
            print("UDP", packet.getSocketAddress(), Arrays.copyOf(packet.getData(), packet.getLength()));
        }
    }

    static synchronized void print(String kind, SocketAddress from, byte[] bytes) {
        StringBuilder line = new StringBuilder(kind + " from " + from + ":");
        for (byte b : bytes) {
            line.append(String.format(" %02X", b));
        }
        System.out.println(line);
    }
}
