package de.belvivia.encrypter.comm;

import de.belvivia.encrypter.model.AudioTarget;
import de.belvivia.encrypter.model.KeyFile;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.TargetDataLine;

/**
 * Microphone side of the audio link: captures 16-bit mono PCM, XORs it with the pure data of the
 * chosen key (or leaves it plain) and sends it by UDP to an AudioServer. Each datagram starts with
 * the key id (0 = plain) and the key offset of its first byte, so the server needs no other sync.
 */
public class AudioClient {
	private static final int BUFFER_SIZE = 800;
	private static AudioClient instance;
	private KeyFile keyFile;
	private long keyId;
	private byte[] pure;
	private int keyOffset;
	private AudioTarget audioTarget;
	private volatile boolean active;
	private TargetDataLine line;
	private DatagramSocket socket;
	private InetAddress address;
	private int port;

	public static void createInstance() {
		if (instance == null) {
			instance = new AudioClient();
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

	public static void setAudioTarget(AudioTarget target) {
		instance.audioTarget = target;
	}

	public static void start(String ip, int port) throws Exception {
		stop();
		instance.open(ip, port);
	}

	public static void stop() {
		instance.active = false;
		if (instance.line != null) {
			instance.line.close();
		}
		if (instance.socket != null) {
			instance.socket.close();
		}
	}

	/**
	 * tells the server to drop the audio it has queued, so the delay starts anew
	 */
	public static void sync() {
		instance.send(new byte[0], 0);
	}

	private void open(String ip, int p) throws Exception {
		address = InetAddress.getByName(ip);
		port = p;
		loadKey();
		socket = new DatagramSocket();
		try {
			line = AudioSystem.getTargetDataLine(AudioServer.FORMAT);
			line.open(AudioServer.FORMAT, BUFFER_SIZE * 4);
		} catch (Exception e) {
			socket.close();
			throw e;
		}
		line.start();
		active = true;
		TargetDataLine l = line;
		Thread t = new Thread(() -> capture(l), "Audio client");
		t.setDaemon(true);
		t.start();
	}

	private synchronized void loadKey() throws Exception {
		if (keyFile == null) {
			keyId = 0;
			pure = null;
		} else {
			pure = keyFile.getPureKeyData();
			keyId = keyFile.getId();
			keyOffset = new SecureRandom().nextInt(pure.length);
		}
	}

	private void capture(TargetDataLine l) {
		byte[] buffer = new byte[BUFFER_SIZE];
		while (l.isOpen()) {
			int n = l.read(buffer, 0, buffer.length);
			if (n <= 0) {
				continue;
			}
			AudioTarget target = audioTarget;
			if (target != null) {
				int[] levels = new int[n / 2];
				for (int i = 0; i < levels.length; i++) {
					levels[i] = Math.abs((short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8)));
				}
				target.setMonitorValues(levels);
			}
			send(buffer, n);
		}
	}

	/**
	 * sends [key id][key offset][data XOR key stream]
	 */
	private synchronized void send(byte[] data, int n) {
		ByteBuffer bb = ByteBuffer.allocate(12 + n);
		bb.putLong(keyId).putInt(keyOffset);
		for (int i = 0; i < n; i++) {
			bb.put(pure == null ? data[i] : (byte) (data[i] ^ pure[(keyOffset + i) % pure.length]));
		}
		if (pure != null) {
			keyOffset = (keyOffset + n) % pure.length;
		}
		try {
			socket.send(new DatagramPacket(bb.array(), bb.capacity(), address, port));
		} catch (Exception e) {
			if (active) {
				e.printStackTrace();
			}
		}
	}
}
