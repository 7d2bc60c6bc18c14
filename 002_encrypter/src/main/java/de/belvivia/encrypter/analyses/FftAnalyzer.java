/*
 * Loads either a WAVE file or any other file, takes a 1024-sample window from it and plots the
 * window's raw values above the magnitudes of its FFT. FunctionPanel's load button fills buffer
 * (raw bytes) or sBuffer (WAVE samples averaged to mono). It then calls execute, which copies the
 * window at bufferStart into values and hands values and FFT.fft(values) to the two Display
 * panels. The slider moves bufferStart and re-runs execute. The shared loading flag, set while a
 * WAVE file is read on a background thread, disables the load button, blocks window closing and
 * makes both displays paint a "Loading" notice.
 */
package de.belvivia.encrypter.analyses;

import Common.GUITools.ScaledPanel;
import Common.language.tools.LanguageFactory;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.OkCancelDialog;
import de.belvivia.encrypter.fourier.Complex;
import de.belvivia.encrypter.fourier.FFT;
import de.belvivia.encrypter.tools.HexTool;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @project Encrypter_X
 * @package de.belvivia.encrypter.analyses
 *
 * Calculates the FFT of WAVE and other buffers
 */
public class FftAnalyzer extends OkCancelDialog implements ChangeListener {

  // region Constants
  private final Dimension SIZE = new Dimension(800, 600);

  // endregion Constants

  // region Attributes
  private Display displayT;
  private Display displayF;
  private byte[] buffer = new byte[0];
  private short[] sBuffer = new short[0];
  /**
   * Window length, sample count fed to FFT.fft and the slider's initial maximum; the spectrum plot
   * shows half of it, 512 bins.
   */
  private final int FFT_WINDOW = 1024;
  /**
   * Reused on every execute call, refilled in place; displayT keeps a reference to this same
   * array.
   */
  private final double[] values = new double[FFT_WINDOW];
  /**
   * Y range for displayT: execute sets it from the bytes for non-WAVE files, the loader thread
   * sets it across the whole sBuffer for WAVE files.
   */
  private double maxValue, minValue;
  /**
   * Starts disabled with range 0..1024; each successful load resets its maximum to the buffer
   * length minus FFT_WINDOW.
   */
  private final JSlider slider = new JSlider(JSlider.HORIZONTAL, 0, FFT_WINDOW, 0);
  private int bufferStart = 0;
  /**
   * Written by the loader thread and read on the event thread by painting, close handling and
   * componentController.
   */
  private boolean loading = false;
  private boolean loadingError = false;
  private JButton btnLoad;

  // endregion Attributes

