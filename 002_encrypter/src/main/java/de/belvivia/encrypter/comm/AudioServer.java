package de.belvivia.encrypter.comm;

import de.belvivia.encrypter.model.KeyFile;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * Loudspeaker side of the audio link: receives the datagrams of an AudioClient on a UDP port,
 * takes off the key stream of its own key and plays them. Datagrams made with another key (or
 * plain while a key is set) are dropped; an empty one flushes the queued audio.
 */
public class AudioServer {
	/**
	 * 8 kHz, 16 bit signed, mono, little-endian
	 */
	static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);
	private static AudioServer instance;
	private KeyFile keyFile;
	private long keyId;
	private byte[] pure;
	private volatile boolean active;
	private SourceDataLine line;
	private DatagramSocket socket;

	public static void createInstance() {
		if (instance == null) {
			instance = new AudioServer();
		}
	}

	public static KeyFile getKeyFile() {
		return instance.keyFile;
	}

	/**
	 * @param kf the key, or null for plain audio
	 */
	public static void setKeyFile(KeyFile kf) {
		instance.keyFile = kf;
		if (instance.active) {
			try {
				instance.loadKey();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isActive() {
		return instance.active;
	}

	public static void start(int port) throws Exception {
		stop();
		instance.open(port);
	}

	public static void stop() {
		instance.active = false;
		if (instance.socket != null) {
			instance.socket.close();
		}
		if (instance.line != null) {
			instance.line.close();
		}
	}

	private void open(int port) throws Exception {
		loadKey();
		socket = new DatagramSocket(port);
		try {
			line = AudioSystem.getSourceDataLine(FORMAT);
			line.open(FORMAT);
		} catch (Exception e) {
			socket.close();
			throw e;
		}
		line.start();
		active = true;
		DatagramSocket s = socket;
		SourceDataLine l = line;
		Thread t = new Thread(() -> play(s, l), "Audio server");
		t.setDaemon(true);
		t.start();
	}

	private synchronized void loadKey() throws Exception {
		pure = keyFile == null ? null : keyFile.getPureKeyData();
		keyId = keyFile == null ? 0 : keyFile.getId();
	}

	private void play(DatagramSocket s, SourceDataLine l) {
		DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
		while (!s.isClosed()) {
			try {
				s.receive(packet);
				byte[] audio = decode(ByteBuffer.wrap(packet.getData(), 0, packet.getLength()));
				if (audio == null) {
					continue;
				}
				if (audio.length == 0) {
					l.flush();
				} else {
					l.write(audio, 0, audio.length);
				}
			} catch (Exception e) {
				if (!s.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @return the plain audio of a datagram, or null if it is not for this key
	 */
	private synchronized byte[] decode(ByteBuffer bb) {
		if (bb.remaining() < 12 || bb.getLong() != keyId) {
			return null;
		}
		int offset = bb.getInt();
		byte[] audio = new byte[bb.remaining()];
		bb.get(audio);
		if (pure != null) {
			for (int i = 0; i < audio.length; i++) {
				audio[i] ^= pure[(int) (((long) offset + i) % pure.length)];
			}
		}
		return audio;
	}
}
