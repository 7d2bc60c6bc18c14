/*
 * Runs Email against an in-process GreenMail server with SMTP and POP3S. A self-signed keystore is
 * made once per class with keytool and handed to GreenMail through system properties. Each test
 * starts a fresh server with one user. For the length of the test, the JVM default SSLContext is
 * replaced by one that trusts that keystore, and tearDown restores the old default.
 */
package communication;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.AuthenticationFailedException;

public class EmailTest {
	/**
	 * One address serves as login, sender and recipient, so the posted mail lands in the inbox
	 * that is read back.
	 */
	private static final String USER = "testuser@example.com";
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private GreenMail server;
	private SSLContext oldDefault;

	@BeforeClass
	public static void makeServerCertificate() throws Exception {
		// self-signed, named localhost, because the mail client checks the server's name
		File keys = new File(tmp.getRoot(), "server.p12");
		// keytool is taken from the running JDK's java.home, so no other installation is needed.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "mail",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-keystore", keys.getPath(),
				"-storetype", "PKCS12", "-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
		// A non-zero exit fails the class before any server starts.
		assertEquals(0, p.waitFor());
		// These properties must be set before setUp starts the first server, whose SSL socket
		// factory reads them.
		System.setProperty(DummySSLServerSocketFactory.GREENMAIL_KEYSTORE_FILE_PROPERTY, keys.getPath());
		System.setProperty(DummySSLServerSocketFactory.GREENMAIL_KEYSTORE_PASSWORD_PROPERTY, "changeit");
	}

	@Before
	public void setUp() throws Exception {
		server = new GreenMail(new ServerSetup[] { ServerSetupTest.SMTP, ServerSetupTest.POP3S });
		server.start();
		server.setUser(USER, USER, "secret");
		// the client trusts the server's certificate, as the trust store given at run time does
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// The keystore holding the server's own key pair becomes the trust store, so the client
		// accepts the self-signed certificate.
		tmf.init(((DummySSLServerSocketFactory) DummySSLServerSocketFactory.getDefault()).getKeyStore());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(null, tmf.getTrustManagers(), null);
		// The old default is kept so that tearDown can put it back for later tests.
		oldDefault = SSLContext.getDefault();
		SSLContext.setDefault(ctx);
	}

	@After
	public void tearDown() {
		SSLContext.setDefault(oldDefault);
		server.stop();
	}

	@Test(timeout = 30000)
	public void postedMailIsListedInInbox() throws Exception {
		Email email = new Email();
		email.postMail("localhost", ServerSetupTest.SMTP.getPort(), USER, "secret", USER, USER, "Testmail", "Testsending");
		// Waits up to five seconds for one mail, so the POP3 listing does not race the SMTP
		// delivery.
		server.waitForIncomingEmail(5000, 1);
		ArrayList<ArrayList<String>> mails = email.getInboxInfos("localhost", ServerSetupTest.POP3S.getPort(), USER, "secret");
		assertEquals(1, mails.size());
		// Per these checks, each listed mail holds the sender at index 0 and the subject at index
		// 1.
		assertEquals(USER, mails.get(0).get(0));
		assertEquals("Testmail", mails.get(0).get(1));
	}

	@Test(expected = AuthenticationFailedException.class, timeout = 30000)
	public void postMailAuthenticates() throws Exception {
		// The wrong password must make SMTP authentication throw rather than send.
		new Email().postMail("localhost", ServerSetupTest.SMTP.getPort(), USER, "wrong", USER, USER, "Testmail", "Testsending");
	}
}
