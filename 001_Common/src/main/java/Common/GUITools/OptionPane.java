package Common.GUITools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Ähnlich JOptionPane.
 */
public class OptionPane extends AttractivePanel implements ActionListener {
  /** Ein temporärer Dialog, der innerhalb der statischen Methode gebildet wird */
  private static JDialog dialog;
  /**
   * The option and return values follow JOptionPane: YES and OK are 0, NO is 1, CANCEL is 2, and
   * CLOSED and DEFAULT are -1.
   */
  public static final int DEFAULT_OPTION = -1;
  public static final int YES_NO_OPTION = 0;
  public static final int YES_NO_CANCEL_OPTION = 1;
  public static final int OK_CANCEL_OPTION = 2;
  public static final int YES_OPTION = 0;
  public static final int NO_OPTION = 1;
  public static final int CANCEL_OPTION = 2;
  public static final int OK_OPTION = 0;
  public static final int CLOSED_OPTION = -1;
  public static int MESSAGE_TYPE_COUNT = 4;
  /**
   * Message types 0 to 3 index typeIcons. PLAIN_MESSAGE (-1) skips the icon lookup.
   */
  public static final int ERROR_MESSAGE = 0;
  public static final int INFORMATION_MESSAGE = 1;
  public static final int WARNING_MESSAGE = 2;
  public static final int QUESTION_MESSAGE = 3;
  public static final int PLAIN_MESSAGE = -1;
  /**
   * The BUTTON_* indices below point into buttonContents and buttons and differ from the returned
   * values. The OK button sits at index 3 but returns OK_OPTION, which is 0.
   */
  public static final int BUTTON_COUNT = 4;
  /** Index des Yes-Buttons im Feld der Buttons */
  public static final int BUTTON_YES_OPTION = 0;
  /** Index des No-Buttons im Feld der Buttons */
  public static final int BUTTON_NO_OPTION = 1;
  /** Index des Cancle-Buttons im Feld der Buttons */
  public static final int BUTTON_CANCEL_OPTION = 2;
  /** Index des OK-Buttons im Feld der Buttons */
  public static final int BUTTON_OK_OPTION = 3;
  private static ImageIcon backgroundImage = null;
  private Icon icon = null;
  private Object message;              ///< Dargestellte Nachricht eines Panels
  private Object options[];            ///< Eventuelle Optionen
  private Object initialValue;         ///< Der initial selektierte Wert
  private int optionType;              ///< Festgelegte Buttons bzw. deren Reaktion
  private int messageType = PLAIN_MESSAGE; ///< Der Type der Nachricht (Fehler, Warnung, ...)
  private int selectedOption = CLOSED_OPTION; ///< Auswahl während des Dialogs
  private JButton yesButton;           ///< Button für JA
  private JButton noButton;            ///< Button für NEIN
  private JButton okButton;            ///< Button für Ok
  private JButton cancleButton;        ///< Button für Abbrechen bzw. CANCEL
  /**
   * Indexed by the BUTTON_* constants. A slot stays null when the option type does not create that
   * button.
   */
  private JButton buttons[] = new JButton[4];          ///< Alle Buttons nach Index
  /**
   * The array needs one entry per message type 0 to 3. A shorter array makes init throw
   * ArrayIndexOutOfBoundsException for the missing types.
   */
  public static void setTypeIcons(Icon[] typeIcons) {
    OptionPane.typeIcons = typeIcons;
  }

  /** Icons für die Messagetypen */
  private static Icon[] typeIcons = {null, null, null, null};
  public static int fontStyle = -1;
  public static float fontSize = 10;
  public static String getButtonContent(int index) {
    return buttonContents[index];
  }

  /**
   * buttonContents is static, so the new text applies to every later dialog until
   * resetButtonContents.
   */
  public static void setButtonContent(int inx, String text) {
    buttonContents[inx] = text;
  }

