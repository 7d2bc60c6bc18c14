/*
 * Drives KeyAnalyzer, FftAnalyzer and PatternAnalyzer through their load buttons and real file
 * choosers, then reads their private fields by reflection. Each test clicks a button on the event
 * thread and polls the open windows for a showing JDialog that holds a JFileChooser. It approves
 * that chooser with a prepared file and polls a result field until it is set or the wait runs out.
 * setUpApplication fills Pool and Environment once, before any dialog is built.
 */
package de.belvivia.encrypter.analyses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.fourier.Complex;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.Model;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The three analyses as opened from Accessories > Analyses: the load button, its file chooser and
 * the computed result.
 */
public class AnalysesTest {

  /**
   * Each test gets a fresh directory for its key, data and WAV files, which is removed afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void setUpApplication() {
    Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
    Pool.model = new Model(null);
    Environment.setRootFrame(new JFrame());
  }

  @Test
  public void keyByteDistribution() throws Exception {
    File key = tmp.newFile("balanced");
    // Both asserted values can be 1 only if each of the 256 byte values occurs equally often in
    // the key part, for example 20 times each in 5120 bytes.
    KeyFile.create(key, 256*20, true);
    KeyAnalyzer ka = new KeyAnalyzer();
    try {
      load(ka, "btnOpen", key);
      // Polls for up to 100 times 100 ms, which is 10 s.
      Double[] q = waitFor(ka, "qualityValues");
      assertEquals(1d, q[0], 1e-9);
      assertEquals(1d, q[1], 1e-9);
    } finally {
      ka.dispose();
    }
  }

  @Test
  public void fftStudyOfSineWav() throws Exception {
    // 16-bit stereo PCM, 1378.125 Hz = exactly bin 32 of 1024 at 44.1 kHz
    File wav = tmp.newFile("sine.wav");
    // The first 44 bytes stay zero; 4096 frames of two 16-bit samples, 4 bytes each, follow.
    ByteBuffer bb = ByteBuffer.allocate(44 + 4*4096).order(ByteOrder.LITTLE_ENDIAN);
    bb.position(44);
    for(int i=0; i<4096; i++) {
      // At 44100 samples per second, one period of 1378.125 Hz lasts exactly 32 samples, so 1024
      // samples hold 32 whole periods.
      short s = (short)(12000*Math.sin(2*Math.PI*1378.125*i/44100d));
      bb.putShort(s).putShort(s);
    }
    Files.write(wav.toPath(), bb.array());
    FftAnalyzer fa = new FftAnalyzer();
    try {
      load(fa, "btnLoad", wav);
      Object displayF = get(fa, "displayF");
      Complex[] c = waitFor(displayF, "f");
      // Searches only the first half of the bins, by the size of the imaginary part, which is
      // where a pure sine shows up.
      int peak = 0;
      for(int i=0; i<c.length/2; i++)
        if(Math.abs(c[i].im)>Math.abs(c[peak].im))
          peak = i;
      assertEquals(32, peak);
      // A forward DFT of a sine puts a negative imaginary value at its bin.
      assertTrue(c[32].im<0);
      // the spectrum is scaled to the magnitudes, so the negative peak stands at the top
      SwingUtilities.invokeAndWait(() -> {});
      // This read happens after the empty invokeAndWait above has returned, which means every
      // event queued on the event thread before it has run.
      assertTrue((Double)get(displayF, "maxY")>=Math.abs(c[32].im));
    } finally {
      fa.dispose();
    }
  }

  @Test
  public void patternsFoundInOneKeyComparedWithItself() throws Exception {
    byte[] data = new byte[2048];
    new Random(5).nextBytes(data);
    // Plants a repeated 12-byte run, copying bytes 400 to 411 over bytes 1500 to 1511. Seed 5
    // makes the surrounding bytes, and so the absence of a 13-byte match, the same on every run.
    System.arraycopy(data, 400, data, 1500, 12);
    File dataFile = tmp.newFile("data");
    Files.write(dataFile.toPath(), data);
    File key = tmp.newFile("key");
    KeyFile.create(key, dataFile.getAbsolutePath());
    PatternAnalyzer pa = new PatternAnalyzer();
    try {
      // Two choosers are expected, and both are approved with the same file.
      load(pa, "btnLoad", key, key);
      waitUntilDone(pa);
      Map<?, ?> results = get(pa, "allResults");
      assertTrue(results.containsKey(12));
      assertFalse(results.containsKey(13));
      // In this run the diversity-only box is not ticked, and diversity is expected to stay null.
      assertNull(get(pa, "diversity"));
    } finally {
      pa.dispose();
    }
  }

  @Test
  public void diversityOnlyOfTwoKeys() throws Exception {
    File k1 = tmp.newFile("k1");
    File k2 = tmp.newFile("k2");
    KeyFile.create(k1, 4096, false);
    KeyFile.create(k2, 4096, false);
    PatternAnalyzer pa = new PatternAnalyzer();
    try {
      // The box is ticked on the event thread before the load button is clicked.
      SwingUtilities.invokeAndWait(() -> ((javax.swing.JCheckBox)get(pa, "cbDivOnly")).doClick());
      load(pa, "btnLoad", k1, k2);
      waitUntilDone(pa);
      Double[] d = get(pa, "diversity");
      assertNotNull(d);
      assertTrue(d[1]>95d);
      // With the diversity-only box ticked, no pattern results are expected.
      assertTrue(((Map<?, ?>)get(pa, "allResults")).isEmpty());
    } finally {
      pa.dispose();
    }
  }

  /**
   * Polls for up to 300 times 100 ms, which is 30 s, until working is false and ready is true.
   */
  private static void waitUntilDone(PatternAnalyzer pa) throws Exception {
    for(int i=0; i<300 && ((Boolean)get(pa, "working") || !(Boolean)get(pa, "ready")); i++)
      Thread.sleep(100);
    // Fails when the wait above ran out while the analyzer was still working.
    assertFalse(get(pa, "working"));
  }

