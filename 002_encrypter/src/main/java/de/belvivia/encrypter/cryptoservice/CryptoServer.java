package de.belvivia.encrypter.cryptoservice;

import de.belvivia.encrypter.model.EntryPointSupplier;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

/**
 * Local TCP service that encrypts and decrypts data in the encrypted-file format. A client sends
 * 'E' (encrypt with the crypto key) or 'D' (decrypt with the key the header names), then the data,
 * and closes its output. The answer is the result, or nothing on an error, then the connection
 * closes.
 */
public class CryptoServer {
	private static KeyFiles keyFiles;
	private static EntryPointSupplier entryPointSupplier;
	private static volatile Long cryptoKeyId;
	private static ServerSocket server;
	private static int port = -1;

	public static void createInstance(KeyFiles liveMap, int port, EntryPointSupplier model) throws Exception {
		keyFiles = liveMap;
		entryPointSupplier = model;
		bind(port);
	}

	public static void setCryptoKeyId(Long id) {
		cryptoKeyId = id;
	}

	public static Long getCryptoKeyId() {
		return cryptoKeyId;
	}

	public static int getPort() {
		return port;
	}

	/**
	 * moves the service to another port; it stays on the old one if the new one cannot be bound
	 */
	public static void newPort(int p) {
		if (p == port) {
			return;
		}
		try {
			bind(p);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static synchronized void bind(int p) throws IOException {
		ServerSocket ss = new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
		if (server != null) {
			server.close();
		}
		server = ss;
		port = p;
		Thread t = new Thread(() -> serve(ss), "Crypto service: " + p);
		t.setDaemon(true);
		t.start();
	}

	private static void serve(ServerSocket ss) {
		while (!ss.isClosed()) {
			try (Socket s = ss.accept()) {
				byte[] request = s.getInputStream().readAllBytes();
				byte[] answer;
				try {
					answer = process(request);
				} catch (Exception e) {
					answer = new byte[0];
				}
				s.getOutputStream().write(answer);
			} catch (IOException e) {
				if (!ss.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	private static byte[] process(byte[] request) throws Exception {
		byte[] data = Arrays.copyOfRange(request, 1, request.length);
		EncoderDecoder ed = new EncoderDecoder();
		if (request[0] == 'E') {
			Long id = cryptoKeyId;
			byte[] key = keyFiles.get(id).getKey();
			int entryPoint = entryPointSupplier.getEntryPoint(id, key);
			byte[] encrypted = ed.encrypt(entryPoint, key, data, "---");
			entryPointSupplier.registerEntryPoint(id, entryPoint);
			return encrypted;
		}
		if (request[0] == 'D') {
			return ed.decrypt(keyFiles.get(EncoderDecoder.getKeyId(data)).getKey(), data);
		}
		throw new IllegalArgumentException("unknown operation");
	}
}
