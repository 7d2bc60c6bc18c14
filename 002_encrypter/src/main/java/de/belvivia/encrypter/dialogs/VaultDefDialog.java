/*
 * Edits a vault's name, its list of working folders and its vault folder in a dialog. The edits go
 * to the object returned by vault.clone(), not to the argument itself. After the dialog closes, a
 * caller checks isOkButtonPressed and reads the result with getVault, which writes the widget
 * contents into that object. componentController rechecks the form after every key release in the
 * name field, every list selection change and every folder choice. OK is enabled only when a vault
 * folder is set, at least one working folder is listed and the name passes its rules. Adding a
 * working folder is refused when it is on a different drive prefix, too shallow, or nested with an
 * existing entry.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.GUITools;
import Common.GUITools.OptionPane;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.Vault;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VaultDefDialog extends OkCancelDialog implements ListSelectionListener
{
    private final Dimension BTN_SIZE = new Dimension(36, 36);
    private final Dimension SIZE = new Dimension(500, 450);
    private final JTextField tfName = new JTextField();
    private JButton btnAddWorkspace;
    private JButton btnRemoveWorkspace;
    private JButton btnVault;
    private final JTextField tfVault = new JTextField();
    /**
     * Starts from the vault's stored location. When set through getVaultFolder, it always ends
     * with a separator.
     */
    private String vaultFolder;
    private JList lstWorkingPaths;

    private final Vault vault;
    private boolean okButtonPressed = false;
    /**
     * Only for a new vault is the name checked against existing vault names, so editing a vault
     * can keep its current name.
     */
    private final boolean newVault;

    public VaultDefDialog(Vault vault, boolean newVault) {
        super(Environment.getRootParent(), Pool.languageFactory.getProperty("VAULT_DEF_DIALOG_TITLE"), "VAULT_DEF_DIALOG_BKGND");
        this.vault = (Vault) vault.clone();
        this.newVault = newVault;
        init();
    }

    private void init() {
        vaultFolder = vault.getVaultLocation();
        tfVault.setText(vaultFolder);
        tfVault.setEditable(false);
        setMinimumSize(SIZE);
        setupComponents();
        arrangeComponents();
        hideHelp(true);
        // Run once before pack so the initial field colours and button states match the loaded
        // values.
        componentController();
        pack();
        centerOverApplication();
    }

    @Override
    public void onOk() {
        okButtonPressed = true;
        dispose();
    }

    @Override
    public void onCancel() {
        dispose();
    }

    @Override
    public void onHelp() {
    }

    public boolean isOkButtonPressed() {
        return okButtonPressed;
    }

    /**
     * Replaces the working locations with the list contents in display order, then sets location
     * and name. Each call writes these fields again.
     */
    public Vault getVault() {
        vault.getWorkingLocations().clear();
        vault.getWorkingLocations().addAll(getListData(lstWorkingPaths));
        vault.setVaultLocation(vaultFolder);
        vault.setName(tfName.getText());

        return vault;
    }

    private void setupComponents() {
        btnVault = new JButton(Pool.languageFactory.getProperty("BTN_VAULT_DEF_DLG_VAULT"));
        btnVault.setToolTipText(Pool.languageFactory.getProperty("TT_BTN_VAULT_DEF_DLG_VAULT"));
        btnVault.addActionListener(this);

        btnAddWorkspace = new JButton(Loader.loadIcon(Environment.getDefaultResourcesPath(), "PaperClip.png", null));
        btnAddWorkspace.setToolTipText(Pool.languageFactory.getProperty("TT_BTN_VAULT_DEF_DLG_WORK"));
        btnAddWorkspace.setPreferredSize(BTN_SIZE);
        btnAddWorkspace.addActionListener(this);

        btnRemoveWorkspace = new JButton(Loader.loadIcon(Environment.getDefaultResourcesPath(), "Trash.png", null));
        btnRemoveWorkspace.setToolTipText(Pool.languageFactory.getProperty("TT_BTN_VAULT_DEF_DLG_REMOVE_WORK"));
        btnRemoveWorkspace.setPreferredSize(BTN_SIZE);
        btnRemoveWorkspace.addActionListener(this);

        // Holds plain path strings. getListData casts each element back to String.
        lstWorkingPaths = new JList( vault.getWorkingLocations().toArray() );
        lstWorkingPaths.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstWorkingPaths.addListSelectionListener(this);

        // Checking on key release keeps the name colour and the OK button current while typing.
        KeyAdapter ka = new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                componentController();
            }
        };

        tfName.addKeyListener(ka);
        tfName.setText(vault.getName());
        tfName.setToolTipText(Pool.languageFactory.getProperty("TT_VAULT_NAME"));
    }

    private void arrangeComponents() {
        JPanel pnlWorkBtns = GBA.getTransparentPanel();
        JPanel pnlWorkSpace = GBA.getTransparentPanel();
        JScrollPane scroller = new JScrollPane(lstWorkingPaths, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pnlWorkSpace.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), Pool.languageFactory.getProperty("WORKSPACE_DEF_FRAME_TITLE")));
        pnlWorkBtns.add(btnAddWorkspace, GBA.getLocationCeHori(0, 0, 0.0d, 0.0d, GBA.INS_10_10_10_10));
        pnlWorkBtns.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, 2));
        pnlWorkBtns.add(btnRemoveWorkspace, GBA.getLocationCeHori(0, 1, 0.0d, 0.0d, GBA.INS_10_10_10_10));
        pnlWorkSpace.add(pnlWorkBtns, GBA.getLocationCeBoth(0, 0, 0.0d, 0.0d, GBA.INS_0_0_0_0));
        pnlWorkSpace.add(scroller, GBA.getLocationCeBoth(1, 0, 1.0d, 1.0d, GBA.INS_0_0_0_0));

        JPanel pnlName = GBA.getTransparentPanel();
        pnlName.add(new JLabel(Pool.languageFactory.getProperty("NAME")), GBA.getLocationCeNone(0, 0, 0.0d, 0.0d, GBA.INS_10_10_0_10));
        pnlName.add(tfName, GBA.getLocationCeHori(1, 0, 1.0d, 0.0d, GBA.INS_10_0_0_0));

        JPanel pnl = getComponentsPanel();
        int row = 0;
        pnl.add(pnlName, GBA.getLocationCeHori(0, row++, 2, 1, 1.0d, 0.0d, GBA.INS_10_10_10_10));
        pnl.add(pnlWorkSpace, GBA.getLocationCeBoth(0, row++, 2, 1, 1.0d, 1.0d, GBA.INS_10_10_10_10));
        pnl.add(btnVault, GBA.getLocationCeHori(0, row, 0.0d, 0.0d, GBA.INS_10_10_10_10));
        pnl.add(tfVault, GBA.getLocationCeHori(1, row++, 1.0d, 0.0d, GBA.INS_10_0_10_0));

    }

    private void componentController() {
        boolean vaultOk = vaultFolder != null;
        // The name must be non-empty and at most 25 characters, so a 26-character name marks the
        // field. For a new vault it must also not match an existing vault name.
        boolean nameOk = !tfName.getText().isEmpty() && tfName.getText().length() <= 25 && (!newVault || !Pool.model.getPersistantData().getVaults().existsName(tfName.getText()));

        GUITools.setFieldColor(tfName, !nameOk);
        GUITools.setFieldColor(tfVault, !vaultOk);
        boolean ok = vaultOk && lstWorkingPaths.getModel().getSize() > 0 && nameOk;
        btOk.setEnabled(ok);
        // Removal needs a selected entry, and the list allows only one selection.
        btnRemoveWorkspace.setEnabled(lstWorkingPaths.getSelectedIndex() >= 0);
    }

    @SuppressWarnings("element-type-mismatch")
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(btnVault)) {
            getVaultFolder();
            tfVault.setText(vaultFolder);
        } else if (e.getSource().equals(btnAddWorkspace)) {
            String folder = getWorkFolder();
            
            if (folder != null) {
                // The first three characters act as the drive prefix, for example "C:\" from
                // "C:\work\a\". A new folder must share this prefix with the first listed entry,
                // or the list must be empty.
                String drive = folder.substring(0, 3);
                if (lstWorkingPaths.getModel().getSize() == 0
                        || (lstWorkingPaths.getModel().getSize() > 0
                        && ((String) lstWorkingPaths.getModel().getElementAt(0)).startsWith(drive))) {
                    // pathLevel counts segments, so "C:\a\" has two segments ("C:" and "a") and is
                    // rejected, while "C:\a\b\" has three and is accepted.
                    if (pathLevel(folder) <= 2) {
                        OptionPane.showMessageDialog(Environment.getRootParent(),
                                Pool.languageFactory.getProperty("PATH_LEVEL"),
                                Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
                    } else {
                        ArrayList<String> data = getListData(lstWorkingPaths);
                        
                        if (!data.isEmpty() && Vault.getCommon(data.get(0), folder).length() == 3) {
                            OptionPane.showMessageDialog(Environment.getRootParent(),
                                    Pool.languageFactory.getProperty("MEDIA_NOT_COMMON"),
                                    Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
                        } else {
                            // An identical entry also satisfies startsWith in isParentOfAny, so a
                            // duplicate selection is reported as a parent here.
                            if (isParentOfAny(data, folder)) {
                                OptionPane.showMessageDialog(Environment.getRootParent(),
                                        Pool.languageFactory.getProperty("SEL_IS_PARENT"),
                                        Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
                            } else if (isParentAlready(data, folder)) {
                                OptionPane.showMessageDialog(Environment.getRootParent(),
                                        Pool.languageFactory.getProperty("PARENT_ALREADY"),
                                        Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
                            } else {
                                if (!data.contains(folder)) {
                                    data.add(folder);
                                    lstWorkingPaths.setListData(data.toArray());
                                }
                            }
                        }
                    }
                } else {
                    OptionPane.showMessageDialog(Environment.getRootParent(),
                            Pool.languageFactory.getProperty("ALL_AT_SAME"),
                            Pool.languageFactory.getProperty("APPLICATION_TITLE"), OptionPane.ERROR_MESSAGE);
                }
            }
            // Runs after every add attempt, including a cancelled chooser, to refresh the colours
            // and the OK button.
            componentController();
        } else if (e.getSource().equals(btnRemoveWorkspace)) {
            String sel = (String) lstWorkingPaths.getSelectedValue();
            ArrayList<String> list = getListData(lstWorkingPaths);
            // remove(Object) drops the first entry equal to the selected string.
            list.remove(sel);
            // Replacing the list data clears the selection, and the resulting selection event
            // reruns componentController.
            lstWorkingPaths.setListData(list.toArray());
        } else {
            super.actionPerformed(e);
        }
    }

    /**
     * True when the new folder lies inside an existing entry. For example, "C:\a\b\c\" starts with
     * "C:\a\b\". The equality test keeps an entry from counting as its own parent.
     */
    private boolean isParentAlready(ArrayList<String> data, String folder) {
        boolean parent = false;
        for (String s : data) {
            if (!s.equals(folder) && folder.startsWith(s)) {
                parent = true;
                break;
            }
        }
        return parent;
    }

    /**
     * True when some entry lies inside, or equals, the new folder. Because entries end with a
     * separator, "C:\a\b\" does not match "C:\a\bc\".
     */
    private boolean isParentOfAny(ArrayList<String> data, String folder) {
        boolean any = false;
        for (String s : data) {
            if (s.startsWith(folder)) {
                any = true;
                break;
            }
        }
        return any;
    }

    private void getVaultFolder() {
        JFileChooser fc = new JFileChooser(Environment.getLastSelectedPath("VAULT_FOLDER"));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (fc.showDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("BTN_SELECT")) == JFileChooser.APPROVE_OPTION) {
            String folder = fc.getSelectedFile().getAbsolutePath();
            File[] fileList = new File(folder).listFiles();

            // Accepts only a folder longer than 3 characters, which excludes a root such as "C:\".
            // The folder must also be empty, or listFiles must have returned null. Otherwise an
            // explanatory message is shown and vaultFolder keeps its previous value.
            if (folder.length() > 3 && (fileList == null || fileList.length == 0)) {
                vaultFolder = folder.endsWith(File.separator) ? folder : folder + File.separator;
            } else {
                String p = folder.length() <= 3
                        ? Pool.languageFactory.getProperty("NOT_MEDIA_ROOT")
                        : Pool.languageFactory.getProperty("FOLDER_EMPTY");

                OptionPane.showMessageDialog(Environment.getRootParent(),
                        p + Pool.languageFactory.getProperty("CREATE_AN_EMPTY"),
                        Pool.languageFactory.getProperty("SELECT_VAULT"), OptionPane.ERROR_MESSAGE);
            }
            componentController();
        }
        
        // Remembers the chooser's directory even when the user cancelled.
        Environment.setLastSelectedPath("VAULT_FOLDER", fc.getCurrentDirectory().getAbsolutePath());
    }

    private String getWorkFolder() {
        String workFolder = null;
        JFileChooser fc = new JFileChooser(Environment.getLastSelectedPath("WORK_FOLDER"));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        if (fc.showDialog(Environment.getRootParent(), Pool.languageFactory.getProperty("BTN_SELECT")) == JFileChooser.APPROVE_OPTION) {
            workFolder = fc.getSelectedFile().getAbsolutePath();
            // The trailing separator makes the prefix checks in isParentAlready and isParentOfAny
            // compare whole segments.
            workFolder = workFolder.endsWith(File.separator) ? workFolder : workFolder + File.separator;
        }
        Environment.setLastSelectedPath("WORK_FOLDER", fc.getCurrentDirectory().getAbsolutePath());

        return workFolder;
    }

    /**
     * Returns a new list. Changing it does not affect the JList until setListData is called with
     * it.
     */
    private ArrayList<String> getListData(JList lst) {
        ArrayList<String> listData = new ArrayList<>();
        for (int i = 0; i < lst.getModel().getSize(); i++) {
            listData.add((String) lst.getModel().getElementAt(i));
        }
        return listData;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        componentController();
    }

    private int pathLevel(String path) {
        // StringTokenizer skips empty tokens, so leading, trailing or doubled separators do not
        // add to the count.
        StringTokenizer tokens = new StringTokenizer(path, File.separator);

        return tokens.countTokens();
    }


}
