/*
 * Drives ProjectManager's key and hiding menu functions end to end. setUpApplication fills the
 * Pool statics and builds one ProjectManager shared by all tests, and setUp writes a fresh key
 * before each test and makes it the model's selected key. Each test hands perform the files in the
 * order the job's choosers ask for them. perform runs the function on a background thread and
 * plays the user from the test thread, collecting chooser names in shown and dialog texts in
 * messages. The test then checks these together with the files on disk.
 */
package de.belvivia.encrypter.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Common.GUITools.OptionPane;
import Common.functions.FunctionEvent;
import Common.functions.FunctionManager;
import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.managers.ProjectManager;
import de.belvivia.encrypter.menus.Functions;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.Model;
import de.belvivia.encrypter.processors.EncoderDecoder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The hiding menu jobs as ProjectManager runs them: each file chooser gets the next file (which its
 * filter must accept), each message is answered with its first button, the progress dialog has to
 * close by itself.
 */
public class HidingJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ProjectManager pm;

	private File keyFile;
	private byte[] key;
	/** Per file chooser: the name its file view shows, null if its filter refused the file. */
	private final List<String> shown = new ArrayList<String>();
	/**
	 * Text of each option pane in the order the panes appear, all its labels joined.
	 */
	private final List<String> messages = new ArrayList<String>();

	@BeforeClass
	public static void setUpApplication() {
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		Pool.model = new Model(null);
		JFrame root = new JFrame();
		Environment.setRootFrame(root);
		Pool.functionManager = new FunctionManager(root);
		// Pool.model must exist before this call reads its key files.
		EncoderDecoder.setup("NO KEY", Pool.model.getKeyFiles());
		pm = new ProjectManager();
	}

	@Before
	public void setUp() throws Exception {
		// The key's file name is what the choosers show in brackets, as in "code.png (hidden
		// key)".
		keyFile = new File(tmp.newFolder("Bundle"), "hidden key");
		// With seed 27 the QR code of the key is one that the finder pattern search alone misses.
		KeyFile.createPseudoRandomKey(keyFile, 1000, 27, false);
		// These raw bytes serve as the expected value wherever a key is regained.
		key = Files.readAllBytes(keyFile.toPath());
		KeyFile kf = KeyFile.takeAsKey(keyFile);
		Pool.model.getKeyFiles().put(kf.getId(), kf);
		// The KEY_TO tests regain exactly these bytes, so the selected key is the one those jobs
		// write out.
		Pool.model.setSelectedKey(kf);
	}

	@Test
	public void keyToQr() throws Exception {
		File qr = new File(tmp.getRoot(), "qr.png");
		perform(Functions.KEY_TO_QR, qr);
		assertEquals(text("TO_QR_SUCCESS"), messages.get(0));
		assertArrayEquals(key, new HiddenDataTool().keyFromQr(qr));
	}

	@Test
	public void keyFromQr() throws Exception {
		File qr = tmp.newFile("code.png");
		// Builds the QR image from the key's string form at size 512, so this test does not rest
		// on the KEY_TO_QR job.
		ImageIO.write(pm.createQrCodeImage(new ByteArrayConverter().byteArrayToString(key), 512), "PNG", qr);
		File target = tmp.newFolder("target");
		// The first chooser picks the QR image, the second the folder the key is saved to.
		perform(Functions.KEY_FROM_QR, qr, target);
		assertEquals("code.png (hidden key)", shown.get(0));
		assertEquals(text("SAVE_KEY_SUCCESS"), messages.get(0));
		assertArrayEquals(key, Files.readAllBytes(new File(target, "hidden key").toPath()));
	}

	@Test
	public void keyToWav() throws Exception {
		// 44100 frames are one second at the rate written in the header.
		File wav = wav("song.wav", 44100);
		perform(Functions.KEY_TO_WAV, wav);
		assertEquals(text("TO_WAV_SUCCESS"), messages.get(0));
		assertArrayEquals(key, new ByteArrayWavEncloser().regainData(wav));
	}

	@Test
	public void keyFromWav() throws Exception {
		File wav = wav("song.wav", 44100);
		new ByteArrayWavEncloser().hideData(key, wav);
		File target = tmp.newFolder("target");
		perform(Functions.KEY_FROM_WAV, wav, target);
		assertEquals("song.wav (hidden key)", shown.get(0));
		assertEquals(text("SAVE_KEY_SUCCESS"), messages.get(0));
		assertArrayEquals(key, Files.readAllBytes(new File(target, "hidden key").toPath()));
	}

	@Test
	public void keyRemoveFromWav() throws Exception {
		File wav = wav("song.wav", 44100);
		new ByteArrayWavEncloser().hideData(key, wav);
		perform(Functions.KEY_REMOVE_FROM_WAV, wav);
		assertEquals(text("KEY_REMOVE_SUCCESS"), messages.get(0));
		assertFalse(new ByteArrayWavEncloser().containsHiddenData(wav));
	}

	@Test
	public void keyToImg() throws Exception {
		File png = png("photo.png", 200, 100);
		perform(Functions.KEY_TO_IMG, png);
		assertEquals(text("TO_IMG_SUCCESS"), messages.get(0));
		assertArrayEquals(key, new ByteArrayImgEncloser().regainData(png));
	}

	@Test
	public void keyFromImg() throws Exception {
		File png = png("photo.png", 200, 100);
		new ByteArrayImgEncloser().hideData(key, png);
		File target = tmp.newFolder("target");
		perform(Functions.KEY_FROM_IMG, png, target);
		assertEquals("photo.png (hidden key)", shown.get(0));
		assertEquals(text("SAVE_KEY_SUCCESS"), messages.get(0));
		assertArrayEquals(key, Files.readAllBytes(new File(target, "hidden key").toPath()));
	}

	@Test
	public void keyRemoveFromImg() throws Exception {
		File png = png("photo.png", 200, 100);
		new ByteArrayImgEncloser().hideData(key, png);
		perform(Functions.KEY_REMOVE_FROM_IMG, png);
		assertEquals(text("KEY_REMOVE_SUCCESS"), messages.get(0));
		assertFalse(new ByteArrayImgEncloser().containsHiddenData(png));
	}

	@Test
	public void hideFileInWavAndRegainIt() throws Exception {
		hideAndRegain(wav("song.wav", 44100));
	}

	@Test
	public void hideFileInPngAndRegainIt() throws Exception {
		hideAndRegain(png("photo.png", 300, 200));
	}

	/**
	 * An encrypted file keeps its cryptic name in the container; the chooser shows its real name.
	 */
	@Test
	public void hiddenEncryptedFileShowsItsRealName() throws Exception {
		File enc = new File(tmp.newFolder("docs"), KeyFile.randomFileName(30));
		// The file gets a random 30-character name, while letter.txt is passed to encrypt; the
		// regain chooser must show the latter.
		Files.write(enc.toPath(), new EncoderDecoder().encrypt(5, key, "secret".getBytes(), "letter.txt"));
		File wav = wav("song.wav", 44100);
		perform(Functions.HIDE_FILE, enc, wav);
		perform(Functions.REGAIN_FILE, wav);
		// Hiding uses two choosers, so the regain chooser's name is the third entry of shown.
		assertEquals("\ue16c song.wav (" + text("FILE_VIEW_ENCRYPTED") + " letter.txt)", shown.get(2));
		// The regained file keeps the cryptic name and lands beside the container.
		assertArrayEquals(Files.readAllBytes(enc.toPath()), Files.readAllBytes(new File(wav.getParentFile(), enc.getName()).toPath()));
	}

	private void hideAndRegain(File container) throws Exception {
		File doc = new File(tmp.newFolder("docs"), "notes.txt");
		byte[] content = new byte[5000];
		new Random(3).nextBytes(content);
		Files.write(doc.toPath(), content);
		perform(Functions.HIDE_FILE, doc, container);
		// messages.get(0) comes from the hide job, messages.get(1) from the regain job.
		assertEquals(text("HIDE_FILE_SUCCESS"), messages.get(0));
		perform(Functions.REGAIN_FILE, container);
		assertEquals("\ue16c " + container.getName() + " (notes.txt)", shown.get(2));
		assertEquals(text("REGAIN_FILE_SUCCESS"), messages.get(1));
		assertArrayEquals(content, Files.readAllBytes(new File(container.getParentFile(), "notes.txt").toPath()));
		// Regaining must leave no hidden data behind, whichever encloser the container suits.
		assertFalse(new ByteArrayWavEncloser().containsHiddenData(container) || new ByteArrayImgEncloser().containsHiddenData(container));
	}

	private static String text(String key) {
		// Expected messages come from the language files, so the asserts follow the en_us texts.
		return Pool.languageFactory.getProperty(key);
	}

	private File wav(String name, int frames) throws Exception {
		return EncloserRulesTest.wav(new File(tmp.getRoot(), name), frames);
	}

	private File png(String name, int w, int h) throws Exception {
		return EncloserRulesTest.png(new File(tmp.getRoot(), name), w, h);
	}

	/**
	 * Runs the menu function and answers its dialogs until it has ended.
	 */
	private void perform(int function, File... files) throws Exception {
		Deque<File> selections = new ArrayDeque<File>(Arrays.asList(files));
		// The job runs off the test thread, which must stay free to answer the job's dialogs.
		Thread job = new Thread(() -> pm.functionPerform(new FunctionEvent(function)));
		job.start();
		// If the job is still alive after 30 seconds, the test fails instead of hanging.
		long end = System.currentTimeMillis() + 30000;
		while (job.isAlive()) {
			assertTrue("the job hangs", System.currentTimeMillis() < end);
			Thread.sleep(50);
			for (Window w : Window.getWindows()) {
				// Only showing dialogs are answered; a dialog with neither a chooser nor an option
				// pane, such as the progress dialog, is left to close by itself.
				if (!(w instanceof JDialog) || !w.isShowing())
					continue;
				JFileChooser fc = find(w, JFileChooser.class);
				OptionPane op = find(w, OptionPane.class);
				if (fc != null) {
					// pop throws if the job asks for more files than the test gave, which fails
					// the test.
					File f = selections.pop();
					// The name is taken before selecting, and null marks a refusal that is checked
					// after the job ends.
					shown.add(fc.getFileFilter().accept(f) ? fc.getName(f) : null);
					// The chooser is changed on the event dispatch thread; invokeAndWait returns
					// only after the approval has run.
					SwingUtilities.invokeAndWait(() -> {
						fc.setSelectedFile(f);
						fc.approveSelection();
					});
				}
				else if (op != null) {
					StringBuilder sb = new StringBuilder();
					for (JLabel l : all(op, JLabel.class))
						if (l.getText() != null)
							sb.append(l.getText());
					messages.add(sb.toString());
					// The first button is taken as the answer to every message.
					JButton first = all(op, JButton.class).get(0);
					SwingUtilities.invokeAndWait(first::doClick);
				}
				else
					continue;
				// Waiting up to 2 seconds (100 × 20 ms) for the dialog to close keeps the next
				// poll from answering it twice.
				for (int i = 0; i < 100 && w.isShowing(); i++)
					Thread.sleep(20);
			}
		}
		// Every given file must have been consumed by a chooser.
		assertTrue("files left: " + selections, selections.isEmpty());
		assertTrue("a chooser refused its file: " + shown, !shown.contains(null));
	}

	/**
	 * Returns the first match in depth-first order, or null.
	 */
	private static <T> T find(Component c, Class<T> type) {
		List<T> l = all(c, type);
		return l.isEmpty() ? null : l.get(0);
	}

	/**
	 * Collects c itself and then its descendants, depth first, in component order.
	 */
	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}
}
