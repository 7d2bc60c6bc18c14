package de.belvivia.encrypter.views;

import Common.GUITools.GBA;

import de.belvivia.encrypter.body.Pool;

import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Panel that displays the options for the 'Configure'-Tab
 */
@SuppressWarnings("serial")
public class OptionsPanel extends JPanel{
	//==================================MEMBERS; all init in init()
	private JCheckBox cbWarnTooShort; 
	
	//=====================================CONSTRUCTOR
	public OptionsPanel(){
		init();
	}		
		
	private void init(){
		setLayout(new GridBagLayout());
		
		cbWarnTooShort= new JCheckBox(Pool.languageFactory.getProperty("CB_WARN_TOO_SHORT"));
		// Starts unchecked each time the panel is constructed.
		cbWarnTooShort.setSelected(false);
		
		add(cbWarnTooShort,	GBA.getLocationWeHori(0,0, 1.0, 0, GBA.INS_0_10_0_0));
		add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0,1));
	}
	
	/**
	 * Returns true if the user wants to be warned if a used key is too short
	 */
	public Boolean shallBeWarnedIfKeysTooShort(){
		// Boxes the checkbox state, so the result is never null.
		return cbWarnTooShort.isSelected();
	}
}