  private static String buttonContents[] = {"Yes", "No", "Cancle",  "Ok"};
  private static String DEFAULT_BUTTON_CONTENTS[] = {"Yes", "No", "Cancle",  "Ok"};

  /**
   * Setzt die Standard-Buttontexte.
   */
  public static void resetButtonContents() {
    // This creates a fresh array, so an array passed earlier to setButtonContents is not
    // overwritten.
    buttonContents = new String[DEFAULT_BUTTON_CONTENTS.length];
    for (int inx = 0; inx < DEFAULT_BUTTON_CONTENTS.length; inx++) {
      buttonContents[inx] = DEFAULT_BUTTON_CONTENTS[inx];
    }
  }

  /**
   * Setzt neue Buttontexte.
   */
  public static void setButtonContents(String[] contents) {
    // This keeps the caller's array itself, so later changes to it show up in later dialogs. It
    // needs four entries in BUTTON_* order.
    buttonContents = contents;
  }

  /**
   * Hintergrundgrafik setzen.
   */
  public static void setBackgroundImage(ImageIcon icon) {
    backgroundImage = icon;
  }

  /** Vordergrundfarbe der Nachricht */
  public static Color foregroundColor = new Color(0, 0, 0);

  /**
   * Konstruktor
   * @param message Nachricht
   * @param messageType WARNING_MESSAGE usw.
   * @param optionType YES_NO_OPTION usw.
   */
  private OptionPane(Object message, int messageType, int optionType) {
    this(message, messageType, optionType, null);
  }

  /**
   * Konstruktor
   * @param message Nachricht
   * @param messageType WARNING_MESSAGE usw.
   * @param optionType YES_NO_OPTION usw.
   * @param icon Icon für die darzustellende Grafik
   */
  private OptionPane(Object message, int messageType, int optionType, Icon icon) {
    this(message, messageType, optionType, icon, null);
  }

  /**
   * Konstruktor
   * @param message Nachricht
   * @param messageType WARNING_MESSAGE usw.
   * @param optionType YES_NO_OPTION usw.
   * @param icon Icon für die darzustellende Grafik
   * @param imageIcon Bild im Hintergrund
   */
  private OptionPane(Object message, int messageType, int optionType, Icon icon, ImageIcon imageIcon) {
    this(message, messageType, optionType, icon, imageIcon, null, null);
  }

  /**
   * Konstruktor
   * @param message Nachricht
   * @param messageType WARNING_MESSAGE usw.
   * @param optionType YES_NO_OPTION usw.
   * @param icon Icon für die darzustellende Grafik
   * @param imageIcon Bild im Hintergrund
   * @param options Optionsnamen
   * @param initialValue Welche Option ausgewählt ist
   */
  private OptionPane(Object message, int messageType, int optionType, Icon icon, ImageIcon imageIcon, Object options[], Object initialValue) {
    // A background image given per call wins over the static default.
    super(imageIcon != null ? imageIcon : backgroundImage);
    this.icon = icon;
    this.message = message;
    this.messageType = messageType;
    this.optionType = optionType;
    this.options = options;
    this.initialValue = initialValue;
    init();
  }

