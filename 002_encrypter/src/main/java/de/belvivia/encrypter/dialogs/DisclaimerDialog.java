/*
 * Shows disclaimer lines read from the language properties, with a language switcher, OK and
 * Cancel buttons and an optional extra button that opens another dialog. init registers the
 * dialog, and the extra dialog if one is given, with the LanguageFactory, and dispose undoes those
 * registrations. The dialog's height grows with the number of text lines, and it is centred on the
 * screen. After the dialog closes, callers read isOkButtonPressed.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.LanguagePanel;
import Common.language.tools.LanguageChangeListener;
import Common.language.tools.LanguageFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DisclaimerDialog extends OkCancelDialog implements
    LanguageChangeListener {
  private final ArrayList<String> disclaimerTexts = new ArrayList<String>();

  private final ArrayList<JLabel> disclaimerLabels = new ArrayList<JLabel>();

  private boolean okButtonPressed = false;

  private final Properties props;

  /**
   * Only column 1 of rows 0 and 1 is read here, to measure button widths, so the array needs at
   * least two rows of two entries.
   */
  private final String[][] btnTexts;

  private Dimension dialogSize;

  private final int DIALOG_WIDTH = 780;

  private final LanguageFactory factory;

  private final JDialog additionalDialog;

  public DisclaimerDialog(JFrame owner, String[][] btnTexts, String resPath,
      JDialog dlg, LanguageFactory factory) {
    super(owner, factory.getProperty("DISCLAIMER"), "DLG_BKGND", btnTexts);
    this.additionalDialog = dlg;
    this.factory = factory;
    this.props = factory.getProperties();
    this.btnTexts = btnTexts;
    init();

  }

  /**
   * This undoes every registration made in init, so the factory keeps no reference to a closed
   * window.
   */
  public void dispose() {
    factory.removeLanguageChangeListener(this);
    factory.unregisterWindow(this);
    if(additionalDialog != null)
      factory.unregisterWindow(additionalDialog);
    super.dispose();
  }

  public void onOk() {
    okButtonPressed = true;
    dispose();
  }

  public void onCancel() {
    dispose();

  }

  /**
   * The help button is only made visible when additionalDialog is non-null.
   */
  public void onHelp() {
    additionalDialog.setVisible(true);
  }

  /**
   * Centres dialogSize within the given area; for example, at a screen width of 1920 and a width
   * of 780, x = 0 + (1920 - 780) / 2 = 570.
   */
  private void placeWindow(Point parentLocation, Dimension parentSize) {

    Point ownLocation = new Point((int)(parentLocation.x + (parentSize
        .getWidth() - dialogSize.getWidth()) / 2), (int)(parentLocation.y + (parentSize
        .getHeight() - dialogSize.getHeight()) / 2));

    setLocation(ownLocation);
    setSize(dialogSize);
  }

  private void init() {
    setName("DISCLAIMER");
    factory.registerWindow(this);
    factory.addLanguageChangeListener(this);
    
    btOk.setName("DISCLAIMER_OK");
    btCancel.setName("DISCLAIMER_CANCEL");
    // The help button stays hidden unless an additional dialog is given; in that case its name,
    // text and "TT_" tooltip key are all taken from that dialog's name.
    hideHelp(true);
    if (additionalDialog != null) {
      factory.registerWindow(additionalDialog);
      btHelp.setName(additionalDialog.getName());
      btHelp.setText(factory.getProperty(additionalDialog.getName()));
      btHelp.setToolTipText(factory
          .getProperty("TT_" + additionalDialog.getName()));
      hideHelp(false);
    }
    getDisclaimerTexts();
    setupComponents();
    // Each text line adds 28 pixels to a 200-pixel base, so five lines give a height of 340.
    dialogSize = new Dimension(DIALOG_WIDTH, 200 + disclaimerTexts.size() * 28);
    setPreferredSize(dialogSize);
    btOk.setFont(btOk.getFont().deriveFont(Font.BOLD));
    btCancel.setFont(btOk.getFont().deriveFont(Font.BOLD));
    Graphics g = btOk.getGraphics();
    FontMetrics fm = g.getFontMetrics();
    // Each button gets 1.5 times the wider of the two texts by 32 pixels; a widest text of 60
    // pixels gives 90 by 32.
    Dimension btnSize = new Dimension((int)(Math.max(fm
        .stringWidth(btnTexts[0][1]), fm.stringWidth(btnTexts[1][1])) * 1.5),
        32);
    btOk.setPreferredSize(btnSize);
    btCancel.setPreferredSize(btnSize);
    setSameSize(btOk, btCancel, btHelp);
    arrangeComponents();
    pack();
    // Passing the origin and the screen size centres the dialog on the whole screen.
    placeWindow(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
    setResizable(false);
    toFront();
  }

  public boolean isOkButtonPressed() {

    return okButtonPressed;
  }

  /**
   * Reads DISCLAIMER_TEXTS_0, _1 and so on, with "###" as the default for a missing key. The first
   * gap in the numbering ends the list, and so does a value that is literally "###".
   */
  private void getDisclaimerTexts() {
    int count = 0;
    String line;
    do {
      line = props.getProperty(
          "DISCLAIMER_TEXTS_" + Integer.toString(count++), "###");

      if (!line.equals("###"))
        disclaimerTexts.add(line);
    } while (!line.equals("###"));
  }

  private void setupComponents() {
    Font newFont = null;
    // Every label gets the same bold italic 16-point font, derived from the first label's font.
    for (int i = 0; i < disclaimerTexts.size(); i++) {
      JLabel lb = new JLabel(disclaimerTexts.get(i));
      // Each label is named after the property key its text came from.
      lb.setName("DISCLAIMER_TEXTS_" + Integer.toString(i));
      disclaimerLabels.add(lb);
      if (newFont == null) {
        newFont = disclaimerLabels.get(disclaimerLabels.size() - 1).getFont();
        newFont = newFont.deriveFont(Font.BOLD | Font.ITALIC, 16.0f);
        Font oldFont = btOk.getFont();
        btOk.setFont(newFont);
        btOk.getGraphics();
        btOk.setFont(oldFont);
      }

      disclaimerLabels.get(disclaimerLabels.size() - 1).setFont(newFont);
    }

  }

  private void arrangeComponents() {
    LanguagePanel lpnl = new LanguagePanel(factory.getOwnerPrefix(), factory
        .getLanguageCodesList(), factory.getLanguagesTooltipList(), factory,
        12, true);
    lpnl.setOpaque(false);
    componentsPanel.setOpaque(false);
    JPanel ap = GBA.getTransparentPanel();
    // There is one row per line, and a filler in the last row takes up the leftover space so the
    // text sits at the top.
    for (int row = 0; row < disclaimerLabels.size(); row++) {
      ap.add(disclaimerLabels.get(row), GBA.getLocationCeHori(0, row, 1.0, 0.0,
          GBA.INS_5_0_5_0));
    }
    ap.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0,
        disclaimerLabels.size()));
    // The language switcher goes in the top row and the text block below it.
    componentsPanel.add(lpnl, GBA.getLocationCeHori(0, 0, 1.0, 0.0,
        GBA.INS_5_5_5_5));
    componentsPanel.add(ap, GBA.getLocationCeBoth(0, 1));

  }

  /**
   * A language switch can change the button texts, so the layout is redone and the buttons are
   * made the same size again.
   */
  public void languageChanged(String code) {
    validate();
    setSameSize(btOk, btCancel, btHelp);
    validate();
  }
}
