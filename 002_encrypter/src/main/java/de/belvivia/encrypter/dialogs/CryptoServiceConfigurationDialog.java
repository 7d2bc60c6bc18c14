/*
 * Lets the user pick the key file and the listening port for the crypto service, editing a clone
 * of the parameter object it is given. Every key release in the port field runs
 * componentController, which checks the port and enables OK only while it is valid. Choosing a key
 * in the combo box writes that key's id into the clone through itemStateChanged. After the dialog
 * closes, the caller should check isOkButtonPressed before using getCryptoServiceParameter.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.GUITools;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.cryptoservice.CryptoServer;
import de.belvivia.encrypter.model.CryptoServiceParameter;
import de.belvivia.encrypter.model.KeyFile;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CryptoServiceConfigurationDialog extends OkCancelDialog implements ItemListener {

  private final Dimension SIZE = new Dimension(350, 180);
  private JComboBox cbKeys;
  private JTextField tfPort;
  /**
   * Only onOk sets this, so it stays false when the dialog ends through onCancel.
   */
  private boolean okButtonPressed = false;

  private final CryptoServiceParameter csp;

  public CryptoServiceConfigurationDialog(CryptoServiceParameter csp) {
    super(Environment.getRootParent(), Pool.languageFactory
        .getProperty("CRYPTO_SERVICE_CONFIG_DIALOG_TITLE"),
        "CRYPTO_SERVICE_DIALOG_BKGND");
    // The dialog edits this copy, not the caller's object, and the caller reads the edits back
    // through getCryptoServiceParameter.
    this.csp = (CryptoServiceParameter)csp.clone();
    init();
  }

  private void init() {
    // componentController needs tfPort and btOk to exist, so it runs after the components are
    // built and before pack, which sets the initial OK state.
    setupComponents();
    arrangeComponents();
    hideHelp(true);
    componentController();
    pack();
    centerOverApplication();
  }

  private void setupComponents() {
    KeyAdapter ka = new KeyAdapter() {
      public void keyReleased(KeyEvent e) {
        componentController();
      }
    };
    tfPort = new JTextField(5);
    tfPort.setHorizontalAlignment(JTextField.RIGHT);
    tfPort.setText(Integer.toString(csp.getPort()));
    tfPort.setToolTipText(Pool.languageFactory.getProperty("TT_CRYPTO_CONFIG_PORT_RANGE"));
    tfPort.addKeyListener(ka);

    cbKeys = new JComboBox();
    fill(cbKeys);
    // If the stored key id is not among the model's key files, the model's selected key is used
    // instead, and its id is written back so the parameter names the key that is shown.
    KeyFile kf = (KeyFile)Pool.model.getKeyFiles().get(csp.getCryptoKeyId());
    if (kf == null)
      kf = Pool.model.getSelectedKey();
    csp.setCryptoKeyId(kf.getId());
    cbKeys.setSelectedItem(kf);
    // The listener is added after the first setSelectedItem, so that initial selection does not
    // reach itemStateChanged.
    cbKeys.addItemListener(this);
  }

  private void arrangeComponents() {
    int row = 0;
    JPanel pnl = getComponentsPanel();
    pnl.add(new JLabel(Pool.languageFactory.getProperty("LB_KEY")), GBA.getLocationWeNone(0,
        row, 0.0d, 0.0d, GBA.INS_5_0_5_5));
    pnl.add(cbKeys, GBA.getLocationCeHori(1, row++, 2, 1, 1.0d, 0.0d, GBA.INS_5_0_5_5));
    JPanel pnlTf = GBA.getTransparentPanel();
    pnlTf.add(tfPort, GBA.getLocationWeNone(0, 0, 0.0d, 0.0d, GBA.INS_0_0_0_0));
    pnlTf.add(GBA.getTransparentPanel(), GBA.getLocationWeHori(1, 0, 1.0d, 0.0d, GBA.INS_0_0_0_0));
    pnl.add(new JLabel(Pool.languageFactory.getProperty("LB_PORT")), GBA.getLocationWeNone(0,
        row, 0.0d, 0.0d, GBA.INS_5_0_5_5));
    pnl.add(pnlTf, GBA.getLocationCeHori(1, row++, 2, 1, 1.0d, 0.0d, GBA.INS_5_0_5_5));
    pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, row, 2, 1));
  }

  private void componentController() {
    boolean ok = true;
    try {
      int p = Integer.parseInt(tfPort.getText());
      // Text such as "19999", "65536" or "abc" fails here and leaves csp's port at its previous
      // value, so the free-port check below then tests that older value.
      if ((p < 20000) || (p > 65535))
        throw new Exception();
      csp.setPort(p);
    } catch (Exception e) {
      ok = false;
    }
    // The port must be free on this machine, unless the running service holds it.
    if (csp.getPort() != CryptoServer.getPort()) try {
      // If the bind succeeds, the port is free; the socket is closed again at once.
      ServerSocket socket = new ServerSocket(csp.getPort());
      socket.close();
    } catch (Exception e) {
      ok = false;
    }
    // A red field and a disabled OK button both mark invalid input.
    GUITools.setFieldColor(tfPort, !ok);
    btOk.setEnabled(ok);

  }

  public void onOk() {
    okButtonPressed = true;
    dispose();
  }

  public void onCancel() {
    dispose();
  }

  public void onHelp() {
  }

  public boolean isOkButtonPressed() {
    return okButtonPressed;
  }

  public CryptoServiceParameter getCryptoServiceParameter() {
    return csp;
  }

  /**
   * Rebuilds the list from the model's key files and keeps the previous selection if that key is
   * still listed; at construction the box is empty, so there is no previous selection.
   */
  private void fill(JComboBox cb) {
    Collection<KeyFile> keys = Pool.model.getKeyFiles().values();
    KeyFile sel = (KeyFile)cb.getSelectedItem();
    cb.removeAllItems();

    for (KeyFile kf : keys)
      cb.addItem(kf);

    if (keys.contains(sel))
      cb.setSelectedItem(sel);
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
   */
  public void itemStateChanged(ItemEvent e) {
    // A change of selection also fires DESELECTED for the old item, so only SELECTED events update
    // the key id.
    if (e.getSource().equals(cbKeys))
      if (e.getStateChange() == ItemEvent.SELECTED)
        csp.setCryptoKeyId(((KeyFile)e.getItem()).getId());
  }

}
