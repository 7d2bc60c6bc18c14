package Common.GUITools;

import Common.language.tools.LanguageFactory;
import Common.skin.Loader;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Ein Dialogfenster mit mindestens den skalierbaren Buttons OK, CANCEL und HELP.
 * Bei den Buttons ist folgendes wichtig.
 * Zuerst kommt immer OK, als Zweites CANCEL und als Drittes HILFE.
 * HILFE sollte aber auch nur mit einem Grund verwendet werden,
 * da es den rechten Rand ausfüllt.
 * Zugriff auf die drei Buttons hätte man durch die freie Variablen:
 * <ul>
 * <li>protected JButton btOk;</li>
 * <li>protected JButton btCancel;</li>
 * <li>protected JButton btHelp;</li>
 * </ul>
 *
 * Gebrauch: <br>
 * <li>Abgeleitet von dieser Klasse.</li>
 * <li>Konstruktor aufrufen.</li>
 * <li>Komponenten des Dialoges zum Panel <code>componentsPanel</code> hinzufügen.</li>
 */
public abstract class OkCancelDialog extends JDialog implements KeyListener, ActionListener, FixedInsets {
  /** Dieses Panel sollte der Container aller Komponenten sein (ausgenommen der Buttons) */
  protected BackgroundPanel contentPanel;
  /** Innerhalb des ContentPanels, sind ein Panel für alle Komponeten und eines für die Knopfleiste. */
  protected JPanel componentsPanel;
  /** Buttonpanel mit Buttons für z.B. HELP, OK, ... */
  private JPanel buttonPanel;
  /** Leer-Panel, das zwischen Aux Button und Help Button liegt */
  private JPanel helpSpacePanel;
  /** Button OK */
  protected JButton btOk;
  /** Button Cancel */
  protected JButton btCancel;
  /** Button Aux */
  protected JButton btAux;
  /** Button Help */
  protected JButton btHelp;
  /** Legt fest ob der OK-Button sichtbar sein sollte */
  private boolean okVisible = true;
  /** Zeigt an, ob der Standard Ort gesetzt wurde. */
  protected final boolean hasNoLocation;
  /** Sichtbarkeit des Cancel-Buttons */
  private boolean cancelVisible = true;
  /** Sichtbarkeit des Aux-Buttons */
  private boolean auxVisible = false;
  /** Leer-Panel, das zwischen Cancel Button und OK Button liegt */
  private JPanel cancleSpacePanel;
  /** Leer-Panel, das zwischen Cancel Button und Aux Button liegt */
  private JPanel auxSpacePanel;
  /** Hält die Sprachinformationen */
  private LanguageFactory language;

  /**
   * Konstruktor
   * @param owner Dialog-Besitzer, von dem der Dialog eine Modalität erbt.
   * @param titel Dialog-Titel.
   * @param language Sprachinformation
   */
  public OkCancelDialog(JFrame owner, String titel, LanguageFactory language) {
    // With btnText null, every button takes its icon and text from the language keys.
    this(owner, titel, language, null);
  }

  /**
   * Konstruktor ohne default-Standort.
   * @param owner Dialog-Besitzer, von dem der Dialog eine Modalität erbt.
   * @param titel Dialog-Titel.
   * @param language Sprachinformation
   * @param btnText Buttontexte
   */
  public OkCancelDialog(JFrame owner, String titel, LanguageFactory language, String[] btnText) {
    this(owner, titel, language, btnText, null);
  }

  /**
   * Konstruktor ohne default-Standort.
   * @param owner Dialog-Besitzer, von dem der Dialog eine Modalität erbt.
   * @param titel Dialog-Titel.
   * @param language Sprachinformation
   * @param btnText Buttontexte
   * @param bkgndIcon Bild im Hintergrund
   */
  public OkCancelDialog(JFrame owner, String titel, LanguageFactory language, String[] btnText, ImageIcon bkgndIcon) {
    this(owner, titel, language, btnText, false, bkgndIcon);
  }

