/*
 * Runs the audio link end to end on one machine. The test prepares the shared Pool state with a
 * selected key, starts the AudioServer and AudioClient instances, and drives the audio settings
 * dialog by setting its fields and clicking its buttons. For each of two key choices it switches
 * both sides on, plays a tone on the sound device, and checks that the dialog's level meter still
 * shows a strong signal a second later. It then switches both sides off, and the finally block
 * disposes the dialog and stops both instances even when an assertion fails.
 */
package de.belvivia.encrypter.comm;

import static de.belvivia.encrypter.dialogs.KeyTransferTest.get;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.AudioConfigurationDialog;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.Model;

import java.awt.event.KeyListener;
import java.io.File;
import java.net.DatagramSocket;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The audio link on one instance (microphone port = speaker port) as the audio settings dialog
 * starts it. Needs a sound device; without a sound card, start the stand-in with .ci/sound: a
 * null sink whose monitor is the microphone, so whatever the speaker side plays is captured again.
 */
public class AudioLinkTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void linkPlaysBackWhatItCapturedWithAndWithoutKey() throws Exception {
		// Skips the test, rather than failing it, unless lines for AudioServer.FORMAT are
		// supported in both directions.
		Assume.assumeTrue("no sound device (start the stand-in: .ci/sound)",
				AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class, AudioServer.FORMAT))
				&& AudioSystem.isLineSupported(new DataLine.Info(SourceDataLine.class, AudioServer.FORMAT)));
		Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
		Pool.model = new Model(null);
		Environment.setRootFrame(new JFrame());
		File f = tmp.newFile("audioKey");
		KeyFile.create(f, 100000);
		KeyFile key = KeyFile.takeAsKey(f);
		// The key is put into the model and selected before the dialog is built, so the dialog's
		// key lists can offer it.
		Pool.model.getKeyFiles().put(key.getId(), key);
		Pool.model.setSelectedKey(key);
		AudioServer.createInstance();
		AudioClient.createInstance();
		int port;
		// The port is free when this socket closes, but nothing reserves it until the link binds
		// it.
		try (DatagramSocket s = new DatagramSocket(0)) {
			port = s.getLocalPort();
		}

		AudioConfigurationDialog dialog = new AudioConfigurationDialog();
		try {
			type(get(dialog, "tfMicIp"), "127.0.0.1");
			type(get(dialog, "tfMicPort"), Integer.toString(port));
			type(get(dialog, "tfSpeakPort"), Integer.toString(port));
			JComboBox<?> micKeys = get(dialog, "cbMicKeys");
			JComboBox<?> speakKeys = get(dialog, "cbSpeakKeys");
			// Uses whatever the key lists show first, then the created key.
			for (Object choice : new Object[] { micKeys.getItemAt(0), key }) {
				SwingUtilities.invokeAndWait(() -> {
					micKeys.setSelectedItem(choice);
					speakKeys.setSelectedItem(choice);
				});
				// meterValues is compared by reference: the wait ends once the meter has stored a
				// new array, after at most 100 x 50 ms.
				Object before = get(get(dialog, "vm"), "meterValues");
				click(dialog, "btnSpeakerOn");
				click(dialog, "btnMicOn");
				assertTrue(AudioServer.isActive() && AudioClient.isActive());
				// the capture stream takes a moment to start: wait for the meter's first levels
				for (int i = 0; i < 100 && get(get(dialog, "vm"), "meterValues") == before; i++) {
					Thread.sleep(50);
				}
				playTone();
				Thread.sleep(1000);
				// the tone has ended: it is still heard only because the speaker side plays back
				// what the microphone side captured
				int[] levels = get(get(dialog, "vm"), "meterValues");
				int max = 0;
				for (int v : levels) {
					max = Math.max(max, v);
				}
				// The tone's peak is 8000, so a maximum above 1000 shows that its sound came back
				// through the link.
				assertTrue("captured level " + max + " with " + choice, max > 1000);
				click(dialog, "btnMicOff");
				click(dialog, "btnSpeakerOff");
				assertFalse(AudioServer.isActive() || AudioClient.isActive());
			}
		} finally {
			dialog.dispose();
			AudioClient.stop();
			AudioServer.stop();
		}
	}

	/**
	 * Computes 4000 16-bit samples of a 440 Hz sine at 8000 samples per second, low byte first,
	 * and drain waits until all of them are played.
	 */
	private static void playTone() throws Exception {
		SourceDataLine line = AudioSystem.getSourceDataLine(AudioServer.FORMAT);
		line.open(AudioServer.FORMAT);
		line.start();
		byte[] tone = new byte[8000];
		for (int i = 0; i < tone.length / 2; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000d));
			tone[2 * i] = (byte) s;
			tone[2 * i + 1] = (byte) (s >> 8);
		}
		line.write(tone, 0, tone.length);
		line.drain();
		line.close();
	}

	/**
	 * Calls keyReleased with null, because the dialog checks its fields on key release; the
	 * listeners must not use the event.
	 */
	private static void type(JTextField tf, String text) {
		tf.setText(text);
		for (KeyListener kl : tf.getKeyListeners()) {
			kl.keyReleased(null);
		}
	}

	/**
	 * invokeAndWait makes the click's action finish on the event thread before the test goes on.
	 */
	private static void click(Object dialog, String button) throws Exception {
		JButton b = get(dialog, button);
		SwingUtilities.invokeAndWait(b::doClick);
	}
}
