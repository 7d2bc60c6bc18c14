/*
 * Opens a key file, counts how often each byte value 0..255 occurs after the point returned by
 * KeyFile.getKeyStartingPoint, and draws those counts, scaled so the most frequent value reaches
 * 1.0, as a curve in a 255-pixel-wide chart. KeyQualityAssessor supplies two values that are drawn
 * as a blue horizontal line and a shaded band and printed next to the file name and its key size
 * in kB. actionPerformed handles the open button and calls calculate, which fills norm,
 * qualityValues, key and bundleFile; Display.paintComponent reads them only while source is
 * non-null.
 */
package de.belvivia.encrypter.analyses;

import Common.GUITools.GBA;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.OkCancelDialog;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.tools.HexTool;
import de.belvivia.encrypter.tools.KeyFileFileFilter;
import de.belvivia.encrypter.tools.KeyQualityAssessor;
import de.belvivia.encrypter.tools.Tools;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * @project Encrypter_X
 * @package de.belvivia.encrypter.analyses
 *
 * Calculates the frequency of appearance for bytes in a file.
 */

public class KeyAnalyzer extends OkCancelDialog {

  // region Constants
  private final Dimension SIZE = new Dimension(600, 440);
  private final Dimension BUTTON_SIZE = new Dimension(32, 32);

  // endregion Constants

  // region Attributes
  private String source = null;
  /**
   * Relative frequency per byte value, 0..1; reused across loads and overwritten from index 1
   * upward.
   */
  private final float[] norm = new float[256];
  /**
   * Filled by calculate; index 0 is drawn as the blue line and printed directly, index 1 sets the
   * shaded band and is printed as 1 minus its value.
   */
  private Double[] qualityValues;
  private JButton btnOpen;
  private File bundleFile;
  private Image img;
  private byte[] key;
  private Display display;

  // endregion Attributes

