package Common.language.tools;

import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * Tag used to distinguish normal JToggleButton and a toggle button without
 * text.
 * 
 */

public class TextlessToggleButton extends JToggleButton {

	/**
	 * Icon only; the type marks it as a toggle without text.
	 */
	public TextlessToggleButton(Icon icon) {

		super(icon);
	}
}
