/*
 * A non-opaque panel with GridBagLayout, so whatever is painted behind it shows through.
 */
package Common.GUITools.frameless;

import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * 透明面板
 */
public class JTransparentPanel extends JPanel {

	/**
 	* 追加了<code>GridBagLayout</code>
 	*/
	public JTransparentPanel() {
		super(new GridBagLayout());
		setOpaque(false);
	}

}
