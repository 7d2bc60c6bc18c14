package Common.language.tools;

import javax.swing.AbstractAction;
import javax.swing.JButton;

/**
 * Tag used to distinguish normal JButton and a button without text.
 * 
 */

public class ToolbarButton extends JButton {

	/**
	 * Text and icon come from the action; the type marks a textless button.
	 */
	public ToolbarButton(AbstractAction action) {

		super(action);
	}
	public ToolbarButton(){
		super();
	}

	@Override
	public void setText(String text) {
		super.setText(text);
	}
	
}