  /**
   * Erzeugt ein Panel mit je einem Label pro Textzeile
   * @param message Nachricht
   * @return JPanel Panel der Labels
   */
  private JPanel createMessage(String message) {
    JPanel pnl = GBA.getTransparentPanel();
    // StringTokenizer drops empty tokens, so "a\n\nb" gives two labels and blank lines vanish.
    StringTokenizer tokens = new StringTokenizer(message, "\n");

    // The labels start at row 1, between an empty panel at row 0 and another one in the row after
    // the last line.
    int row = 1;
    pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, 0));
    while (tokens.hasMoreTokens()) {
      JLabel lb = new JLabel(tokens.nextToken());
      lb.setOpaque(false);
      lb.setForeground(foregroundColor);
      pnl.add(lb, GBA.getLocationCeBoth(0, row++, 1.0, 0, GBA.INS_0_5_0_5));
    }
    pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, row));
    return pnl;
  }

  /**
   * Initialisiert alle Komponenten
   */
  private void init() {
    setOpaque(false);
    setLayout(new GridBagLayout());

    JPanel btnPanel = GBA.getTransparentPanel();
    JPanel msgPanel = GBA.getTransparentPanel();
    // message.toString() makes a null message throw NullPointerException. The icon goes to column
    // 0 and the text to column 1.
    msgPanel.add(createMessage(message.toString()), GBA.getLocationCeBoth(1, 0));
    // For PLAIN_MESSAGE the whole block is skipped, so even an explicit icon is not shown.
    // Otherwise an explicit icon wins over the type icon.
    if (messageType >= 0) {
      if (icon == null) {
        Icon defIcon = typeIcons[messageType];
        if (defIcon != null) {
          icon = defIcon;
        }
      }
      if (icon != null) {
        msgPanel.add(new JLabel(icon), GBA.getLocationCeNone(0, 0, GBA.INS_10_10_10_10));
      }
    }

    String[] buttonContents = OptionPane.buttonContents.clone();
    if (options != null) {
      for (int inx = 0; inx < options.length; inx++) {
        // options overwrite a copy of the static texts in BUTTON_* order (0 yes, 1 no, 2 cancel,
        // 3 ok) and apply to this dialog only. Each entry must be a String,
        // and more than four entries throw ArrayIndexOutOfBoundsException.
        buttonContents[inx] = (String)options[inx];
      }
    }
    switch (optionType) {
      case YES_NO_OPTION: {
        {
          yesButton = new JButton(buttonContents[BUTTON_YES_OPTION]);
          yesButton.addActionListener(this);
          buttons[BUTTON_YES_OPTION] = yesButton;
          btnPanel.add(yesButton, GBA.getLocationCeBoth(0, 0, GBA.INS_10_10_10_10));
        }
        {
          noButton = new JButton(buttonContents[BUTTON_NO_OPTION]);
          noButton.addActionListener(this);
          buttons[BUTTON_NO_OPTION] = noButton;
          btnPanel.add(noButton, GBA.getLocationCeBoth(1, 0, GBA.INS_10_10_10_10));
        }
        break;
      }
      case YES_NO_CANCEL_OPTION: {
        {
          yesButton = new JButton(buttonContents[BUTTON_YES_OPTION]);
          yesButton.addActionListener(this);
          buttons[BUTTON_YES_OPTION] = yesButton;
          btnPanel.add(yesButton, GBA.getLocationCeBoth(0, 0, GBA.INS_10_10_10_10));
        }
        {
          noButton = new JButton(buttonContents[BUTTON_NO_OPTION]);
          noButton.addActionListener(this);
          buttons[BUTTON_NO_OPTION] = noButton;
          btnPanel.add(noButton, GBA.getLocationCeBoth(1, 0, GBA.INS_10_10_10_10));
        }
        {
          cancleButton = new JButton(buttonContents[BUTTON_CANCEL_OPTION]);
          cancleButton.addActionListener(this);
          buttons[BUTTON_CANCEL_OPTION] = cancleButton;
          btnPanel.add(cancleButton, GBA.getLocationCeBoth(2, 0, GBA.INS_10_10_10_10));
        }
        break;
      }
      case OK_CANCEL_OPTION: {
        {
          okButton = new JButton(buttonContents[BUTTON_OK_OPTION]);
          okButton.addActionListener(this);
          buttons[BUTTON_OK_OPTION] = okButton;
          btnPanel.add(okButton, GBA.getLocationCeBoth(0, 0, GBA.INS_10_10_10_10));
        }
        {
          cancleButton = new JButton(buttonContents[BUTTON_CANCEL_OPTION]);
          cancleButton.addActionListener(this);
          buttons[BUTTON_CANCEL_OPTION] = cancleButton;
          btnPanel.add(cancleButton, GBA.getLocationCeBoth(1, 0, GBA.INS_10_10_10_10));
        }
        break;
      }
      // This covers DEFAULT_OPTION and any unknown value, which all get a single OK button.
      default: {
        okButton = new JButton(buttonContents[BUTTON_OK_OPTION]);
        okButton.addActionListener(this);
        okButton.requestFocusInWindow();
        buttons[BUTTON_OK_OPTION] = okButton;
        btnPanel.add(okButton, GBA.getLocationCeBoth(0, 0));
      }
    }

    // Buttons the option type does not create are still null here. setSameSize measures each null
    // slot as an empty button.
    setSameSize(noButton, yesButton, cancleButton, okButton);

    add(msgPanel, GBA.getLocationCeBoth(0, 0, new Insets(30, 30, 0, 30)));
    add(btnPanel, GBA.getLocationCeNone(0, 1, 1.0, 0, new Insets(15, 30, 15, 30)));

    // optionaler InitialValue
    if (options != null && initialValue != null) {
      for (int inx = 0; inx < options.length; inx++) {
        // Matching uses equals. options[i] focuses buttons[i], which is null for buttons the
        // option type does not create, for example index 0 under OK_CANCEL_OPTION, and is skipped.
        if (options[inx].equals(initialValue) && buttons[inx] != null) {
          buttons[inx].requestFocusInWindow();
        }
      }
    }
  }

  /**
   * Setzt die Buttons auf die Größe des Größten
   * @param b1 Button1
   * @param b2 Button2
   * @param b3 Button3
   * @param b4 Button4
   */
  void setSameSize(JButton b1, JButton b2, JButton b3, JButton b4) {
    // The dummies only take part in measuring and are never added to a panel.
    b1 = createDummy(b1);
    b2 = createDummy(b2);
    b3 = createDummy(b3);
    b4 = createDummy(b4);
    Dimension d1 = b1.getPreferredSize();
    Dimension d2 = b2.getPreferredSize();
    Dimension d3 = b3.getPreferredSize();
    Dimension d4 = b4.getPreferredSize();
    d1.width = d1.width > d2.width ? d1.width : d2.width;
    d1.height = d1.height > d2.height ? d1.height : d2.height;
    d1.width = d1.width > d3.width ? d1.width : d3.width;
    d1.height = d1.height > d3.height ? d1.height : d3.height;
    d1.width = d1.width > d4.width ? d1.width : d4.width;
    d1.height = d1.height > d4.height ? d1.height : d4.height;
    b1.setPreferredSize(d1);
    b2.setPreferredSize(d1);
    b3.setPreferredSize(d1);
    b4.setPreferredSize(d1);
    b1.setSize(d1);
    b2.setSize(d1);
    b3.setSize(d1);
    b4.setSize(d1);
  }

  /**
   * Reagiert auf Button-Events. Schließt den Dialog.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(okButton)) {
      selectedOption = OK_OPTION;
    } else if (e.getSource().equals(yesButton)) {
      selectedOption = YES_OPTION;
    } else if (e.getSource().equals(noButton)) {
      selectedOption = NO_OPTION;
    } else if (e.getSource().equals(cancleButton)) {
      selectedOption = CANCEL_OPTION;
    }
    // This disposes the dialog that contains this pane. Disposing ends the modal setVisible(true)
    // in the show method, which then returns selectedOption.
    SwingUtilities.getWindowAncestor(this).dispose();
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message, String title, int messageType) throws RuntimeException {
    showMessageDialog(parentComponent, message, title, messageType, null);
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   * @param icon Icon für die darzustellende Grafik
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message, String title, int messageType, Icon icon) throws RuntimeException {
    showMessageDialog(parentComponent, message, title, messageType, icon, null);
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   * @param imageIcon Bild im Hintergrund
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message, String title, int messageType, ImageIcon imageIcon) throws RuntimeException {
    showMessageDialog(parentComponent, message, title, messageType, null, imageIcon);
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   * @param icon Icon für die darzustellende Grafik
   * @param imageIcon Bild im Hintergrund
   */
  public static void showMessageDialog(Component parentComponent,
                                       Object message, String title, int messageType, Icon icon, ImageIcon imageIcon) throws RuntimeException {
    // Only a JFrame parent is accepted. Any other component, and null, throws RuntimeException.
    if (parentComponent instanceof JFrame) {
      dialog = new JDialog((JFrame)parentComponent, title, true);
      OptionPane pane = new OptionPane(message, messageType, DEFAULT_OPTION, icon, imageIcon);
      dialog.getContentPane().setLayout(new GridBagLayout());
      dialog.getContentPane().add(pane, GBA.getLocationCeBoth(0, 1));
      // pack comes first so that setLocationRelativeTo centres the dialog using its real size.
      dialog.pack();
      dialog.setLocationRelativeTo(parentComponent);
      // The dialog is modal, so this blocks until a button disposes it.
      dialog.setVisible(true);
      pane.okButton.requestFocusInWindow();
    } else {
      throw new RuntimeException("Parent component must be a JFrame.");
    }
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param optionType Ein Typ aus
   * DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   */
  public static int showConfirmDialog(Component parentComponent, Object message, String title,
                                      int optionType, int messageType) throws RuntimeException {
    return showConfirmDialog(parentComponent, message, title, optionType, messageType, null, null);
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param optionType Ein Typ aus
   * DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   * @param icon Icon für die darzustellende Grafik
   * @param imageIcon Bild im Hintergrund
   */
  public static int showConfirmDialog(Component parentComponent, Object message, String title,
                                      int optionType, int messageType, Icon icon, ImageIcon imageIcon) throws RuntimeException {
    return showConfirmDialog(parentComponent, message, title, optionType, messageType, icon, imageIcon, null, null);
  }

  /**
   * Einfache lediglich Nachricht darstellende Messagebox.
   * @param parentComponent Übergeordneter Dialog.
   * @param message Messagetext als Object.
   * @param title Dialogtitel.
   * @param optionType Ein Typ aus
   * DEFAULT_OPTION, YES_NO_OPTION, YES_NO_CANCEL_OPTION, OK_CANCEL_OPTION
   * @param messageType Ein Typ aus
   * INFORMATION_MESSAGE, WARNING_MESSAGE, ERROR_MESSAGE, QUESTION_MESSAGE, PLAIN_MESSAGE
   * @param icon Icon für die darzustellende Grafik
   * @param imageIcon Bild im Hintergrund
   * @param options Optionen
   * @param initialValue Default Option
   */
  public static int showConfirmDialog(Component parentComponent, Object message, String title,
                                      int optionType, int messageType, Icon icon, ImageIcon imageIcon, Object options[], Object initialValue) throws RuntimeException {
    if (parentComponent instanceof JFrame) {
      dialog = new JDialog((JFrame)parentComponent, title, true);
      OptionPane pane = new OptionPane(message, messageType, optionType, icon, imageIcon, options, initialValue);
      dialog.getContentPane().setLayout(new GridBagLayout());
      dialog.getContentPane().add(pane, GBA.getLocationCeBoth(0, 1));
      dialog.pack();
      dialog.setLocationRelativeTo(parentComponent);
      dialog.setVisible(true);
      // This is read after the modal dialog has closed and holds the constant of the button
      // pressed, or CLOSED_OPTION when the window was closed without a button.
      return pane.selectedOption;
    } else {
      throw new RuntimeException("Parent component must be a JFrame.");
    }
  }

  private JButton createDummy(JButton bt) {
    if (bt == null) {
      return new JButton();
    } else {
      return bt;
    }
  }
}
