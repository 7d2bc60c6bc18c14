/*
 * Dialog that collects the settings for a new key: a name, a size with a unit suffix, a source
 * mode (random, pseudo with a seed, or a chosen file), a balance option and a target drive. Each
 * keystroke, mode change or file choice runs componentController, which re-validates the inputs,
 * marks bad fields, switches which inputs are enabled and enables OK only when every check passes.
 * The validators also store their parsed results in unitValue and seedValue. isOkButtonPressed
 * copies those values into the shared NewKeyParameter, so it must be called before getParameters
 * is read. The dialog observes Pool.model from init until dispose.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.GUITools.GUITools;
import Common.Tools.Tools;
import Common.mvc.Observer;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.Key;
import de.belvivia.encrypter.model.KeyFiles;
import de.belvivia.encrypter.model.NewKeyParameter;
import de.belvivia.encrypter.model.NotifyEvent;
import de.belvivia.encrypter.tools.FileForKeyFileView;
import de.belvivia.encrypter.tools.FileForKeyFilter;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

public class NewKeyParamDialog extends OkCancelDialog implements Observer, Key, ActionListener {

    /**
     * Each row pairs a null with a language key and is handed to the superclass constructor for
     * the OK, Cancel and Help buttons.
     */
    private static final String[][] BUTTON_CONTENT = { { null, "NEW_KEY_PARAM_DIALOG_OK_BUTTON" },
	    { null, "NEW_KEY_PARAM_DIALOG_CANCEL_BUTTON" }, { null, "NEW_KEY_PARAM_DIALOG_HELP_BUTTON" } };

    private final JTextField tfKeyName = new JTextField(13);
    private final JTextField tfKeySize = new JTextField(13);
    private final JTextField tfKeySeed = new JTextField(13);
    private final JTextField tfFileName = new JTextField(13);
    /**
     * Holds the deduplicated one-character drive ids built by fill.
     */
    private JComboBox cbFileLocations;

    /**
     * Only onOk sets this, so Cancel or closing the window leaves it false.
     */
    private boolean okButtonPressed = false;
    private JRadioButton rbRandom, rbPseudo, rbFile;
    private final ButtonGroup bGroup = new ButtonGroup();
    private JButton btnSelectFile;
    private JCheckBox cbBalance;

    private final NewKeyParameter parameters = new NewKeyParameter();
    /**
     * Absolute path from the file chooser; it is kept when the mode changes but passed on only
     * while file mode is selected.
     */
    private String selectedKeyFile = null;
    /**
     * Written by isValidValue: unitValue is the size in bytes, for example "2 KB" gives unitFactor
     * 1024 and unitValue 2048.
     */
    private int unitFactor, unitValue;
    /**
     * Written by isValidSeed on every check, and 0 when the text is empty or cannot be parsed.
     */
    private long seedValue;
    /**
     * Remembers the user's balance choice while file mode forces the checkbox off.
     */
    private boolean currentBalanceSelection;

    public NewKeyParamDialog() {
	super(Environment.getRootParent(), Pool.languageFactory.getProperty("NEW_KEY_PARAM_DIALOG_TITLE"), "NEW_KEY_PARAM_DIALOG_BKGND",
		BUTTON_CONTENT);
	init();
    }

    /**
     * Components must exist before they are arranged, given tooltips or validated; the final
     * componentController call sets the initial enabled states before pack sizes the window.
     */
    private void init() {

	Pool.model.addObserver(this);
	setButtonTexts();
	setupComponents();
	arrangeComponents();
	setupTooltipTexts();
	componentController();

	pack();
	setResizable(false);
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

    /**
     * OK and Cancel both end here, so the observer is always removed and the model stops calling
     * update on a closed dialog.
     */
    @Override
    public void dispose() {
	Pool.model.deleteObserver(this);
	super.dispose();
    }

    private void setButtonTexts() {
	btOk.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("NEW_KEY_PARAM_DIALOG_OK_BUTTON_TT")
		+ Pool.languageFactory.getTooltipTail());
	btCancel.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("NEW_KEY_PARAM_DIALOG_CANCEL_BUTTON_TT")
		+ Pool.languageFactory.getTooltipTail());
	btHelp.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("NEW_KEY_PARAM_DIALOG_HELP_BUTTON_TT")
		+ Pool.languageFactory.getTooltipTail());
	hideHelp(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
	if (e.getSource().equals(btnSelectFile)) {
	    selectFile();
	} else if (e.getSource().equals(rbFile) || e.getSource().equals(rbPseudo) || e.getSource().equals(rbRandom)) {
	    componentController();
	} else {
	    super.actionPerformed(e);
	}
    }

    private void setupComponents() {
	cbFileLocations = new JComboBox();
	fill(cbFileLocations);
	// The default "500 B" is exactly the smallest size that isValidValue accepts.
	tfKeySize.setText("500 B");
	// keyReleased in this class re-validates after each key in these fields.
	tfKeyName.addKeyListener(this);
	tfKeySize.addKeyListener(this);
	tfKeySeed.addKeyListener(this);

	rbFile = new JRadioButton(Pool.languageFactory.getProperty("NEW_KEY_RB_FILE"));
	rbFile.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_RB_FILE"));
	rbFile.addActionListener(this);
	rbFile.setOpaque(false);
	bGroup.add(rbFile);

	rbPseudo = new JRadioButton(Pool.languageFactory.getProperty("NEW_KEY_RB_PSEUDO"));
	rbPseudo.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_RB_PSEUDO"));
	rbPseudo.addActionListener(this);
	rbPseudo.setOpaque(false);
	bGroup.add(rbPseudo);

	rbRandom = new JRadioButton(Pool.languageFactory.getProperty("NEW_KEY_RB_RANDOM"));
	rbRandom.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_RB_RANDOM"));
	rbRandom.addActionListener(this);
	rbRandom.setOpaque(false);
	bGroup.add(rbRandom);
	// Random mode is the initial choice, so the size field starts enabled and the seed field and
	// file button start disabled.
	rbRandom.setSelected(true);

	btnSelectFile = new JButton(Pool.languageFactory.getProperty("NEW_KEY_BTN_FILE"));
	btnSelectFile.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_BTN_FILE"));
	btnSelectFile.addActionListener(this);

	cbBalance = new JCheckBox(Pool.languageFactory.getProperty("RB_BALANCER"));
	cbBalance.setToolTipText(Pool.languageFactory.getProperty("TT_RB_BALANCER"));
	cbBalance.setOpaque(false);

	// Read-only; the only way to fill it is through selectFile.
	tfFileName.setEditable(false);
    }

    private void arrangeComponents() {

	// row counts rows of the outer panel and innerRow counts rows of the bordered panel; the
	// post-increment on the filler in each row moves on to the next row.
	int row = 0, innerRow = 0;

	JPanel pnl = getComponentsPanel();
	JLabel lb = new JLabel(Pool.languageFactory.getProperty("KEY_PARAMETER_KEY_NAME"));
	pnl.add(lb, GBA.getLocationWeNone(0, row, 0, 0, INS_5_0_5_0));
	pnl.add(tfKeyName, GBA.getLocationWeNone(1, row, 0, 0, INS_5_0_5_0));
	pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1, 0, GBA.INS_5_0_5_0));

	JPanel pnlRbs = GBA.getTransparentPanel();
	pnlRbs.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
	pnlRbs.add(rbRandom, GBA.getLocationWeHori(0, innerRow++, 2, 1, 1, 0, GBA.INS_0_2_0_2));
	pnlRbs.add(rbPseudo, GBA.getLocationWeHori(0, innerRow++, 2, 1, 1, 0, GBA.INS_0_2_0_2));
	pnlRbs.add(rbFile, GBA.getLocationWeHori(0, innerRow++, 2, 1, 1, 0, GBA.INS_0_2_0_2));
	pnlRbs.add(btnSelectFile, GBA.getLocationWeNone(0, innerRow, 2, 1, 0, 0, INS_0_10_0_0));
	pnlRbs.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, innerRow++, 1, 0, GBA.INS_0_0_0_0));
	lb = new JLabel(Pool.languageFactory.getProperty("KEY_PARAMETER_KEY_LENGTH"));
	pnlRbs.add(lb, GBA.getLocationWeNone(0, innerRow, 0, 0, new Insets(30, 10, 5, 10)));
	pnlRbs.add(tfKeySize, GBA.getLocationWeNone(1, innerRow, 0, 0, new Insets(30, 0, 5, 5)));
	pnlRbs.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, innerRow++, 1, 0, GBA.INS_0_0_0_0));
	lb = new JLabel(Pool.languageFactory.getProperty("KEY_PARAMETER_KEY_SEED"));
	pnlRbs.add(lb, GBA.getLocationWeNone(0, innerRow, 0, 0, INS_5_10_5_10));
	pnlRbs.add(tfKeySeed, GBA.getLocationWeNone(1, innerRow, 0, 0, INS_5_0_5_5));
	pnlRbs.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, innerRow++, 1, 0, GBA.INS_0_0_0_0));
	lb = new JLabel(Pool.languageFactory.getProperty("KEY_PARAMETER_KEY_FILE"));
	pnlRbs.add(lb, GBA.getLocationWeNone(0, innerRow, 0, 0, INS_5_10_5_10));
	pnlRbs.add(tfFileName, GBA.getLocationWeNone(1, innerRow, 0, 0, INS_5_0_5_0));
	pnlRbs.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, innerRow++, 1, 0, GBA.INS_0_0_0_0));

	pnlRbs.add(cbBalance, GBA.getLocationWeNone(0, innerRow, 0, 0, INS_5_10_5_10));
	pnlRbs.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(1, innerRow++, 2, 1, 1, 0, GBA.INS_0_0_0_0));
	pnl.add(pnlRbs, GBA.getLocationWeHori(0, row++, 3, 1, 1, 0, INS_10_0_10_0));

	lb = new JLabel(Pool.languageFactory.getProperty("KEY_PARAMETER_KEY_LOCATION"));
	pnl.add(lb, GBA.getLocationWeNone(0, row, 0, 0, INS_5_0_5_0));
	pnl.add(cbFileLocations, GBA.getLocationWeNone(1, row, 0, 0, INS_5_0_5_0));
	pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(2, row++, 1, 0, GBA.INS_5_0_5_0));

	pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(0, row, 3, 1));
    }

    @Override
    public void keyReleased(KeyEvent e) {
	if (e.getSource().equals(tfKeyName)) {
	    componentController();
	} else if (e.getSource().equals(tfKeySize) || e.getSource().equals(tfKeySeed)) {
	    componentController();
	} else {
	    super.keyReleased(e);
	}
    }

    /**
     * Besides returning the OK flag, this copies the current inputs into the parameters, so
     * getParameters is only filled after this call.
     */
    public boolean isOkButtonPressed() {

	// save some data for the user to re-read it
	getParameters().setKeyLocation(
		new File((String) cbFileLocations.getSelectedItem() + (File.separator.equals(cbFileLocations.getSelectedItem()) ? "" : ":" + File.separator) + KeyFiles.FOLDER_NAME + File.separator));
	// The byte count left by the last isValidValue call, not a fresh parse of the field.
	getParameters().setKeySize(unitValue);
	getParameters().setKeyName(tfKeyName.getText());
	getParameters().setKeyFile(rbFile.isSelected() ? selectedKeyFile : null);
	getParameters().setPseudo(rbPseudo.isSelected());
	getParameters().setSeed(seedValue);
	getParameters().setBalanced(cbBalance.isSelected());
	return okButtonPressed;
    }

    public NewKeyParameter getParameters() {
	return parameters;
    }

    /**
     * Recomputes validity from scratch on each call and applies it to field colours, enabled
     * states and the OK button.
     */
    private void componentController() {
	boolean ok;
	boolean fromRandom = rbRandom.isSelected();
	boolean fromPseudo = rbPseudo.isSelected();

	ok = isLegalKeyName(tfKeyName.getText());
	boolean sizeOk = isValidValue(tfKeySize.getText());
	GUITools.setFieldColor(tfKeyName, !ok);
	// Size and seed errors are shown only in modes that use those fields.
	GUITools.setFieldColor(tfKeySize, !sizeOk && (fromRandom || fromPseudo));

	boolean seedOk = isValidSeed(tfKeySeed.getText());
	GUITools.setFieldColor(tfKeySeed, !seedOk && fromPseudo);
	// Random and pseudo modes need a valid size; file mode instead needs a chosen file name, for
	// example file mode with an empty name field keeps OK disabled.
	ok = ok && (((fromRandom || fromPseudo) && sizeOk) || (!fromRandom && !fromPseudo && !tfFileName.getText().isEmpty()));
	// Same as !fromPseudo || seedOk: only pseudo mode demands a seed.
	ok = ok && (!fromPseudo || fromPseudo && seedOk);
	ok = ok && cbFileLocations.getSelectedIndex() >= 0;
	// With no bundle folders OK stays disabled whatever else is entered.
	ok = ok && !Pool.model.getBundleFolders().isEmpty();

	tfKeySize.setEnabled(fromRandom || fromPseudo);
	tfFileName.setEnabled(!fromRandom && !fromPseudo);

	tfKeySeed.setEnabled(fromPseudo);
	btnSelectFile.setEnabled(!fromRandom && !fromPseudo);

	// File mode clears and disables the balance option; other modes re-enable it and, coming from
	// file mode, restore currentBalanceSelection.
	if (!rbFile.isSelected()) {
	    // A checkbox that is still enabled keeps its own state; one that was disabled by file mode
	    // gets the saved choice back.
	    cbBalance.setSelected(cbBalance.isEnabled() ? cbBalance.isSelected() : currentBalanceSelection);
	    cbBalance.setEnabled(true);
	} else {
	    // The save happens only when entering file mode, because on later calls in that mode the
	    // box is already disabled and forced off.
	    if (cbBalance.isEnabled()) {
		currentBalanceSelection = cbBalance.isSelected();
	    }
	    cbBalance.setSelected(false);
	    cbBalance.setEnabled(false);
	}

	btOk.setEnabled(ok);
    }

    private boolean isLegalKeyName(String name) {
	boolean ok = !name.isEmpty();
	ok = ok && Tools.isLegalFileName(name);
	return ok;
    }

    @Override
    public void update(Object o, Object arg) {
	NotifyEvent ne = (NotifyEvent) arg;
	// The cast expects every notification argument to be a NotifyEvent; only events for which
	// isAlso(256L) holds refill the drive list and re-validate.
	if (ne.isAlso(256L)) {
	    fill(cbFileLocations);
	    componentController();
	}
    }

    /**
     * Reduces each path from KeyFiles.searchForDrives to its first character, drops duplicates in
     * first-seen order, and keeps the previous selection when it is still present; "C:\" gives "C"
     * and a Unix root "/" gives "/".
     */
    private void fill(JComboBox cb) {
	ArrayList<File> folders = KeyFiles.searchForDrives();
	ArrayList<String> folderIds = new ArrayList<>();
	for (File f : folders) {
	    String id = f.getAbsolutePath().substring(0, 1);
	    if (!folderIds.contains(id)) {
		folderIds.add(id);
	    }
	}

	String sel = (String) cb.getSelectedItem();
	cb.removeAllItems();
	for (String s : folderIds) {
	    cb.addItem(s);
	}

	// Otherwise the combo box keeps the selection it made while items were added; with no drives
	// the index is -1 and componentController disables OK.
	if (folderIds.contains(sel)) {
	    cb.setSelectedItem(sel);
	}
    }

    /**
     * A seed is valid only when it is non-empty, parses as a long and is not zero: "42" passes,
     * while "0" and "abc" fail.
     */
    private boolean isValidSeed(String text) {
	boolean valid = !text.isEmpty();
	long v = 0;
	if (valid) {
	    try {
		v = Long.parseLong(text);
		if (v == 0) {
		    valid = false;
		}
	    } catch (Exception e) {
		valid = false;
	    }
	}
	seedValue = v;
	return valid;
    }

    /**
     * The text must end in MB, KB or B, with MB tested before the plain B that it also ends with;
     * "10 MB" becomes 10 * 1048576 = 10485760 bytes.
     */
    private boolean isValidValue(String text) {
	boolean valid = true;
	unitFactor = 1;
	valid = valid && (text.endsWith("MB") || text.endsWith("KB") || text.endsWith("B"));

	if (valid) {
	    if (text.endsWith("MB") || text.endsWith("KB")) {
		if (text.endsWith("MB")) {
		    unitFactor = 1024 * 1024;
		} else {
		    unitFactor = 1024;
		}
		text = text.substring(0, text.length() - 2);
	    } else {
		text = text.substring(0, text.length() - 1);
	    }
	    try {
		// trim allows a space before the unit. A non-number, or an overflow that makes
		// multiplyExact throw, marks the value invalid and sets unitValue to 0.
		int v = Integer.parseInt(text.trim());
		unitValue = Math.multiplyExact(v, unitFactor);
	    } catch (Exception e) {
		valid = false;
		unitValue = 0;
	    }

	    // The accepted range is 500 bytes to 157286400 bytes (150 MB), both inclusive.
	    valid = valid && unitValue >= 500 && unitValue <= 150 * 1024 * 1024;
	}
	return valid;
    }

    private void setupTooltipTexts() {
	tfKeyName.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_NAME"));
	tfKeySize.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_SIZE"));
	tfKeySeed.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_SEED"));
	cbFileLocations.setToolTipText(Pool.languageFactory.getProperty("TT_NEW_KEY_LOCATION"));
    }

    /**
     * Opens a chooser limited by FileForKeyFilter with the all-files filter turned off. Approving
     * stores the full path and shows only the name, with the path in the tooltip.
     */
    private void selectFile() {
	JFileChooser fc = new JFileChooser(Environment.getLastSelectedPath("NEW_KEY_FILE"));
	fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	fc.setFileFilter(new FileForKeyFilter());
	fc.setFileView(new FileForKeyFileView());
	fc.setAcceptAllFileFilterUsed(false);

	int returnVal = fc.showOpenDialog(Environment.getRootParent());
	if (returnVal == JFileChooser.APPROVE_OPTION) {
	    selectedKeyFile = fc.getSelectedFile().getAbsolutePath();
	    tfFileName.setText(fc.getSelectedFile().getName());
	    tfFileName.setToolTipText("<html>" + selectedKeyFile + "<br>"
		    + Pool.languageFactory.getProperty("JUST_INFORMATION") + "</html>");
	}
	// The folder is remembered even when the chooser is cancelled, and re-validation then picks up
	// any new file name.
	Environment.setLastSelectedPath("NEW_KEY_FILE", fc.getCurrentDirectory().getAbsolutePath());
	componentController();
    }

}
