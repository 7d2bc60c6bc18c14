/*
 * Wraps a UnicodeSelector in a frameless dialog of 500x600 centred on the screen. It passes on the
 * owner frame, the receiver and the character mode. Unlike UnicodeRoadmapDialog.createSelector,
 * its factory does not show the dialog, so the caller must make it visible.
 */
package Common.language.tools;

import Common.Environment;
import Common.GUITools.GBA;
import Common.GUITools.JAction;
import Common.GUITools.frameless.JFramelessDialog;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class UnicodeSelectorDialog extends JFramelessDialog {

	private Dimension size = new Dimension(500, 600);

	private final CharacterReceiver characterReceiver;

	public static UnicodeSelectorDialog createSelector(JFrame owner,
			CharacterReceiver characterReceiver, int charMode) {
		UnicodeSelectorDialog ucsd = new UnicodeSelectorDialog(owner,
				characterReceiver, charMode);
		return ucsd;
	}

	public UnicodeSelectorDialog(JFrame owner, CharacterReceiver receiver) {
		this(owner, receiver, 0);
	}
	
	public UnicodeSelectorDialog(JFrame owner, CharacterReceiver receiver, int charMode) {
		super(owner, Environment.languageFactory
				.getProperty("UNICODE_SELECTOR_DIALOG_TITLE"), false);
		setCloseAction(new JAction());
		setPreferredSize(size);
		characterReceiver = receiver;
		init(owner, charMode);
		pack();

		// Centres on the screen: a 1920x1080 screen and a 500x600 dialog give the location (710,
		// 240).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width / 2 - getWidth() / 2, screenSize.height
				/ 2
				- getHeight() / 2);
		pack();
	}

	private void init(JFrame owner, int charMode) {
		getContentPane().add(
				new UnicodeSelector(owner, characterReceiver, charMode),
				GBA.getLocationCeBoth(0, 1));
	}

}
