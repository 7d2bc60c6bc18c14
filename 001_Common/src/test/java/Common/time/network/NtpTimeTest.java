/*
 * Starts a one-shot NTP responder in a thread that answers with a fixed time, then checks that
 * NtpTime reports exactly that time. The socket is bound before the thread starts, so the request
 * cannot arrive before anyone is listening.
 */
package Common.time.network;

import static org.junit.Assert.assertEquals;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.apache.commons.net.ntp.NtpV3Impl;
import org.apache.commons.net.ntp.NtpV3Packet;
import org.apache.commons.net.ntp.TimeStamp;
import org.junit.Test;

public class NtpTimeTest {

	@Test(timeout = 10000)
	public void fetchTimeReturnsServersReceiveTime() throws Exception {
		final long serverTime = 946684800000L; // 2000-01-01, far from the local clock
		// answers one request on the fixed NTP port 123 (root needed), on 127.0.0.2 beside a local NTP server
		final DatagramSocket socket = new DatagramSocket(123, InetAddress.getByName("127.0.0.2"));
		// The receive timeout lets the responder give up before the six-second join below expires.
		socket.setSoTimeout(5000);
		Thread t = new Thread(() -> {
			try {
				NtpV3Impl request = new NtpV3Impl();
				DatagramPacket in = request.getDatagramPacket();
				// The empty request packet serves as the receive buffer; after the receive, its
				// transmit stamp is the client's, which the reply echoes as the originate stamp.
				socket.receive(in);
				NtpV3Impl reply = new NtpV3Impl();
				reply.setMode(NtpV3Packet.MODE_SERVER);
				reply.setVersion(NtpV3Packet.VERSION_3);
				reply.setStratum(1);
				reply.setOriginateTimeStamp(request.getTransmitTimeStamp());
				reply.setReceiveTimeStamp(TimeStamp.getNtpTime(serverTime));
				reply.setTransmitTime(TimeStamp.getNtpTime(serverTime));
				DatagramPacket out = reply.getDatagramPacket();
				// The reply goes back to the address and port the request came from.
				out.setSocketAddress(in.getSocketAddress());
				socket.send(out);
			} catch (Exception e) {
			}
		});
		t.start();
		try {
			assertEquals(serverTime, new NtpTime("127.0.0.2").fetchTime());
		} finally {
			// Joining and closing in finally frees port 123 even when the assertion fails.
			t.join(6000);
			socket.close();
		}
	}
}
