/*
 * Shows a frameless dialog that holds a LanguageTranslationPanel built from the given factory.
 * setSelector and getCharacterReceiver pass straight through to that panel, which the constructor
 * creates before either can be called.
 */
package Common.language.tools;

import Common.Environment;
import Common.GUITools.GBA;
import Common.GUITools.JAction;
import Common.GUITools.frameless.JFramelessDialog;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class LanguageTranslationDialog extends JFramelessDialog {

    private final Dimension size = new Dimension(600, 350);
    private final LanguageFactory factory;
    private LanguageTranslationPanel ltp;
    private JDialog selector = null;

    public LanguageTranslationDialog(JFrame owner, LanguageFactory factory) {
        // The title comes from Environment.languageFactory, not from the factory argument.
        super(owner, Environment.languageFactory.getProperty( "LANGUAGE_TRANSLATION_DIALOG_TITLE" ), false);
        setCloseAction(new JAction());
        setPreferredSize(size);
        this.factory = factory;
        // init must run before pack, so that pack lays out the added panel against the 600x350
        // preferred size.
        init();
        pack();
    }

    public static LanguageTranslationDialog createLanguageTranslationDialog(JFrame owner, LanguageFactory factory) {
        LanguageTranslationDialog ltd = new LanguageTranslationDialog(owner, factory);
        ltd.setVisible(true);
        return ltd;
    }

    private void init() {
        ltp = new LanguageTranslationPanel(factory);
        getContentPane().add(ltp, GBA.getLocationCeBoth(0, 1));
    }

    /**
     * The selector goes only to the panel.
     */
    public void setSelector(JDialog selector) {
        ltp.setSelector(selector);
    }

    public CharacterReceiver getCharacterReceiver() {
        return ltp.getCharacterReceiver();
    }
}
