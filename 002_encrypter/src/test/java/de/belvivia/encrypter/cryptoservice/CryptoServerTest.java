/*
 * Checks the crypto service over TCP. It starts CryptoServer on a free port with key a and
 * encrypts and decrypts through the socket protocol. CryptoServiceConfigurationDialog then chooses
 * key b and a new port, and the dialog's result is applied to the server as the menu does.
 * Afterwards the new port must answer with key b and the old port must refuse connections.
 * EncoderDecoder.setup and the key files in the model must be in place before the first call.
 */
package de.belvivia.encrypter.cryptoservice;

import static de.belvivia.encrypter.dialogs.KeyTransferTest.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.CryptoServiceConfigurationDialog;
import de.belvivia.encrypter.model.CryptoServiceParameter;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.awt.event.KeyListener;
import java.io.File;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The crypto service as a client sees it, before and after a change in the Crypto service settings.
 */
public class CryptoServerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void serviceAnswersAndFollowsNewKeyAndPort() throws Exception {
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		Pool.model = new Model(null);
		Environment.setRootFrame(new JFrame());
		EncoderDecoder.setup("?", Pool.model.getKeyFiles());
		KeyFile a = key("a");
		KeyFile b = key("b");
		int oldPort = freePort();
		int newPort = freePort();
		// The two ports must differ, or the old-port check at the end would reach the new
		// listener.
		while (newPort == oldPort) {
			newPort = freePort();
		}

		CryptoServer.createInstance(Pool.model.getKeyFiles(), oldPort, Pool.model);
		CryptoServer.setCryptoKeyId(a.getId());
		byte[] encrypted = call(oldPort, 'E', "hello".getBytes());
		// The key id embedded in the ciphertext shows which key the server used.
		assertEquals(a.getId(), EncoderDecoder.getKeyId(encrypted));
		assertArrayEquals("hello".getBytes(), call(oldPort, 'D', encrypted));

		CryptoServiceParameter csp = new CryptoServiceParameter();
		csp.setPort(oldPort);
		csp.setCryptoKeyId(a.getId());
		CryptoServiceConfigurationDialog dialog = new CryptoServiceConfigurationDialog(csp);
		// The dialog opens on the running service's own port, and OK must stay enabled even though
		// that port is taken.
		assertTrue("the running service's own port counts as busy", ((JButton) get(dialog, "btOk")).isEnabled());
		JTextField tfPort = get(dialog, "tfPort");
		tfPort.setText(Integer.toString(newPort));
		// keyReleased(null) triggers the dialog's port check for the new text.
		for (KeyListener kl : tfPort.getKeyListeners()) {
			kl.keyReleased(null);
		}
		((JComboBox<?>) get(dialog, "cbKeys")).setSelectedItem(b);
		dialog.onOk();
		// applied as the Crypto service menu does
		csp = dialog.getCryptoServiceParameter();
		CryptoServer.setCryptoKeyId(csp.getCryptoKeyId());
		CryptoServer.newPort(csp.getPort());

		encrypted = call(newPort, 'E', "again".getBytes());
		assertEquals(b.getId(), EncoderDecoder.getKeyId(encrypted));
		assertArrayEquals("again".getBytes(), call(newPort, 'D', encrypted));
		try {
			// Connecting must fail with ConnectException, because newPort closed the old listener.
			call(oldPort, 'E', "x".getBytes());
			fail("old port still open");
		} catch (ConnectException e) {
			// closed as expected
		}
	}

	/**
	 * the client call the README shows
	 */
	private static byte[] call(int port, char op, byte[] data) throws Exception {
		// Sends one request per connection: the op character's low byte, then the data.
		// shutdownOutput marks the end of the request, and the reply is read until the server
		// closes.
		try (Socket s = new Socket("127.0.0.1", port)) {
			OutputStream out = s.getOutputStream();
			out.write(op);
			out.write(data);
			s.shutdownOutput();
			return s.getInputStream().readAllBytes();
		}
	}

	private KeyFile key(String name) throws Exception {
		File f = tmp.newFile(name);
		// Each key goes into the model's key files so the server can find it by its id.
		KeyFile.create(f, 2000);
		KeyFile kf = KeyFile.takeAsKey(f);
		Pool.model.getKeyFiles().put(kf.getId(), kf);
		return kf;
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
