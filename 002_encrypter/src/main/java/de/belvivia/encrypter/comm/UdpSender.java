/*
 * Sends each byte array as one UDP datagram to a host and port fixed at construction, through one
 * socket bound to any free local port.
 */
package de.belvivia.encrypter.comm;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends datagrams to one host and port; a null host means loopback.
 */
public class UdpSender {
	private final InetAddress address;
	private final int port;
	private final DatagramSocket socket;

	public UdpSender(String host, int port) throws Exception {
		address = InetAddress.getByName(host);
		this.port = port;
		socket = new DatagramSocket();
	}

	public void callServer(byte[] data) {
		try {
			socket.send(new DatagramPacket(data, data.length, address, port));
		} catch (Exception e) {
			// A failed send is only printed and the datagram is dropped, so the caller gets no
			// signal.
			e.printStackTrace();
		}
	}
}
