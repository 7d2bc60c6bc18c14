/*
 * Serves the current time on TCP port 37 as four big-endian bytes counting seconds since 1900,
 * handling one connection at a time. The constructor binds the port and throws
 * IllegalStateException if that fails. waitForConnection then loops forever: it accepts a client,
 * writes the bytes through sendeBytes, and closes the socket before the next accept. socket and
 * serverAusgabe hold the current client and are replaced on each accept.
 */
package Common.time.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

public class TimeServer {

	private ServerSocket serverSocket;
	private Socket socket;
	private OutputStream serverAusgabe;
	final static long sekundenVon1900Bis1970 = 2208988800L;

	public TimeServer() {
		try {
			this.serverSocket = new ServerSocket(37);
		} catch (IOException e) {
			throw new IllegalStateException("Port 37 konnte nicht geöffnet werden", e);
		}
	}

	private void schliesseSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}

	public void waitForConnection() {
		while (true) {
			try {
				this.socket = serverSocket.accept();
				this.serverAusgabe = socket.getOutputStream();
			} catch (IOException e) {
				System.out.println("Fehler: " + e);
				schliesseSocket();
				continue;
			}
			sendeBytes();
			schliesseSocket();
		}
	}

	public void sendeBytes() {
		try {
			serverAusgabe.write(berechneBytes());
		} catch (IOException e) {
		}
	}

	public byte[] berechneBytes() {
		byte[] b = new byte[4];
		Date date = new Date();
		long sekundenSeit1900 = date.getTime() / 1000;
		sekundenSeit1900 += sekundenVon1900Bis1970;

		// Takes base-256 digits from most to least significant: 16777218 gives 1, 0, 0, 2 in b[0]
		// to b[3].
		for (int i = 3; i >= 0; i--) {
			Long wert = (long) (sekundenSeit1900 / Math.pow(256, i));
			b[3 - i] = wert.byteValue();
			sekundenSeit1900 = (long) (sekundenSeit1900 - wert * Math.pow(256, i));
		}
		return b;
	}

	public static void main(String[] args) {
		TimeServer ts = new TimeServer();
		ts.waitForConnection();
	}
}