  /**
   * Konstruktor ohne default-Standort.
   * @param owner Dialog-Besitzer, von dem der Dialog eine Modalität erbt.
   * @param titel Dialog-Titel.
   * @param language Sprachinformation
   * @param btnText Buttontexte
   * @param btnNoDefaultLabels Wenn true, sind die Buttontexte konkrete Texte statt Sprachschlüssel
   * @param bkgndIcon Bild im Hintergrund
   */
  public OkCancelDialog(JFrame owner, String titel, LanguageFactory language, String[] btnText, boolean btnNoDefaultLabels, ImageIcon bkgndIcon) {
    // The dialog is modal, so setVisible(true) blocks the caller until the dialog is disposed.
    super(owner, titel, true);
    this.language = language;
    // init creates the buttons that addListeners registers on, so this order must stay. Swapped,
    // addListeners throws NullPointerException.
    init(btnText, bkgndIcon, btnNoDefaultLabels);
    addListeners();
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    hasNoLocation = true;
  }

  /**
   * Initialisiert alle Komponenten
   */
  private void init(String btnText[], ImageIcon bkgndIcon, boolean btnNoDefaultLabels) {
    setResizable(true);
    // Enabling window events makes processWindowEvent run even when no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    componentsPanel = GBA.getTransparentPanel();
    contentPanel = new BackgroundPanel(new GridBagLayout());
    contentPanel.setOpaque(false);
    contentPanel.setImage(bkgndIcon);

    buttonPanel = GBA.getTransparentPanel();
    helpSpacePanel = GBA.getTransparentPanel();
    auxSpacePanel = GBA.getTransparentPanel();
    cancleSpacePanel = GBA.getTransparentPanel();

    // Setup des Frames
    getContentPane().setLayout(new GridBagLayout());
    getContentPane().add(contentPanel, GBA.getLocationCeBoth(0, 0));

    //----------------------- Hinzufuegen der Panel zum ContentPanel -----------------------------
    componentsPanel.setLayout(new GridBagLayout());
    contentPanel.setLayout(new GridBagLayout());
    buttonPanel.setLayout(new GridBagLayout());

    // A null background makes each panel take its parent's background.
    buttonPanel.setBackground(null);
    componentsPanel.setBackground(null);

    //----------------------- Einfuegen der Controls in das ContenPanel -----------------------------
    if (btnText != null) {
      // btnText needs at least four entries in the order OK, Cancel, Aux, Help. A shorter array
      // throws ArrayIndexOutOfBoundsException. With btnNoDefaultLabels the entries are shown as
      // literal text and no icons are loaded.
      btOk = getButton("DIALOG_BUTTON_OK_IMAGE", btnText[0], btnNoDefaultLabels);
      btCancel = getButton("DIALOG_BUTTON_CANCEL_IMAGE", btnText[1], btnNoDefaultLabels);
      btAux = getButton("DIALOG_BUTTON_AUX_IMAGE", btnText[2], btnNoDefaultLabels);
      btHelp = getButton("DIALOG_BUTTON_HELP_IMAGE", btnText[3], btnNoDefaultLabels);
    } else {
      btOk = getButton("DIALOG_BUTTON_OK_IMAGE", "DIALOG_BUTTON_OK");
      btCancel = getButton("DIALOG_BUTTON_CANCEL_IMAGE", "DIALOG_BUTTON_CANCEL");
      btAux = getButton("DIALOG_BUTTON_AUX_IMAGE", "DIALOG_BUTTON_AUX");
      btHelp = getButton("DIALOG_BUTTON_HELP_IMAGE", "DIALOG_BUTTON_HELP");
    }
    // Aux starts hidden together with its spacer. hideAux(false) shows both again.
    hideAux(true);
    pack();

    btOk.requestFocusInWindow();

    // Hidden Aux and Help buttons still count here, so a long Aux label widens every button.
    this.setSameSize(btOk, btCancel, btHelp, btAux);
    // Columns alternate button and spacer: OK, spacer, Cancel, spacer, Aux, spacer, Help. Each
    // spacer is hidden together with one button (hideOk, hideAux, hideHelp), so hiding that button
    // leaves no double gap.
    buttonPanel.add(btOk,            GBA.getLocationCeNone(0,0,1,1,1,1,INS_0_0_0_0));
    buttonPanel.add(cancleSpacePanel,GBA.getLocationCeNone(1,0,1,1,1,1,INS_0_0_0_0));
    buttonPanel.add(btCancel,        GBA.getLocationCeNone(2,0,1,1,1,1,INS_0_0_0_0));
    buttonPanel.add(auxSpacePanel,   GBA.getLocationCeNone(3,0,1,1,1,1,INS_0_0_0_0));
    buttonPanel.add(btAux,           GBA.getLocationCeNone(4,0,1,1,1,1,INS_0_0_0_0));
    buttonPanel.add(helpSpacePanel,  GBA.getLocationCeNone(5,0,1,1,1,1,INS_0_0_0_0));
    buttonPanel.add(btHelp,          GBA.getLocationCeNone(6,0,1,1,1,1,INS_0_0_0_0));

    contentPanel.add(buttonPanel, GBA.getLocationSHori(0,1,1,1,1,0,INS_10_10_10_10));
    contentPanel.add(componentsPanel, GBA.getLocationCeBoth(0,0,1,1,1,1,INS_10_10_0_10));
  }

