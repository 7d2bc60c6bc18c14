/*
 * Builds a non-resizable frameless dialog whose background-image panel holds a caller-filled
 * components panel above a row of OK, Cancel and Help buttons. Subclasses fill
 * getComponentsPanel() and implement onOk, onCancel and onHelp. Button clicks reach those methods
 * through actionPerformed, keys released on a focused button through keyReleased, and a close
 * request through processWindowEvent. The three buttons are kept at one common size by
 * setSameSize, which runs again whenever a button's text changes.
 */
package Common.GUITools.frameless;

import Common.Environment;
import Common.GUITools.AttractivePanel;
import Common.GUITools.FixedInsets;
import Common.GUITools.GBA;
import Common.language.tools.ToolbarButton;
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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public abstract class FramelessOkCancelDialog extends JFramelessDialog implements KeyListener, ActionListener, FixedInsets {
  protected AttractivePanel contentPanel;
  protected JPanel componentsPanel;
  private JPanel buttonPanel;
  protected ToolbarButton btOk;
  protected ToolbarButton btCancel;
  protected ToolbarButton btHelp;

  private boolean okVisible = true;

  protected JPanel helpSpacePanel;
  protected JPanel cancleSpacePanel;
  private boolean cancelVisible = true;

  /**
   * The order matters: contentPanel must exist before init() lays it out, and init() must create
   * the buttons before addListeners() registers this instance on them.
   */
  public FramelessOkCancelDialog(JFrame owner, String titel, ImageIcon bkgndImage) {
    super(owner, titel, true);

    setCloseAction(null);

    contentPanel = new AttractivePanel(bkgndImage);

    init();
    addListeners();

    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
  }
  

  private void init() {
    setResizable(false);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    componentsPanel = new JPanel();
    
    buttonPanel = new JPanel();
    
    // Spacers sit between the buttons; cancleSpacePanel is toggled by both the OK and Cancel
    // visibility methods, helpSpacePanel only by hideHelp.
    helpSpacePanel = GBA.getTransparentPanel();    
    cancleSpacePanel = GBA.getTransparentPanel();    

    // contentPanel takes row 1 of the dialog's pane. Inside it, the components panel (row 0) grows
    // both ways, while the button row below it stretches only horizontally.
    getContentPane().add(contentPanel, GBA.getLocationCeBoth(0, 1));

    componentsPanel.setLayout(new GridBagLayout());
    contentPanel.setLayout(new GridBagLayout());

    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.setOpaque(false);
    componentsPanel.setOpaque(false);
    buttonPanel.setBackground(null);
    componentsPanel.setBackground(null);

    btOk = getButton("DIALOG_BUTTON_OK_IMAGE", "DIALOG_BUTTON_OK");
    btCancel = getButton("DIALOG_BUTTON_CANCEL_IMAGE", "DIALOG_BUTTON_CANCEL");
    btHelp = getButton("DIALOG_BUTTON_HELP_IMAGE", "DIALOG_BUTTON_HELP");

    btOk.requestFocusInWindow();

    setSameSize(btOk, btCancel, btHelp);

    buttonPanel.add(btOk, GBA.getLocationCeNone(0, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
    buttonPanel.add(cancleSpacePanel, GBA.getLocationCeNone(1, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
    buttonPanel.add(btCancel, GBA.getLocationCeNone(2, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
    buttonPanel.add(helpSpacePanel, GBA.getLocationCeNone(3, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
    buttonPanel.add(btHelp, GBA.getLocationCeNone(4, 0, 1, 1, 1.0, 1.0, INS_0_0_0_0));
    contentPanel.add(buttonPanel, GBA.getLocationSHori(0, 1, 1, 1, 1.0, 0.0, INS_10_10_10_10));
    contentPanel.add(componentsPanel, GBA.getLocationCeBoth(0, 0, 1, 1, 1.0, 1.0, INS_10_10_0_10));

    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height / 2 - getHeight() / 2);

  }
  
  /**
   * Clearing each preferred size first makes getPreferredSize report what the content needs, not a
   * size fixed by an earlier call. The largest width and largest height then go to all three, e.g.
   * 80x24, 60x30 and 70x20 give 80x30 each.
   */
  void setSameSize(JButton btn1,JButton btn2,JButton btn3 ) {
    btn1.setPreferredSize(null);
    btn2.setPreferredSize(null);
    btn3.setPreferredSize(null);
    Dimension d1 = btn1.getPreferredSize();
    Dimension d2 = btn2.getPreferredSize();
    Dimension d3 = btn3.getPreferredSize();
    
    d1.width = d1.width > d2.width ? d1.width : d2.width;
    d1.height= d1.height > d2.height ? d1.height : d2.height;

    d1.width = d1.width > d3.width ? d1.width : d3.width;
    d1.height= d1.height > d3.height ? d1.height : d3.height;
    
    btn1.setPreferredSize(d1);
    btn2.setPreferredSize(d1);
    btn3.setPreferredSize(d1);    
    
    btn1.setSize(d1);    
    btn2.setSize(d1);    
    btn3.setSize(d1);    
  }

  public void keyTyped(KeyEvent e) {
  }

  public void keyPressed(KeyEvent e) {
  }

  /**
   * Keys only arrive while a button has focus. F1 goes through doClick and so reaches
   * actionPerformed, while Enter calls onOk directly. Escape sits in a separate if and is checked
   * whatever happened above. A disabled button blocks its key.
   */
  public void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == KeyEvent.VK_F1 && btHelp.isEnabled()) {
      btHelp.doClick();
    } else if (e.getKeyCode() == KeyEvent.VK_ENTER && btOk.isEnabled()) {

      onOk();

    }

    // Abbrechen - Esc
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE && btCancel.isEnabled()) {
      onCancel();
    }
  }

  private void addListeners() {
    btOk.addKeyListener(this);
    btCancel.addKeyListener(this);
    btHelp.addKeyListener(this);
    btOk.addActionListener(this);
    btCancel.addActionListener(this);
    btHelp.addActionListener(this);
  }

  /**
   * Returns the dialog's central panel
   * 
   * @return component panel
   */
  public JPanel getComponentsPanel() {
    return componentsPanel;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource().equals(btOk)) {
      onOk();
    } else if (e.getSource().equals(btCancel)) {
      onCancel();
    } else if (e.getSource().equals(btHelp)) {
      onHelp();
    }
  }

  public abstract void onOk();

  public abstract void onCancel();

  public abstract void onHelp();

  /**
   * Only a window event of type WINDOW_CLOSING triggers onCancel. All other window events are dropped here.
   */
  public void processWindowEvent(WindowEvent e) {

    // The superclass handler is not called, so the DISPOSE_ON_CLOSE set in the constructor is not
    // acted on here; whether the dialog goes away is left to onCancel.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      onCancel();
    }
  }

  /**
   * A loaded skin icon replaces the text; otherwise the localized text for btnTextKey is shown.
   * The tooltip is looked up under the key prefixed with TT_, e.g. TT_DIALOG_BUTTON_OK, and
   * wrapped in the language factory's prefix and tail.
   */
  private ToolbarButton getButton(String iconNameKey, String btnTextKey) {
    ToolbarButton bt = new ToolbarButton();

    String iconName = Environment.getProperty(iconNameKey);
    ImageIcon image = Loader.loadIcon(iconName, null);

    if (image != null) {
      bt.setIcon(image);
    } else {
      bt.setText(Environment.languageFactory.getProperty(btnTextKey));
    }
    bt.setName(btnTextKey);
    bt.setToolTipText(Environment.languageFactory.getTooltipPrefix() + Environment.languageFactory.getProperty("TT_" + btnTextKey) + Environment.languageFactory.getTooltipTail());

    return bt;
  }

  /**
   * Unlike hideOk, this leaves the spacer panel untouched.
   */
  public void setVisibleOk(boolean b) {
    this.okVisible = b;
    btOk.setVisible(b);
  }

  public void setVisibleCancel(boolean b) {
    this.cancelVisible = b;
    cancleSpacePanel.setVisible(b);
    btCancel.setVisible(b);
  }

  public boolean isOkVisible() {
    return okVisible;
  }

  public boolean isCancelVisible() {
    return cancelVisible;
  }

  
  /**
   * The icon is dropped so the text shows, then the sizes are equalized again because the new text
   * can need more room.
   */
  public void setOkButtonText(String text){
    btOk.setIcon(null);
    btOk.setText(text);
    setSameSize(btOk, btCancel, btHelp);
  }
  public void setCancelButtonText(String text){
    btCancel.setIcon(null);
    btCancel.setText(text);
    setSameSize(btOk, btCancel, btHelp);
  }
  
  public void setOkButtonTooltipText(String t) {
    btOk.setToolTipText(t);
  }
  
  
  public void setCancelButtonTooltipText(String t) {
    btCancel.setToolTipText(t);
  }
  
  public void setHelpButtonTooltipText(String t) {
    btHelp.setToolTipText(t);
  }
  
  public void dispose() {
    super.dispose();
  }
  
  
  /**
   * Inverted flag: true hides Help and its spacer. No state field is kept for Help.
   */
  public void hideHelp(boolean b) {
    btHelp.setVisible(!b);
    helpSpacePanel.setVisible(!b);
  }
  
  public void hideCancel(boolean b) {
    btCancel.setVisible(!b);
    cancleSpacePanel.setVisible(!b);
    cancelVisible = !b;
  }

  /**
   * Also hides cancleSpacePanel, the spacer between OK and Cancel, which is the same panel
   * hideCancel toggles.
   */
  public void hideOk(boolean b) {
    btOk.setVisible(!b);
    cancleSpacePanel.setVisible(!b);
    okVisible = !b;
  }
  
  public void pack() {
    super.pack();
  }
}
