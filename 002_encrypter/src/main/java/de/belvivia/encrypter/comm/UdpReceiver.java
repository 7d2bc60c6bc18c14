package de.belvivia.encrypter.comm;

import Common.communication.channel.CommChannel;
import Common.communication.channel.CommReceiver;

/**
 * Listens on a UDP port from construction on and hands each datagram with its sender's address to
 * the DataReceiver.
 */
public class UdpReceiver implements CommReceiver {
	/**
	 * largest UDP payload, so no block is truncated
	 */
	private static final int BUFFER_SIZE = 65535;
	private final DataReceiver receiver;
	private final CommChannel channel;

	public UdpReceiver(int port, DataReceiver receiver) throws Exception {
		this.receiver = receiver;
		channel = new CommChannel(port, 0, this, BUFFER_SIZE);
	}

	@Override
	public void setMessage(String ip, byte[] data) {
		receiver.setData(ip, data);
	}

	/**
	 * closes the channel and waits (at most a second, so a thread busy in the GUI cannot lock it)
	 * until its thread has left, so the port is free again on return
	 */
	public void kill() {
		channel.close();
		if (Thread.currentThread() != channel) {
			try {
				channel.join(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