  /**
   * Setzt die Buttons auf die Größe des Größten
   * @param btn1 Button 1
   * @param btn2 Button 2
   * @param btn3 Button 3
   * @param btn4 Button 4
   */
  void setSameSize(JButton btn1, JButton btn2, JButton btn3, JButton btn4) {
    Dimension d1 = btn1.getPreferredSize();
    Dimension d2 = btn2.getPreferredSize();
    Dimension d3 = btn3.getPreferredSize();
    Dimension d4 = btn4.getPreferredSize();
    // Width and height are maximised separately. For example, 80x25 and 60x30 give 80x30 for all
    // four buttons.
    d1.width = d1.width > d2.width ? d1.width : d2.width;
    d1.height = d1.height > d2.height ? d1.height : d2.height;
    d1.width = d1.width > d3.width ? d1.width : d3.width;
    d1.height = d1.height > d3.height ? d1.height : d3.height;
    d1.width = d1.width > d4.width ? d1.width : d4.width;
    d1.height = d1.height > d4.height ? d1.height : d4.height;
    btn1.setPreferredSize(d1);
    btn2.setPreferredSize(d1);
    btn3.setPreferredSize(d1);
    btn4.setPreferredSize(d1);
    // Setting the current size as well shows the change before the next layout pass.
    btn1.setSize(d1);
    btn2.setSize(d1);
    btn3.setSize(d1);
    btn4.setSize(d1);
  }

  /**
   * Keine Reaktion
   * @param e Event
   */
  public void keyTyped(KeyEvent e) {
  }

  /**
   * Keine Reaktion
   * @param e Event
   */
  public void keyPressed(KeyEvent e) {
  }