  /** Clicks the load button and approves each of the following file choosers with the next file. */
  private static void load(Object dialog, String button, File... files) throws Exception {
    // The button field is read by reflection, so its name must match the field in the dialog or
    // one of its superclasses.
    JButton btn = get(dialog, button);
    // invokeLater rather than invokeAndWait: the click opens a modal chooser and would not return
    // until it closes, while this thread still has to approve it.
    SwingUtilities.invokeLater(btn::doClick);
    for(File f : files) {
      JFileChooser fc = null;
      // Allows up to 100 times 100 ms, which is 10 s, for each chooser to appear.
      for(int i=0; i<100 && fc==null; i++) {
        Thread.sleep(100);
        for(Window w : Window.getWindows())
          if(w instanceof JDialog && w.isShowing() && fc==null)
            fc = find(((JDialog)w).getContentPane());
      }
      assertNotNull("no file chooser", fc);
      final JFileChooser chooser = fc;
      SwingUtilities.invokeAndWait(() -> {
        chooser.setSelectedFile(f);
        chooser.approveSelection();
      });
      // Waits up to 50 times 50 ms for the chooser's window to close, so the next file is not
      // handed to the same chooser again.
      Window w = SwingUtilities.getWindowAncestor(chooser);
      for(int i=0; i<50 && w!=null && w.isShowing(); i++)
        Thread.sleep(50);
    }
  }

  /**
   * Searches depth first and returns the first JFileChooser found, or null.
   */
  private static JFileChooser find(Container c) {
    for(Component child : c.getComponents()) {
      if(child instanceof JFileChooser)
        return (JFileChooser)child;
      if(child instanceof Container) {
        JFileChooser fc = find((Container)child);
        if(fc!=null)
          return fc;
      }
    }
    return null;
  }

  /**
   * Returns the field even if it is still null after 10 s, leaving the check to the caller. The
   * cast to T is unchecked.
   */
  private static <T> T waitFor(Object o, String field) throws Exception {
    for(int i=0; i<100 && get(o, field)==null; i++)
      Thread.sleep(100);
    return get(o, field);
  }

  @SuppressWarnings("unchecked")
  private static <T> T get(Object o, String name) {
    try {
      // getDeclaredField sees only the fields of the class it is called on, so the loop climbs the
      // superclasses until a class declares the name. An unknown name ends in
      // IllegalArgumentException.
      for(Class<?> c = o.getClass(); c!=null; c = c.getSuperclass()) {
        try {
          Field f = c.getDeclaredField(name);
          f.setAccessible(true);
          // setAccessible opens private fields.
          return (T)f.get(o);
        } catch(NoSuchFieldException ignored) {}
      }
      throw new IllegalArgumentException(name);
    } catch(IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
