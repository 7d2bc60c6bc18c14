/*
 * Drives the key receiver and key transfer dialogs over UDP loopback, and checks the receiver's
 * replies to greetings and blocks sent by hand. The Pool state is set once for the class. Each
 * test creates and selects a shared key, and starts a Swing timer that disposes every other
 * showing dialog a second after it first appears, so modal messages never stall a test. tearDown
 * stops the timer and disposes all dialogs, and the static get reads private fields by reflection
 * for this and other test classes.
 */
package de.belvivia.encrypter.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.comm.DataReceiver;
import de.belvivia.encrypter.comm.UdpReceiver;
import de.belvivia.encrypter.comm.UdpSender;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.processors.EncoderDecoder;
import de.belvivia.encrypter.processors.TransferControl;
import de.belvivia.encrypter.tools.CRC;
import de.belvivia.encrypter.tools.HexTool;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Key transfer between the sender dialog and the receiver dialog over loopback (ports 63111 and
 * 63112), and the receiver's rules for greetings and blocks.
 */
public class KeyTransferTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The key both sides hold; greetings name it by its id.
	 */
	private KeyFile shared;
	private KeyReceiverDialog krd;
	private KeyTransferDialog ktd;
	/**
	 * closes the messages and progress dialogs the code under test shows, 1 s after they appear
	 */
	private Timer closer;
	/**
	 * Set by the timer on the event thread and read by the test thread, hence volatile.
	 */
	private volatile boolean progressLeftOpen;

	@BeforeClass
	public static void setUpApplication() {
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		Pool.model = new Model(null);
		Environment.setRootFrame(new JFrame());
		EncoderDecoder.setup("?", Pool.model.getKeyFiles());
	}

	@Before
	public void setUp() throws Exception {
		File f = tmp.newFile("shared");
		KeyFile.create(f, 4000);
		shared = KeyFile.takeAsKey(f);
		Pool.model.getKeyFiles().put(shared.getId(), shared);
		Pool.model.setSelectedKey(shared);
		// Records the first time each dialog was seen. With the 200 ms tick, a dialog is disposed
		// between 1.0 and about 1.2 s after it appears. The timer fires on the event thread, so
		// only that thread touches the map.
		Map<Window, Long> seen = new HashMap<>();
		closer = new Timer(200, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && w != krd && w != ktd
						&& System.currentTimeMillis() - seen.computeIfAbsent(w, x -> System.currentTimeMillis()) > 1000) {
					// A progress dialog that the timer has to close did not close by itself, and
					// the flag records it.
					progressLeftOpen |= w instanceof ProgressDialog;
					w.dispose();
				}
			}
		});
		closer.start();
	}

	@After
	public void tearDown() {
		closer.stop();
		// also the dialogs and any message still waiting
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog) {
				w.dispose();
			}
		}
	}

	@Test
	public void keysSentInARowAreSavedAsSent() throws Exception {
		// a key of one block, then one of three blocks
		File[] keyFiles = {tmp.newFile("small" + System.nanoTime()), tmp.newFile("large" + System.nanoTime())};
		// nanoTime keeps the names unique in the key folder on the real root, where the receiver
		// saves the keys under these names.
		KeyFile.create(keyFiles[0], 1000);
		KeyFile.create(keyFiles[1], 40000);
		// The receiver saves received keys in this folder on the first root. The finally block
		// deletes the saved copies, and deletes the folder too if this test created it.
		File bundle = new File(File.listRoots()[0], KeyFiles.FOLDER_NAME);
		boolean bundleExisted = bundle.exists();
		try {
			KeyFile[] toSend = {KeyFile.takeAsKey(keyFiles[0]), KeyFile.takeAsKey(keyFiles[1])};
			for (KeyFile k : toSend) {
				Pool.model.getKeyFiles().put(k.getId(), k);
			}
			// Both dialogs are built while the keys are in the model, so the sender's key list
			// offers them.
			krd = new KeyReceiverDialog();
			ktd = new KeyTransferDialog();
			// only the sender holds the keys to send
			for (KeyFile k : toSend) {
				Pool.model.getKeyFiles().remove(k.getId());
			}

			// onOk sends the greeting. The send button becomes enabled once the partner answers,
			// and the test polls for that for up to 5 s.
			ktd.onOk();
			JButton send = get(ktd, "btHelp");
			for (int i = 0; i < 50 && !send.isEnabled(); i++) {
				Thread.sleep(100);
			}
			assertTrue("partner did not answer Ready:OK", send.isEnabled());
			for (int k = 0; k < 2; k++) {
				((JComboBox<?>) get(ktd, "cbKeys")).setSelectedItem(toSend[k]);
				// onHelp sends the selected key. The saved copy is polled for up to 5 s until its
				// length matches, then compared byte for byte.
				ktd.onHelp();
				assertEquals(0, ((TransferControl) get(ktd, "transferControl")).getTransferResult());
				File saved = new File(bundle, keyFiles[k].getName());
				for (int i = 0; i < 50 && saved.length() != keyFiles[k].length(); i++) {
					Thread.sleep(100);
				}
				assertArrayEquals(Files.readAllBytes(keyFiles[k].toPath()), Files.readAllBytes(saved.toPath()));
			}
			assertFalse("a progress dialog did not close by itself", progressLeftOpen);
		} finally {
			for (File f : keyFiles) {
				new File(bundle, f.getName()).delete();
			}
			if (!bundleExisted) {
				bundle.delete();
			}
		}
	}

	@Test
	public void greetingWithUnknownKeyIdIsAnsweredNok() throws Exception {
		krd = new KeyReceiverDialog();
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		UdpReceiver replies = new UdpReceiver(63112, collector(answers));
		try {
			UdpSender sender = new UdpSender("127.0.0.1", 63111);
			// An id one above the shared key's id is unknown to the receiver. Replies arrive on
			// 63112, while the receiver listens on 63111.
			sender.callServer(("Hello partner:" + (shared.getId() + 1)).getBytes());
			assertEquals("Ready:NOK", answers.poll(5, TimeUnit.SECONDS));
			sender.callServer(("Hello partner:" + shared.getId()).getBytes());
			assertEquals("Ready:OK", answers.poll(5, TimeUnit.SECONDS));
		} finally {
			replies.kill();
		}
	}

	@Test
	public void blockWithBadCrcIsNotAcknowledged() throws Exception {
		krd = new KeyReceiverDialog();
		BlockingQueue<String> answers = new LinkedBlockingQueue<>();
		UdpReceiver replies = new UdpReceiver(63112, collector(answers));
		try {
			// Builds a block of 16 + 100 bytes, with 1000 at offset 4 and 100 at offset 8. The CRC
			// is computed while the last four bytes are still zero, then stored in those four
			// bytes.
			byte[] block = new byte[16 + 100];
			System.arraycopy(HexTool.intToByteArray(1000), 0, block, 4, 4);
			System.arraycopy(HexTool.intToByteArray(100), 0, block, 8, 4);
			System.arraycopy(HexTool.intToByteArray((int) CRC.getCRC_32(block, 4)), 0, block, 112, 4);
			byte[] bad = block.clone();
			// Flipping one bit in the middle makes the stored CRC wrong, so no reply may come
			// within 500 ms. The correct block must be answered with the four bytes of int 0.
			bad[50] ^= 1;
			UdpSender sender = new UdpSender("127.0.0.1", 63111);
			sender.callServer(bad);
			assertNull(answers.poll(500, TimeUnit.MILLISECONDS));
			sender.callServer(block);
			assertEquals(new String(HexTool.intToByteArray(0)), answers.poll(5, TimeUnit.SECONDS));
		} finally {
			replies.kill();
		}
	}

	/**
	 * Both setData forms queue the data as a String in the default charset; the host is ignored.
	 */
	private static DataReceiver collector(BlockingQueue<String> answers) {
		return new DataReceiver() {
			@Override
			public void setData(String host, byte[] data) {
				setData(data);
			}

			@Override
			public void setData(byte[] data) {
				answers.add(new String(data));
			}
		};
	}

	/**
	 * Walks from the object's class up through its superclasses and returns the first declared
	 * field of that name, private fields included. It throws NoSuchFieldException when no class
	 * declares the field. The cast is unchecked, so a wrong T fails at the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
