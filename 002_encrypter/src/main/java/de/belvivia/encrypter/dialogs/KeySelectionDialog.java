package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.mvc.Observer;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.model.KeyFile;
import de.belvivia.encrypter.model.NotifyEvent;

import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to select a keyfile to use. Observes the model. <br><br>
 * The ok Button is enabled/disabled via an update call.
 */
public class KeySelectionDialog extends OkCancelDialog implements Observer {
	/**
	 * Minimum size of this dialog
	 */
	private final Dimension MIN_DIALOG_SIZE = new Dimension(300, 180);
	/**
	 * the combo box showing all available keys
	 */
	private JComboBox cbKeys;
	/**
	 * set when the dialog was closed with the OK button
	 */
	private boolean okButtonPressed = false;
	
	/**
	 * Constructor
	 */
	public KeySelectionDialog() {
		super(Environment.getRootParent(), Pool.languageFactory.getProperty("KEY_SELECTION_DIALOG_TITLE"), "KEY_SELECTION_DIALOG_BGK_IMAGE");
		init();
	}
	
	/**
	 * initializes this dialog by setting texts, creating the components, arranging the components and packing
	 */
	private void init() {
		Pool.model.addObserver(this);
		setButtonTexts();
		setMinimumSize(MIN_DIALOG_SIZE);
		setupComponents();
		arrangeComponents();
		pack();
		componentController();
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
		//nothing to do here
	}
	/**
	 * @return	a flag, which tells, if the OK-Button was pressed
	 */
	public boolean isOkButtonPressed() {
		return okButtonPressed;
	}
	
	/**
	 * helper method - set button texts
	 */
	private void setButtonTexts() {
		btOk.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("DIALOG_OK_BUTTON_TT") + Pool.languageFactory.getTooltipTail());
		btCancel.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("DIALOG_CANCEL_BUTTON_TT") + Pool.languageFactory.getTooltipTail());
		btHelp.setToolTipText(Pool.languageFactory.getTooltipPrefix() + Pool.languageFactory.getProperty("DIALOG_HELP_BUTTON_TT") + Pool.languageFactory.getTooltipTail());
		hideHelp(true);
	}
	
	/**
	 * creates all components
	 */
	private void setupComponents() {
		cbKeys = new JComboBox();
		fill(cbKeys);
	}
	
	/**
	 * places all components on the form panel 
	 */
	private void arrangeComponents() {
		int row = 0;
		JPanel pnl = getComponentsPanel();
		JLabel lb = new JLabel(Pool.languageFactory.getProperty("KEY_SELECTION_KEYS"));
		pnl.add(lb, GBA.getLocationWeNone(0, row, 0., 0., INS_5_0_5_0));
		pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(1, row++, 1., 0., GBA.INS_5_0_5_0));
		pnl.add(cbKeys, GBA.getLocationCeHori(0, row++, 2, 1, 1., 0., INS_5_0_5_0));
		//add a virtual component to force the components being on top of the dialog
		pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeHori(0, row, 2, 1));
	}
	
	/**
	 * @return the selected key, as a {@link KeyFile KeyFile} object
	 */
	public KeyFile getSelection() {
		return (KeyFile) cbKeys.getSelectedItem();
	}
	
	/**
	 * takes responsibility for enabling/disabling the ok button. The OK-Button is enabled, if a file is
	 * selected in the combo
	 */
	private void componentController() {
		boolean ok = cbKeys.getSelectedItem()!=null;
		btOk.setEnabled(ok);
	}
	
	@Override
	public void update(Object o, Object arg) {
		NotifyEvent ne = (NotifyEvent) arg;
		if (ne.isAlso(256L)) {
			fill(cbKeys);
			componentController();
		}
	}
	
	/**
	 * fills the combo box with the key files of the model
	 * @param cb	the combo box to fill
	 */
	private void fill(JComboBox cb) {
		Collection<KeyFile> keys = Pool.model.getKeyFiles().values();
		KeyFile sel = (KeyFile) cb.getSelectedItem();
		cb.removeAllItems();
		for (KeyFile kf : keys) {
			kf.setUsedKeys(Pool.model.getRegisteredEntryPoints(kf.getId()).size());
			cb.addItem(kf);
		}
		if (keys.contains(sel)) {
			cb.setSelectedItem(sel);
		}
	}
}