  // region Construction / Dispose
  public KeyAnalyzer() {
    super(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_ANALYZER_DIALOG_TITLE"), "KEY_ANALYZER_DIALOG_BKGND");
    init();
  }
  // endregion Construction / Dispose

  // region Model

  private void init() {
    hideHelp(true);
    btCancel.setVisible(false);
    btOk.setVisible(false);
    ImageIcon icon = Loader.loadIcon(Environment.getDefaultResourcesPath(), "open.png", null);
    btnOpen = new JButton(icon);
    btnOpen.setPreferredSize(BUTTON_SIZE);
    btnOpen.addActionListener(this);
    btnOpen.setBorder(null);
    icon = Loader.loadIcon(Environment.getDefaultResourcesPath(), "openOver.png", null);
    btnOpen.setRolloverIcon(icon);
    btnOpen.setToolTipText(Pool.languageFactory.getProperty("TT_KA_BTN_OPEN"));
    // btnOpen must already exist here, because Display.init adds it to its own layout.
    display = new Display();
    setPreferredSize(SIZE);
    // Drawn at the chart's top right on every paint.
    img = Loader.loadIcon(Environment.getDefaultResourcesPath(), "appIcon_3_64.png", null).getImage();
    getComponentsPanel().add(display, GBA.getLocationCeBoth(0, 0));
    pack();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(screenSize.width/2 - getWidth()/2, screenSize.height/2 - getHeight()/2);
  }

  /**
   * Calculates byte frequency and fills the normalized array
   * @throws Exception if anything goes wrong
   */
  private void calculate() throws Exception {
    if(source!=null) {
      bundleFile = new File(source);
      // The whole file is held in memory, since both the counting and the key-size label use key.
      key = new byte[(int)bundleFile.length()];
      try(BufferedInputStream bis = new BufferedInputStream(new FileInputStream(source))) {
        bis.read(key);
      }
      // One counter per byte value; the counted range starts after the starting point KeyFile
      // finds.
      int counts[] = new int[256];
      int max=0;
      // read starting point
      int start = KeyFile.getKeyStartingPoint(key);
      // calculate
      for(int j=start; j<key.length; j++) {
        byte b = key[j];
        // HexTool.byteToInt supplies the counts index for each signed byte, so a value of 255 must
        // map to 255 rather than -1.
        counts[HexTool.byteToInt(b)]++;
      }
      // The peak count becomes the normaliser, so the most frequent byte value plots at exactly
      // 1.0.
      for(int c : counts)
        if(c>max)
          max = c;
      // E.g. counts of 40 for value 7 and a peak of 80 give norm[7] = 0.5; norm[0] stays 0 and is
      // not plotted.
      for(int i=1; i<norm.length; i++)
        norm[i] = (float)counts[i]/(float)max;
      // assess quality
      KeyQualityAssessor kqa = new KeyQualityAssessor();
      // Assessed on the whole file, including any bytes before the counting starting point.
      qualityValues = kqa.determineQuality(key);
      display.repaint();
    }
  }
  // endregion Model

  // region Controller
  @Override
  public void actionPerformed(ActionEvent e) {
    if(e.getSource().equals(btnOpen)) {
      JFileChooser fc = new JFileChooser(Environment.getLastSelectedPath("KA"));
      fc.setFileFilter(new KeyFileFileFilter(Pool.languageFactory.getProperty("KEY_FILE_FOR_FILTER")));
      fc.setAcceptAllFileFilterUsed(false);
      if(fc.showOpenDialog(this)==JFileChooser.APPROVE_OPTION) {
        // source doubles as the flag that tells the painter data is ready.
        source = fc.getSelectedFile().getAbsolutePath();
        try {
          calculate();
        } catch(Exception x) {
          // Resetting source stops the painter from reading partly updated fields after a failure.
          source = null;
          display.repaint();
          JOptionPane.showMessageDialog(this, Pool.languageFactory.getProperty("CALC_FAILED"), Pool.languageFactory.getProperty("APPLICATION_TITLE"), JOptionPane.ERROR_MESSAGE);
        }
      }
      // Stored even when the chooser is cancelled.
      Environment.setLastSelectedPath("KA", fc.getCurrentDirectory().getAbsolutePath());
    }
    else
      super.actionPerformed(e);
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
  // endregion Controller

  // region Painter

  class Display extends JPanel {

    private final int LEFT_BORDER = 30;
    private final int RIGHT_BORDER = 30;
    private final int TOP_BORDER = 30;
    private final int BOTTOM_BORDER = 30;

    /**
     * Byte values labelled on the x axis; each sits at LEFT_BORDER plus the value in pixels.
     */
    private final int[] HORI_TEXTS = {0, 64, 128, 192, 255};

    public Display() {
      init();
    }

    private void init() {
      setLayout(new GridBagLayout());
      // The open button floats at the top right inside the painted chart area.
      add(btnOpen, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(110, 0, 0, 50), 0, 0));
    }

    @Override
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      int hMax = getHeight();
      // Baseline and plot height: e.g. a 440-pixel panel gives y0 = 410 and DY = 380, so a
      // frequency of 0.5 lands at y = 220.
      int y0 = hMax-BOTTOM_BORDER;
      int DY = y0-TOP_BORDER;
      // graph background
      g.setColor(Color.WHITE);
      g.fillRect(LEFT_BORDER, TOP_BORDER, 255, y0-TOP_BORDER);
      // image background
      g.drawImage(img, getWidth()-RIGHT_BORDER-img.getWidth(null), TOP_BORDER, null);
      // axes
      g.setColor(Color.BLACK);
      // graph
      if(source!=null) {
        g.setColor(new Color(128, 128, 255, 20));
        // Shades from the top down to the height given by 1 minus qualityValues[1], measured from
        // the chart top.
        g.fillRect(LEFT_BORDER, TOP_BORDER, 255, (int)(DY*(1.0-qualityValues[1])));
        // Same mapping as the frequency curve, so the line is comparable to the normalised counts.
        int y = (int)(y0 - DY*qualityValues[0]);
        g.setColor(Color.BLUE);
        g.drawLine(LEFT_BORDER, y, LEFT_BORDER+255, y);
        g.setColor(Color.BLACK);
        // One pixel per byte value, linking value i to i+1 from 1 to 255.
        for(int i=1; i<norm.length-1; i++)
          g.drawLine(LEFT_BORDER+i, (int)(y0 - DY*norm[i]), LEFT_BORDER+i+1, (int)(y0 - DY*norm[i+1]));
      }
      g.drawLine(LEFT_BORDER, y0, LEFT_BORDER+255, y0);
      g.drawLine(LEFT_BORDER, y0, LEFT_BORDER, TOP_BORDER);
      int x, x0, y;
      // text
      FontMetrics fm = g.getFontMetrics();
      y = y0+fm.getHeight();
      for(int j=0; j<HORI_TEXTS.length; j++) {
        String str = Integer.toString(HORI_TEXTS[j]);
        x0 = LEFT_BORDER + HORI_TEXTS[j];
        x = x0 - fm.stringWidth(str)/2;
        g.drawLine(x0, y0-2, x0, y0+2);
        g.drawString(str, x, y);
      }
      x=LEFT_BORDER-2;
      // Ten y-axis ticks at 0.1 steps, right-aligned 4 pixels left of the axis.
      for(int j=1; j<=10; j++) {
        String str = Tools.getFormatted("%1$3.1f", j/10.0);
        y = y0 - (int)(DY*j/10.0);
        g.drawLine(x, y, x+4, y);
        g.drawString(str, x-4-fm.stringWidth(str), y+fm.getHeight()/2);
      }
      // label
      int leftTextBorder = getWidth()-230;
      int topTextBorder = getHeight()-100;
      if(source!=null) {
        g.drawString(Pool.languageFactory.getProperty("DISP_KEY_BUNDLE_NAME"), leftTextBorder, topTextBorder - fm.getHeight() * 6);
        g.drawString(bundleFile.getName(), leftTextBorder, topTextBorder - fm.getHeight() * 5);
        g.drawString(Pool.languageFactory.getProperty("DISP_KEY_BUNDLE_SIZE"), leftTextBorder, topTextBorder - fm.getHeight() * 3);
        // Size of the data KeyFile.getPureKeyData returns, rounded to whole kB; e.g. 2560 bytes
        // show as 3kB.
        g.drawString(Integer.toString(Math.round((float)KeyFile.getPureKeyData(key).length/1024f))+"kB", leftTextBorder, topTextBorder - fm.getHeight() * 2);
        g.drawString(Pool.languageFactory.getProperty("DISP_EQ_DIST"), leftTextBorder, topTextBorder);
        g.drawString(Tools.getFormatted("%1$6.4f", qualityValues[0].doubleValue()), leftTextBorder, topTextBorder + fm.getHeight());
        g.drawString(Pool.languageFactory.getProperty("DISP_SCATTERING"), leftTextBorder, topTextBorder + fm.getHeight() * 3);
        // Shown as 1 minus qualityValues[1], matching the height of the shaded band.
        g.drawString(Tools.getFormatted("%1$6.4f", (1.0-qualityValues[1].doubleValue())), leftTextBorder, topTextBorder + fm.getHeight() * 4);
      }
    }
  }

  // endregion Painter
}
