/*
 * A non-modal documentation window with three pages (information, warnings and recommendations)
 * that share one grid cell; the buttons switch which page is visible. Unless it is built with
 * noLanguageChangeNecessary, the pages and the dialog itself listen for language changes from the
 * moment init runs until dispose. setVisible and dispose also set the model's flag for whether the
 * documentation is open. The window stays on top and is excluded from the modality of other
 * dialogs.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.language.tools.LanguageChangeListener;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.dialogs.documentation.InformationPage;
import de.belvivia.encrypter.dialogs.documentation.RecommendationsPage;
import de.belvivia.encrypter.dialogs.documentation.WarningsPage;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class DocuDialog extends JDialog implements ActionListener,
    LanguageChangeListener {
  /**
   * This is used as the preferred size, and the dialog is not resizable, so the window keeps this
   * size.
   */
  private final Dimension SIZE = new Dimension(700, 450);

  private JPanel contentPanel;

  private JPanel buttonPanel;

  private JButton btWarning;

  private JButton btRecommendation;

  private JButton btInformation;

  private final InformationPage infos = new InformationPage();

  private final WarningsPage warnings = new WarningsPage();

  private final RecommendationsPage recommendations = new RecommendationsPage();

  /**
   * This flag controls both the listener registration in init and the removal in dispose, so the
   * two always match.
   */
  private final boolean noLanguageChangeNecessary;

  /**
   * The default constructor follows language changes.
   */
  public DocuDialog() {
    this(false);
  }

  public DocuDialog(boolean noLanguageChangeNecessary) {
    // The final false makes the dialog non-modal.
    super(Environment.getRootParent(), Pool.languageFactory
        .getProperty("DOCU_DIALOG_TITLE"), false);
    this.noLanguageChangeNecessary = noLanguageChangeNecessary;
    init();
  }

  private void init() {
    setIconImage(Environment.getRootParent().getIconImage());
    setName("DOCU_DIALOG_TITLE");
    setPreferredSize(SIZE);
    setResizable(false);
    // Lets processWindowEvent receive window events.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Only the information page is visible at first.
    warnings.setVisible(false);
    recommendations.setVisible(false);

    // The background image is loaded from the resource named by the DOCU_DIALOG_BKGND property.
    contentPanel = new AttractivePanel(Loader.loadIcon(Environment
        .getDefaultResourcesPath(),
        Environment.getProperty("DOCU_DIALOG_BKGND"), null));
    buttonPanel = new JPanel();
    getContentPane().setLayout(new GridBagLayout());
    contentPanel.setLayout(new GridBagLayout());
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setOpaque(false);
    getContentPane().add(contentPanel, GBA.getLocationCeBoth(0, 1));

    btInformation = createButton("DOCU_BUTTON_INFO", "TT_DOCU_BUTTON_INFO");
    btWarning = createButton("DOCU_BUTTON_WARN", "TT_DOCU_BUTTON_WARN");
    btRecommendation = createButton("DOCU_BUTTON_RECOM",
        "TT_DOCU_BUTTON_RECOM");
    setSameSize(btInformation, btRecommendation, btWarning);
    btInformation.requestFocusInWindow();
    // Fillers with weight 1.0 in columns 0, 2, 4 and 6 surround the three buttons, giving equal
    // gaps: filler, info, filler, recommendation, filler, warning, filler.
    buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(0, 0, 1,
        1, 1.0, 0.0, GBA.INS_0_0_0_0));
    buttonPanel.add(btInformation, GBA.getLocationCeNone(1, 0, 1, 1, 0.0, 0.0,
        GBA.INS_0_0_0_0));
    buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(2, 0, 1,
        1, 1.0, 0.0, GBA.INS_0_0_0_0));
    buttonPanel.add(btRecommendation, GBA.getLocationCeNone(3, 0, 1, 1, 0.0,
        0.0, GBA.INS_0_0_0_0));
    buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(4, 0, 1,
        1, 1.0, 0.0, GBA.INS_0_0_0_0));
    buttonPanel.add(btWarning, GBA.getLocationCeNone(5, 0, 1, 1, 0.0, 0.0,
        GBA.INS_0_0_0_0));
    buttonPanel.add(GBA.getTransparentPanel(), GBA.getLocationCeNone(6, 0, 1,
        1, 1.0, 0.0, GBA.INS_0_0_0_0));
    // The button row sits at the bottom in row 1, while all three pages share the cell at row 0,
    // so visibility alone decides which page shows.
    contentPanel.add(buttonPanel, GBA.getLocationSHori(0, 1, 1, 1, 1.0, 0.0,
        GBA.INS_10_10_10_10));

    contentPanel.add(infos, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 1.0,
        GBA.INS_10_10_0_10));
    contentPanel.add(warnings, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 1.0,
        GBA.INS_10_10_0_10));
    contentPanel.add(recommendations, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0,
        1.0, GBA.INS_10_10_0_10));
    if (!noLanguageChangeNecessary) {
      Pool.languageFactory.addLanguageChangeListener(infos);
      Pool.languageFactory.addLanguageChangeListener(warnings);
      Pool.languageFactory.addLanguageChangeListener(recommendations);
      Pool.languageFactory.addLanguageChangeListener(this);
    }
    // pack must come before centerOverScreen, because centring uses getWidth and getHeight.
    pack();
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    contentPanel.updateUI();
    centerOverScreen();
    // With TOOLKIT_EXCLUDE, modal dialogs elsewhere in the application do not block this window.
    setModalExclusionType(Dialog.ModalExclusionType.TOOLKIT_EXCLUDE);
    setAlwaysOnTop(true);
    toFront();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.Window#setVisible(boolean)
   */
  public void setVisible(boolean b) {
    // Each call sets the model's documentation flag to true, and dispose sets it back to false.
    Pool.model.setDocuActive(true);
    super.setVisible(b);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.Window#dispose()
   */
  public void dispose() {
    if (!noLanguageChangeNecessary) {
      Pool.languageFactory.removeLanguageChangeListener(infos);
      Pool.languageFactory.removeLanguageChangeListener(warnings);
      Pool.languageFactory.removeLanguageChangeListener(recommendations);
      Pool.languageFactory.removeLanguageChangeListener(this);
    }
    Pool.model.setDocuActive(false);
    super.dispose();
  }

  private void centerOverScreen() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(screenSize.width / 2 - this.getWidth() / 2, screenSize.height
        / 2 - this.getHeight() / 2);
  }

  /**
   * Each button shows its own page and hides the other two, so exactly one page is visible after
   * any click.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(btInformation)) {
      warnings.setVisible(false);
      recommendations.setVisible(false);
      infos.setVisible(true);
    } else if (e.getSource().equals(btWarning)) {
      infos.setVisible(false);
      recommendations.setVisible(false);
      warnings.setVisible(true);
    } else if (e.getSource().equals(btRecommendation)) {
      infos.setVisible(false);
      warnings.setVisible(false);
      recommendations.setVisible(true);
    }
  }

  /**
   * Both branches pass the event on; with DISPOSE_ON_CLOSE, closing the window calls the dispose
   * override above, which removes the listeners and clears the flag.
   */
  protected void processWindowEvent(WindowEvent e) {
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      super.processWindowEvent(e);
    else
      super.processWindowEvent(e);
  }

  /**
   * The dialog itself handles the clicks, in actionPerformed.
   */
  private JButton createButton(String textKey, String tooltipKey) {
    JButton btn = new JButton(Pool.languageFactory.getProperty(textKey));
    btn.setToolTipText(Pool.languageFactory.getProperty(tooltipKey));
    btn.addActionListener(this);
    return btn;
  }

  /**
   * Gives all three buttons a width of the widest text plus 36 and the height of the tallest
   * preferred height, measured with btn1's font; texts of 80, 95 and 70 pixels give a width of
   * 131.
   */
  private void setSameSize(JButton btn1, JButton btn2, JButton btn3) {
    FontMetrics fm = btn1.getFontMetrics(btn1.getFont());
    Dimension d1 = btn1.getPreferredSize();
    Dimension d2 = btn2.getPreferredSize();
    Dimension d3 = btn3.getPreferredSize();

    // The preferred width is replaced by the bare text width, so the only padding is the 36 added
    // below.
    d1.width = fm.stringWidth(btn1.getText());

    d2.width = fm.stringWidth(btn2.getText());
    d3.width = fm.stringWidth(btn3.getText());
    d1.width = d1.width > d2.width ? d1.width : d2.width;
    d1.height = d1.height > d2.height ? d1.height : d2.height;
    d1.width = d1.width > d3.width ? d1.width : d3.width;
    d1.height = d1.height > d3.height ? d1.height : d3.height;

    d1.width += 36;
    btn1.setPreferredSize(d1);
    btn2.setPreferredSize(d1);
    btn3.setPreferredSize(d1);

    btn1.setSize(d1);
    btn2.setSize(d1);
    btn3.setSize(d1);
  }

  /**
   * Texts and tooltips are read again for the new language, then the sizes are recomputed because
   * translated labels can differ in length.
   */
  public void languageChanged(String code) {
    updateButton(btInformation, "DOCU_BUTTON_INFO", "TT_DOCU_BUTTON_INFO");
    updateButton(btWarning, "DOCU_BUTTON_WARN", "TT_DOCU_BUTTON_WARN");
    updateButton(btRecommendation, "DOCU_BUTTON_RECOM", "TT_DOCU_BUTTON_RECOM");
    setSameSize(btInformation, btWarning, btRecommendation);
    validate();
  }

  private void updateButton(JButton btn, String key, String tt_key) {
    btn.setText(Pool.languageFactory.getProperty(key));
    btn.setToolTipText(Pool.languageFactory.getProperty(tt_key));
  }

}