  /**
   * Reagiert auf das Loslassen von F1, ENTER und ESCAPE
   * @param e Event
   */
  public void keyReleased(KeyEvent e) {
    // F1 goes through doClick and therefore actionPerformed, while Enter and Escape call the
    // handlers directly. A disabled button also disables its key.
    if (e.getKeyCode() == KeyEvent.VK_F1 && btHelp.isEnabled()) {
      btHelp.doClick();
    } else if (e.getKeyCode() == KeyEvent.VK_ENTER && btOk.isEnabled()) {
      onOk();
    }
    // This is checked outside the F1/Enter chain, so Escape is handled whatever the other keys
    // did.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE && btCancel.isEnabled()) {
      onCancel();
    }
  }

  /**
   * Fügt den Hörern alle Ereignissquellen hinzu
   */
  private void addListeners() {
    // Only OK, Cancel and Help get the key listener, so the keys work only while one of these
    // buttons has focus. Aux has no key listener.
    btOk.addKeyListener(this);
    btCancel.addKeyListener(this);
    btHelp.addKeyListener(this);

    btOk.addActionListener(this);
    btCancel.addActionListener(this);
    btAux.addActionListener(this);
    btHelp.addActionListener(this);
  }

  /**
   * Reagiert auf Buttons-Ereignisse.
   * @param e Event
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(btOk)) {
      onOk();
    } else if (e.getSource().equals(btCancel)) {
      onCancel();
    } else if (e.getSource().equals(btHelp)) {
      onHelp();
    } else if (e.getSource().equals(btAux)) {
      onAux();
    }
  }

  /**
   * Reaktion auf das Drücken der OK-Taste
   */
  public abstract void onOk();

  /**
   * Reaktion auf Abbrechen bzw. Schließen des Fensters
   */
  public abstract void onCancel();

  /**
   * Reaktion auf das Drücken der Hilfe-Taste
   */
  public abstract void onHelp();

  /**
   * Reaktion auf das Drücken der AUX-Taste
   */
  public void onAux() {
  }

  /**
   * Fängt das Schließen des Fensters ab
   * @param e Windows-Event
   */
  public void processWindowEvent(WindowEvent e) {
    // Super is not called, so registered WindowListeners receive no events and the default close
    // operation is not applied. Closing the window only calls onCancel, which must dispose the
    // dialog itself.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      onCancel();
    }
  }

  /**
   * Erzeugt einen Button, der durch reine Textzeile angegeben wird.
   * @param iconKey String mit der Eigenschaft und dem Namen einer Icondatei
   * @param textKey String mit der Eigenschaft eines Buttontextes
   */
  private JButton getButton(String iconKey, String textKey) {
    return getButton(iconKey, textKey, false);
  }

  /**
   * Erzeugt einen Button, der durch reine Textzeile angegeben wird.
   * @param iconKey String mit der Eigenschaft und dem Namen einer Icondatei
   * @param textKey String mit der Eigenschaft eines Buttontextes
   * @param noTextKeys Wenn true, werden keine Textkeys sondern konkrete Namen verwendet
   */
  private JButton getButton(String iconKey, String textKey, boolean noTextKeys) {
    JButton bt = new JButton();
    ImageIcon image = null;
    // Literal labels skip the icon lookup. Otherwise a loaded icon replaces the text, and the text
    // key is used only when no icon is found.
    if (noTextKeys == false) {
      String helpImageName = language.getProperty(iconKey);
      image = Loader.loadIcon(helpImageName, null);
      if (image != null) {
        bt.setIcon(image);
      }
    }
    if (image == null) {
      bt.setText(noTextKeys ? textKey : language.getProperty(textKey));
    }
    return bt;
  }

  /**
   * Setzt die Sichtbarkeit des OK Knopfes
   * @param b Sichtbarkeit des OK Knopfes
   */
  public void setVisibleOk(boolean b) {
    // Unlike hideOk, this leaves cancleSpacePanel as it is.
    okVisible = b;
    btOk.setVisible(b);
  }

  /**
   * Setzt die Sichtbarkeit des AUX Knopfes
   * @param b Sichtbarkeit des AUX Knopfes
   */
  public void setVisibleAux(boolean b) {
    // isAuxVisible reflects only this setter, not hideAux.
    auxVisible = b;
    btAux.setVisible(b);
  }

  /**
   * Setzt die Sichtbarkeit des Cancel Knopfes
   * @param b Sichtbarkeit des Cancel Knopfes
   */
  public void setVisibleCancel(boolean b) {
    cancelVisible = b;
    btCancel.setVisible(b);
  }

  /**
   * Gibt die Sichtbarkeit des OK Knopfes
   * @return Sichtbarkeit des OK Knopfes
   */
  public boolean isOkVisible() {
    return okVisible;
  }

  /**
   * Gibt die Sichtbarkeit des AUX Knopfes
   * @return Sichtbarkeit des AUX Knopfes
   */
  public boolean isAuxVisible() {
    return auxVisible;
  }

  /**
   * Gibt die Sichtbarkeit des Cancel Knopfes
   * @return Sichtbarkeit des Cancel Knopfes
   */
  public boolean isCancelVisible() {
    return cancelVisible;
  }

  /**
   * Setzt den Text für den OK-Button. Dabei wird das Bild gelöscht und eventuell müssen die anderen Buttons
   * auf die Größe des nun längsten Buttons angepasst werden
   * @param text Buttontext
   */
  public void setOkButtonText(String text) {
    // A fresh button measures the natural size of the new text, because btOk still holds the
    // common preferred size set by setSameSize. That size is the maximum of all four, and the
    // other buttons keep the old common size, so the buttons can grow here but never shrink.
    JButton bt = new JButton(text);
    btOk.setIcon(null);
    btOk.setText(text);
    btOk.setPreferredSize(bt.getPreferredSize());
    setSameSize(btOk, btCancel, btHelp, btAux);
  }

  /**
   * Setzt den Text für den Cancel-Button
   * @param text Buttontext
   */
  public void setCancelButtonText(String text) {
    JButton bt = new JButton(text);
    btCancel.setIcon(null);
    btCancel.setText(text);
    btCancel.setPreferredSize(bt.getPreferredSize());
    setSameSize(btOk, btCancel, btHelp, btAux);
  }

  /**
   * Setzt den Text für den Aux-Button
   * @param text Buttontext
   */
  public void setAuxButtonText(String text) {
    JButton bt = new JButton(text);
    btAux.setIcon(null);
    btAux.setText(text);
    btAux.setPreferredSize(bt.getPreferredSize());
    setSameSize(btOk, btCancel, btHelp, btAux);
  }

  /**
   * Gibt ein leeres Panel zurück, das denselben Ton wie dieser Dialog hat
   * @return Leeres Panel für Dialog
   */
  public JPanel getDefaultPanel() {
    JPanel dummy = new JPanel();
    // A null background makes the panel inherit the colour of whatever container it is added to.
    dummy.setBackground(null);
    return dummy;
  }

  /**
   *  Schließt den Dialog
   */
  public void dispose() {
    super.dispose();
  }

  /**
   * Verbirgt oder zeigt den Hilfebutton
   * @param hide True Wenn verborgen werden soll
   */
  public void hideHelp(boolean hide) {
    btHelp.setVisible(!hide);
    helpSpacePanel.setVisible(!hide);
  }

  /**
   * Verbirgt oder zeigt den Auxbutton
   * @param hide True Wenn verborgen werden soll
   */
  public void hideAux(boolean hide) {
    btAux.setVisible(!hide);
    auxSpacePanel.setVisible(!hide);
  }

  /**
   * Verbirgt oder zeigt den OKbutton
   * @param hide True Wenn verborgen werden soll
   */
  public void hideOk(boolean hide) {
    btOk.setVisible(!hide);
    cancleSpacePanel.setVisible(!hide);
    okVisible = !hide;
  }

  /**
   * Gibt das ComponentsPanel zurück. Alle Komponenten werden dort hinzugefügt
   * @return Panel für alle Komponenten
   */
  public JPanel getComponentsPanel() {
    return componentsPanel;
  }

  /**
   * Positioniert diesen Dialog auf dem Bildschirm zentriert
   */
  public void centerOnScreen() {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    // Call this after pack, because width and height are 0 before. Example: a 1920x1080 screen and
    // a 400x300 dialog give location 760,390.
    this.setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);
  }
}
