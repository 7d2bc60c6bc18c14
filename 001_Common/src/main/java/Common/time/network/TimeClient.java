/*
 * Reads the time from a server using the four-byte time protocol on TCP port 37 and converts it to
 * Java epoch milliseconds. getCurrentTime opens the socket through connect, reads exactly four
 * bytes, then releases the socket through closeConnection. The socket is held in a field that
 * these steps share. A failure to connect or to read gives -1.
 */
package Common.time.network;

import Common.Tools.HexTool;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class TimeClient {
    private String           timeServerName = "dir.mcc.ac.uk";
    private Socket           clientSocket;

    public TimeClient(String host) {
        this.timeServerName = host;
    }

    public TimeClient() {

    }

    public long getCurrentTime() {
        // Starts at minus the seconds from 1900 to 1970, so adding the server's count gives
        // seconds since 1970.
        long secondsSince1970 = -2208988800L;
        InputStream serverStream = connect();
        if (serverStream == null) {
            secondsSince1970 = -1;
            return -1;
        }
        byte[] timedata = new byte[4];
        try {
            new DataInputStream(serverStream).readFully(timedata);
            // big-endian 32-bit seconds since 1900, computed in long to avoid overflow
            secondsSince1970 = secondsSince1970 + HexTool.byteToInt(timedata[3]) + HexTool.byteToInt(timedata[2]) * 256L + HexTool.byteToInt(timedata[1]) * 65536L + HexTool.byteToInt(timedata[0]) * 16777216L;
            secondsSince1970 *= 1000;
        } catch (IOException e) {
            secondsSince1970 = -1;
        }

        closeConnection();
        return secondsSince1970;
    }

    private InputStream connect() {
        InputStream serverStream = null;
        try {
            clientSocket = new Socket();
            // The connect and each read wait at most 500 ms, so a silent server yields -1 instead
            // of blocking.
            clientSocket.setSoTimeout(500);
            clientSocket.connect(new InetSocketAddress(timeServerName, 37), 500);
            serverStream = clientSocket.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            closeConnection();
        }
        return serverStream;
    }

    private void closeConnection() {
        if (clientSocket != null) {
            try {
                clientSocket.close();
            } catch (IOException e) {

            }
        }
    }

    public static void main(String[] args) {
        TimeClient tc = new TimeClient();
        System.out.println(tc.getCurrentTime() + " - " + System.currentTimeMillis());
    }
}