  // region Construction / Dispose
  public static void main(String[] args) {
    // Standalone launch: the language factory and root frame must be set before construction,
    // because the constructor reads both.
    try {
      Pool.languageFactory = new LanguageFactory("encrypterx_", "/de/belvivia/encrypter/languages/", "en_us");
      Environment.setRootFrame(new JFrame());
      FftAnalyzer fa = new FftAnalyzer();
      fa.execute();
      fa.setVisible(true);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // Exits the JVM once setVisible returns.
    System.exit(0);
  }

  public FftAnalyzer() throws HeadlessException {
    super(Environment.getRootParent(), Pool.languageFactory.getProperty("FFT_ANALYZER_DIALOG_TITLE"), "FFT_ANALYZER_DIALOG_BKGND");
    init();
  }
  // endregion Construction / Dispose

  // region Model
  /**
   * Calculate the FFT of the given data
   * @throws Exception if anything goes wrong
   */
  private void execute() throws Exception {
    // Nothing is computed until a file has filled one of the buffers; the first call from main is
    // a no-op.
    if(this.buffer.length>0 || this.sBuffer.length>0) {
      if(this.buffer.length>0) {
        // The byte branch recomputes the range over the current window only, so the time plot's y
        // scale follows the slider.
        minValue = Double.MAX_VALUE;
        maxValue = Double.MIN_VALUE;
        for(int i=0; i<values.length; i++) {
          // Samples past the buffer end are zero-padded; e.g. bufferStart 3000 on a 3500-byte file
          // fills values[0..499] from bytes 3000..3499 and values[500..1023] with 0.
          values[i] = bufferStart + i<buffer.length ? (double)buffer[bufferStart + i]:0d;
          if(values[i]>maxValue)
            maxValue = values[i];
          if(values[i]<minValue)
            minValue = values[i];
        }
      }
      // WAVE samples leave minValue/maxValue untouched, so the range computed over the whole file
      // by the loader thread applies.
      if(this.sBuffer.length>0)
        for(int i=0; i<values.length; i++)
          values[i] = bufferStart + i<sBuffer.length ? (double)sBuffer[bufferStart + i]:0d;
      // Must precede set(values): Display.set reads these borders to choose fixed or automatic
      // scaling.
      displayT.setValueBorders(minValue, maxValue);
      displayT.set(values);
      // The full 1024-bin result is passed on; Display plots only its lower half.
      Complex[] c = FFT.fft(values);
      displayF.set(c);
    }
  }

  private void init() {
    hideHelp(true);
    btOk.setVisible(false);
    btCancel.setVisible(false);
    setPreferredSize(SIZE);
    slider.addChangeListener(this);
    slider.setToolTipText(Pool.languageFactory.getProperty("TT_FFT_SLIDER"));
    displayT = new Display();
    displayT.setToolTipText(Pool.languageFactory.getProperty("DISP_BYTE_VALUES"));
    displayF = new Display();
    // NaN borders mark automatic scaling. displayF only receives set(Complex[]), which always
    // scans the magnitudes itself.
    displayF.setValueBorders(Double.NaN, Double.NaN);
    displayF.setToolTipText(Pool.languageFactory.getProperty("DISP_SPECTRUM"));
    // Layout
    getComponentsPanel().add(displayT, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
    getComponentsPanel().add(displayF, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 0));
    // Constructing FunctionPanel creates btnLoad, which componentController later needs.
    getComponentsPanel().add(new FunctionPanel(), new GridBagConstraints(1, 0, 1, 2, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(10, 0, 10, 0), 0, 0));
    getComponentsPanel().add(slider, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // Kept disabled until a load succeeds, so stateChanged cannot run execute before any data
    // exists.
    slider.setEnabled(false);
    slider.setOpaque(false);
    this.pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Centres the packed dialog; e.g. a 1920-pixel screen and 800-pixel width give x = 960 - 400 =
    // 560.
    setLocation(screenSize.width/2 - getWidth()/2, screenSize.height/2 - getHeight()/2);
  }
  // endregion Model

  // region Controller
  @Override
  public void stateChanged(ChangeEvent e) {
    if(e.getSource().equals(this.slider)) {
      // The slider value is taken directly as the window's first sample index.
      this.bufferStart = slider.getValue();
      try {
        execute();
      } catch(Exception ignored){}
    }
  }

  private void componentController() {
    // Loading is in progress only between a WAVE file being chosen and its background read
    // finishing or failing.
    btnLoad.setEnabled(!loading);
  }

  @Override
  public void onOk() {
    // ni
  }

  @Override
  public void onCancel() {
    dispose();
  }

  @Override
  public void onHelp() {
    // ni
  }

  @Override
  protected void processWindowEvent(WindowEvent e) {
    // WINDOW_CLOSING is swallowed while loading, so the dialog stays open until the background
    // read ends; every other event passes through.
    if(e.getID()==WindowEvent.WINDOW_CLOSING){
      if(!loading)
        super.processWindowEvent(e);
    }
    else
      super.processWindowEvent(e);
  }

  // endregion Controller

  class Display extends ScaledPanel {

    private Complex[] f = null;
    /**
     * Holds whichever data was set last; each set method nulls the other field, so paintContents
     * draws one kind of curve.
     */
    private double[] v = null;
    private double maxY = 0d;
    private double minY = Double.MAX_VALUE;
    /**
     * NaN means scale to the data; real values fix the y range across slider moves.
     */
    private Double minValue;
    private Double maxValue;

    public Display() {
      super("");
      init();
    }

    public void setValueBorders(Double min, Double max) {
      this.minValue = min;
      this.maxValue = max;
    }

    private void init() {
      setBorder(BorderFactory.createLoweredBevelBorder());
    }

    /**
     * Displays time-domain values; v keeps the caller's array reference rather than a copy.
     */
    private void set(double[] values) {
      this.f = null;
      this.v = values;
      // Unboxes minValue, so setValueBorders must have been called before the first set.
      if(Double.isNaN(minValue)) {
        maxY = Double.MIN_VALUE;
        minY = Double.MAX_VALUE;
        for(int i=0; i<this.v.length; i++) {
          if(this.v[i]>maxY)
            maxY = this.v[i]*1.05;
          if(this.v[i]<minY)
            minY = this.v[i]*1.05;
        }
      } else {
        // Fixed borders widened by 5 %; e.g. min -100 and max 120 give a y range of -105..126.
        minY = minValue*1.05;
        maxY = maxValue*1.05;
      }
      // X runs over sample indices 0..length, so each sample takes one x step.
      setScaling(0, (float)minY, this.v.length*1f, (float)maxY);
      repaint();
    }

    private void set(Complex[] c) {
      this.f = c;
      this.v = null;
      maxY = Double.MIN_VALUE;
      minY = Double.MAX_VALUE;
      // Only the magnitudes of the lower half of the bins are scanned and plotted. For real input,
      // the upper half of a DFT mirrors the lower half.
      for(int i=0; i<this.f.length/2; i++) {
        double magnitude = c[i].abs();
        if(magnitude>maxY)
          maxY = magnitude;
        if(magnitude<minY)
          minY = magnitude;
      }
      // X covers only the plotted half, e.g. 1024 bins give an x range of 0..512.
      setScaling(0, (float)minY, this.f.length/2f, (float)maxY);
      repaint();
    }

    public void paintBackground(Graphics g) {
      g.setColor(Color.WHITE);
      g.fillRect(0,0,getWidth()-1,getHeight()-1);
    }

    public void paintGrid(Graphics2D g2) {
      // suppress grid
    }

    public void paintContents(Graphics g) {
      // While the WAVE file is being read both panels show only the centred "Loading" text.
      if(!loading) {
        g.setColor(Color.BLACK);
        if(this.v!=null) {
          // Connects consecutive samples with line segments, so n values give n-1 segments.
          for(int i=0; i<this.v.length-1; i++) {
            g.drawLine(ix(i), iy((float)this.v[i]), ix(i+1), iy((float)this.v[i+1]));
          }
        }
        if(this.f!=null) {
          // Stops at the half-way bin, matching the x range set in set(Complex[]).
          for(int i=0; i<this.f.length/2-1; i++) {
            g.drawLine(ix(i), iy((float)this.f[i].abs()), ix(i+1), iy((float)this.f[i+1].abs()));
          }
        }
      } else {
        g.setColor(Color.ORANGE);
        String str = "Loading";
        g.setFont(g.getFont().deriveFont(Font.BOLD, 20f));
        FontMetrics fm = g.getFontMetrics();
        g.drawString(str, getWidth()/2 - fm.stringWidth(str)/2, getHeight()/2);
      }
    }
  }

  class FunctionPanel extends JPanel implements ActionListener {

    /**
     * Bytes skipped at the start of a WAVE file before sample data is read.
     */
    private final int WAV_FILE_HEADER_LENGTH = 44;
    private final byte[] leftSample = new byte[2];
    private final byte[] rightSample = new byte[2];
    private final Dimension BUTTON_SIZE = new Dimension(32, 32);

    public FunctionPanel() {
      init();
    }

    private void init() {
      setLayout(new GridBagLayout());
      setOpaque(false);
      setBorder(BorderFactory.createEtchedBorder());
      // Assigns the outer btnLoad field, so componentController works only after this panel
      // exists.
      btnLoad = new JButton(new ImageIcon(Loader.loadIcon("/de/belvivia/encrypter/images/", "open.png", null).getImage()));
      btnLoad.setRolloverIcon(new ImageIcon(Loader.loadIcon("/de/belvivia/encrypter/images/", "openOver.png", null).getImage()));
      btnLoad.setPreferredSize(BUTTON_SIZE);
      btnLoad.setBorder(null);
      btnLoad.addActionListener(this);
      int row = 0;
      add(btnLoad, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
      // Dummy
      JPanel pnlDummy = new JPanel();
      pnlDummy.setOpaque(false);
      add(pnlDummy, new GridBagConstraints(0, row++, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if(e.getSource().equals(btnLoad)) {
        // Starts in the folder remembered under "FFT"; whatever folder the chooser ends in is
        // stored again after the dialog closes, even on cancel.
        JFileChooser fc = new JFileChooser(Environment.getLastSelectedPath("FFT"));
        if(fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
          setTitle(Pool.languageFactory.getProperty("FFT_ANALYZER_DIALOG_TITLE") + ": " + fc.getSelectedFile().getName());
          try {
            // Only the ".wav" suffix (case-sensitive) picks the background WAVE path; any other
            // file is read as raw bytes on the event thread.
            if(fc.getSelectedFile().getName().endsWith(".wav")) {
              final File selFc = fc.getSelectedFile();
              // Set before the thread starts, so close handling and painting already see the
              // loading state.
              loading = true;
              loadingError = false;
              slider.setEnabled(false);
              buffer = new byte[0];
              componentController();
              Thread th = new Thread() {
                @Override
                public void run() {
                  try {
                    try(RandomAccessFile raf = new RandomAccessFile(selFc, "r")) {
                      // Four bytes per frame, two per channel: e.g. a 4044-byte file yields (4044
                      // - 44) / 4 = 1000 samples.
                      sBuffer = new short[((int) raf.length() - WAV_FILE_HEADER_LENGTH) / 4];
                      raf.seek(WAV_FILE_HEADER_LENGTH);
                      minValue = Double.MAX_VALUE;
                      maxValue = Double.MIN_VALUE;
                      for(int i = 0; i < sBuffer.length; i++) {
                        raf.read(leftSample);
                        raf.read(rightSample);
                        // Left and right 16-bit little-endian samples are converted by HexTool,
                        // summed and halved to one mono value; e.g. 1000 and -200 give 400.
                        sBuffer[i] = (short) ((HexTool.byteToShortIntLittleEndian(0, leftSample) + HexTool.byteToShortIntLittleEndian(0, rightSample)) / 2);
                        if(sBuffer[i] > maxValue)
                          maxValue = sBuffer[i];
                        if(sBuffer[i] < minValue)
                          minValue = sBuffer[i];
                      }
                      // Cleared before the event-thread update, so execute and the repaints it
                      // triggers draw data, not the loading notice.
                      loading = false;
                    }
                    // The slider and the displays are updated on the event thread.
                    SwingUtilities.invokeAndWait(() -> {
                      slider.setEnabled(true);
                      slider.setMinimum(0);
                      // The upper limit keeps a full window inside the samples, e.g. 1000000
                      // samples give 0..998976.
                      slider.setMaximum(sBuffer.length - FFT_WINDOW);
                      slider.setValue(0);
                      bufferStart = 0;
                      try {
                        execute();
                      } catch(Exception x) {
                        loadingError = true;
                      }
                    });
                  } catch(Exception e) {
                    // Any read failure also ends the loading state so closing and loading are
                    // possible again.
                    loading = false;
                    loadingError = true;
                  }
                  // Runs after success or failure and re-enables the load button on the event
                  // thread.
                  SwingUtilities.invokeLater(FftAnalyzer.this::componentController);
                }
              };
              th.start();
            } else {
              // Raw mode: the file length sets the buffer size, and sBuffer is cleared so execute
              // uses the byte branch.
              buffer = new byte[(int) fc.getSelectedFile().length()];
              sBuffer = new short[0];
              try(BufferedInputStream in = new BufferedInputStream(new FileInputStream(fc.getSelectedFile()))) {
                in.read(buffer);
                slider.setEnabled(true);
                slider.setMinimum(0);
                // Same window-limited range as the WAVE path, measured in bytes.
                slider.setMaximum(buffer.length - FFT_WINDOW);
                slider.setValue(0);
                bufferStart = 0;
                execute();
              }
            }
          }
          catch(Exception x) {
            JOptionPane.showMessageDialog(Environment.getRootParent(), "Couldn't load file.", "Encrypter-X", JOptionPane.ERROR_MESSAGE);
          }
          displayT.repaint();
          displayF.repaint();
        }
        // Remembers the chooser's last directory even when the dialog is cancelled.
        Environment.setLastSelectedPath("FFT", fc.getCurrentDirectory().getAbsolutePath());
      }
    }
  }
}
