/*
 * Shows the vaults of the persistent data in a single-selection list and lets the user add, select
 * or remove a vault and edit the current one, each through a button. The list starts with a
 * localized "deselect" text entry whenever vaults exist, so list entries are either that String or
 * a Vault. Each button hands its action straight to Pool.model, and the dialog registers as a
 * model observer in init and unregisters in dispose. When notified that the vault list changed, it
 * refreshes the list, the current-vault field and the button states.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.OptionPane;
import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.model.Vault;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * Description: Allows arrangment of vaults
 */
public class VaultSelDialog extends OkCancelDialog
        implements ListSelectionListener, Observer {

    // Constants
    private final Dimension BTN_SIZE = new Dimension(36, 36);
    /**
     * Preferred dialog size, applied in init before pack.
     */
    private final Dimension SIZE = new Dimension(500, 450);

    // Classes and interfaces
    private JButton btnAddVault;
    private JButton btnRemoveVault;
    private JButton btnEditVault;
    private JButton btnSelectVault;
    /**
     * Holds the deselect String at index 0 followed by Vault objects, as built by setListData.
     */
    private JList lstVaults;

    // Objects
    private final JTextField tfSelVault;

    public VaultSelDialog() {
        super(Environment.getRootParent(),
                Pool.languageFactory.getProperty("VAULT_SEL_DIALOG_TITLE"),
                "VAULT_SEL_DIALOG_BKGND");
        // Created here rather than in setupComponents because the field is final, and it must
        // exist before init fills it.
        tfSelVault = new JTextField();

        // In init the order matters: components are created before they are arranged, button
        // states are set only after the list exists, pack runs before centering, and the observer
        // is registered last.
        init();
    }

    private void init() {
        setPreferredSize(SIZE);

        setupComponents();
        arrangeComponents();

        hideHelp(true);

        // Only the cancel button stays visible, relabeled as a ready button in setupComponents, so
        // the dialog has a single closing button.
        btOk.setVisible(false);

        componentController();

        pack();
        centerOverApplication();

        // Paired with deleteObserver in dispose; every way of closing through onOk or onCancel
        // reaches that removal.
        Pool.model.addObserver(this);
    }

    @Override
    public void onOk() {
        // Both OK and cancel only close the dialog, because every change was already handed to the
        // model when its button was pressed.
        dispose();
    }

    @Override
    public void onCancel() {
        dispose();
    }

    @Override
    public void onHelp() {

    }

    @Override
    public void dispose() {
        // Unregisters first, so the model stops notifying this dialog once it is closed.
        Pool.model.deleteObserver(this);
        super.dispose();
    }

    private void setupComponents() {
        btnAddVault = createButton("TT_BTN_VAULT_DEF_DLG_ADD", "AddVault.png");
        btnRemoveVault = createButton("TT_BTN_VAULT_DEF_DLG_DEL", "DelVault.png");
        btnEditVault = createButton("TT_BTN_VAULT_DEF_DLG_EDIT", "EditVault.png");
        btnSelectVault = createButton("TT_BTN_VAULT_DEF_DLG_SELECT",
                "SelVault.png");

        // Gives the vault list the localized words for open and closed before the list is filled.
        Pool.model.getPersistantData().getVaults().setWordings(
                Pool.languageFactory.getProperty("OPEN"),
                Pool.languageFactory.getProperty("CLOSED"));

        lstVaults = new JList();
        setListData(lstVaults, Pool.model.getPersistantData().getVaults());
        lstVaults.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstVaults.setCellRenderer(new VaultSelCellRenderer());
        lstVaults.addListSelectionListener(this);

        tfSelVault.setEditable(false);
        // With no current vault the read-only field shows an empty string.
        String curVault = Pool.model.getCurrentVault() == null ? null : Pool.model.getCurrentVault().getName();
        tfSelVault.setText(curVault == null ? "" : curVault);

        btCancel.setText(Pool.languageFactory.getProperty("BTN_VAULT_DEF_DLG_READY"));
        btCancel.setToolTipText(Pool.languageFactory.getProperty("TT_BTN_VAULT_DEF_DLG_READY"));
    }

    private void arrangeComponents() {
        JPanel pnlButtons = GBA.getTransparentPanel();
        JPanel pnlVaults = GBA.getTransparentPanel();
        JScrollPane scroller = new JScrollPane(lstVaults, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        pnlVaults.setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Pool.languageFactory.getProperty("VAULTS_SEL_FRAME_TITLE")));

        // Buttons stack in column 0 in the order add, select, remove, with an empty panel in row 3
        // beneath them.
        pnlButtons.add(btnAddVault,
                GBA.getLocationCeHori(0, 0, 0.0, 0.0, INS_10_10_10_10));
        pnlButtons.add(btnSelectVault,
                GBA.getLocationCeHori(0, 1, 0.0, 0.0, INS_10_10_10_10));
        pnlButtons.add(btnRemoveVault,
                GBA.getLocationCeHori(0, 2, 0.0, 0.0, INS_10_10_10_10));
        pnlButtons.add(GBA.getTransparentPanel(),
                GBA.getLocationCeBoth(0, 3));

        pnlVaults.add(pnlButtons,
                GBA.getLocationCeBoth(0, 0, 0.0, 0.0, INS_0_0_0_0));
        pnlVaults.add(scroller,
                GBA.getLocationCeBoth(1, 0, 1.0, 1.0, INS_0_0_0_0));

        JPanel pnl = getComponentsPanel();
        JPanel pnlEditBtn = GBA.getTransparentPanel();

        pnlEditBtn.add(btnEditVault,
                GBA.getLocationCeNone(0, 0, 0.0, 0.0, GBA.INS_0_10_0_0));
        pnlEditBtn.add(GBA.getTransparentPanel(),
                GBA.getLocationCeHori(1, 0, 1.0, 0.0, GBA.INS_0_10_0_0));

        // row advances as rows are added: 0 holds the vault panel spanning two columns, 1 the
        // label and current-vault field, 2 the edit button panel.
        int row = 0;
        pnl.add(pnlVaults, GBA.getLocationCeBoth(0, row++, 2, 1, 1.0, 1.0,
                INS_10_10_10_10));
        pnl.add(new JLabel(Pool.languageFactory.getProperty("LB_SEL_VAULT")),
                GBA.getLocationCeHori(0, row, 0.0, 0.0, INS_10_10_10_10));
        pnl.add(tfSelVault, GBA.getLocationCeHori(1, row++, 1.0, 0.0,
                INS_10_0_10_0));
        pnl.add(pnlEditBtn, GBA.getLocationCeHori(0, row++, 2, 1, 1.0, 0.0,
                INS_0_10_0_0));
    }

    private void componentController() {
        // Select is enabled for any entry, including the deselect text; remove only for a Vault
        // entry; edit depends on the model's current vault being open, not on the list selection.
        btnSelectVault.setEnabled(lstVaults.getSelectedValue() != null);
        btnRemoveVault.setEnabled(lstVaults.getSelectedValue() != null &&
                !(lstVaults.getSelectedValue() instanceof String));
        btnEditVault.setEnabled(Pool.model.getCurrentVault() != null && Pool.model.getCurrentVault().isOpen());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources other than the four vault buttons go to the superclass.
        if (e.getSource().equals(btnAddVault)) {
            createNewVault();
        } else if (e.getSource().equals(btnRemoveVault)) {
            removeVault();
        } else if (e.getSource().equals(btnEditVault)) {
            editActualVault();
        } else if (e.getSource().equals(btnSelectVault)) {
            selectVault();
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * Every vault button gets its icon from the default resources path, a localized tooltip, the
     * fixed 36x36 size and this dialog as its listener.
     */
    private JButton createButton(String key, String png) {
        JButton btn = new JButton(Loader.loadIcon(
                Environment.getDefaultResourcesPath(), png, null));
        btn.setToolTipText(Pool.languageFactory.getProperty(key));
        btn.setPreferredSize(BTN_SIZE);
        btn.addActionListener(this);

        return btn;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Re-evaluates button states on every selection change.
        componentController();
    }

    private void editActualVault() {
        // Edits the model's current vault; only when OK was pressed are its working locations,
        // vault location and name passed back to the model.
        VaultDefDialog vdd = new VaultDefDialog(Pool.model.getCurrentVault(), false);
        vdd.setVisible(true);

        if (vdd.isOkButtonPressed()) {
            Vault v = vdd.getVault();
            Pool.model.setVaultDefs(v.getWorkingLocations(), v.getVaultLocation(), v.getName());
        }
    }

    public void update(Object o, Object arg) {
        // The cast requires every notification argument to be a NotifyEvent.
        NotifyEvent ne = (NotifyEvent)arg;

        // Vault list of the persistent data has changed
        if (ne.isAlso(131072L)) {
            // Repeats the setup steps in the same order, wordings before list data, then refreshes
            // the current-vault text and button states.
            Pool.model.getPersistantData().getVaults().setWordings(Pool.languageFactory.getProperty("OPEN"), Pool.languageFactory.getProperty("CLOSED"));
            setListData(lstVaults, Pool.model.getPersistantData().getVaults());
            String curVault = Pool.model.getCurrentVault() == null ? null : Pool.model.getCurrentVault().getName();
            tfSelVault.setText(curVault == null ? "" : curVault);
            componentController();
        }
    }

    private void createNewVault() {
        // A fresh Vault named "New" reaches the model only if the definition dialog ends with OK.
        VaultDefDialog vdd = new VaultDefDialog(new Vault("New"), true);
        vdd.setVisible(true);

        if (vdd.isOkButtonPressed()) {
            Pool.model.addVault(vdd.getVault());
        }
    }

    private void selectVault() {
        // Choosing the deselect text entry passes null, so the model is left without a current
        // vault.
        Pool.model.changeCurrentVault(lstVaults.getSelectedValue() instanceof String ? null : (Vault)lstVaults.getSelectedValue());
    }

    private void removeVault() {
        // The Vault casts below rely on remove being enabled only when a Vault entry is selected;
        // open vaults are removed without a prompt.
        boolean doTask = true;

        // Closed vaults are only removed after confirmation
        if (!((Vault)lstVaults.getSelectedValue()).isOpen() && OptionPane.showConfirmDialog(
                Environment.getRootParent(),
                Pool.languageFactory.getProperty("VAULT_REMOVE_CONFIRMATION"),
                Pool.languageFactory.getProperty("VAULT_MANAGEMENT"),
                OptionPane.YES_NO_OPTION,
                OptionPane.QUESTION_MESSAGE) != OptionPane.YES_OPTION) {
            doTask = false;
        }

        if (doTask) {
            Pool.model.removeVault((Vault)lstVaults.getSelectedValue());
        }
    }

    /**
     * Prepends the localized deselect text only when vaults exist: two vaults give [deselect text,
     * v1, v2], while an empty list gives an empty JList.
     */
    private void setListData(JList lst, ArrayList list) {
        ArrayList<Object> oList = new ArrayList<Object>();

        if (!list.isEmpty()) {
            oList.add(Pool.languageFactory.getProperty("DESELECT_VAULT"));
        }

        for (Object obj : list) {
            oList.add(obj);
        }

        lst.setListData(oList.toArray());
    }
}
