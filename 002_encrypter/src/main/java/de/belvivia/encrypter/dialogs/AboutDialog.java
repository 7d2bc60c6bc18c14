/*
 * Shows an information window with the application name and icon, its version, the running Java
 * version and a publication line, all centered in one column. The constructor hands the title and
 * background key to the base dialog, then init builds the label panel and adds it to the base
 * dialog's components panel. It turns the cancel button into the only, widened close button,
 * packs, centers the window on the screen and shows it. Both the OK and cancel callbacks dispose
 * the window.
 */
package de.belvivia.encrypter.dialogs;

import Common.GUITools.GBA;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This is the Dialog that presents the about panel.<br>
 * It shows additional informations about the application itself.<br>
 */
public class AboutDialog extends OkCancelDialog {

    /**
     * Top-left corner last computed by placeWindow; it is replaced on every call.
     */
    private Point ownLocation = new Point();
    private final Color TEXT_COLOR = new Color(45, 32, 43);

    /**
     * Constructor 
     * 
     */
    public AboutDialog() {
        // The base dialog is built over the application's root window with a localized title and a
        // background resource key, and init then fills and shows it, so constructing the object is
        // enough to display it.
        super(Environment.getRootParent(), //
                Pool.languageFactory.getProperty("ABOUT_DIALOG_TITLE"), //
                "ABOUT_BACKGROUND", //
                null);
        init();
    }

    private Component getAboutPanel() {
        JPanel pnl = GBA.getTransparentPanel();
        int i = 0;
        JLabel lbApp = new JLabel(Pool.languageFactory.getProperty("ABOUT_LINE_1"));
        // Each info line joins a localized prefix with a value looked up under the same key in the
        // environment properties.
        JLabel lbVersion = new JLabel(Pool.languageFactory.getProperty("ABOUT_LINE_2") + Environment.getProperty("ABOUT_LINE_2"));
        JLabel lbJavaVersion = new JLabel(Pool.languageFactory.getProperty("ABOUT_JAVA_LINE") + System.getProperty("java.version"));
        JLabel lbPublication = new JLabel(Pool.languageFactory.getProperty("ABOUT_LINE_3") + Environment.getProperty("ABOUT_LINE_3"));

        lbApp.setFont(lbApp.getFont().deriveFont(Font.BOLD, 24f));
        lbApp.setHorizontalAlignment(SwingConstants.CENTER);
        lbApp.setIcon(Loader.loadIcon(Environment.getDefaultResourcesPath(), Environment.getProperty("ABOUT_ICON"), null));
        lbApp.setIconTextGap(40);
        // The font is derived from lbApp's font, which is already bold 24, so this line gets the
        // same family at bold 18.
        lbVersion.setFont(lbApp.getFont().deriveFont(Font.BOLD, 18f));
        lbVersion.setHorizontalAlignment(SwingConstants.CENTER);
        lbJavaVersion.setFont(lbApp.getFont().deriveFont(Font.BOLD, 18f));
        lbJavaVersion.setHorizontalAlignment(SwingConstants.CENTER);
        lbPublication.setFont(lbApp.getFont().deriveFont(Font.BOLD, 18f));
        lbPublication.setHorizontalAlignment(SwingConstants.CENTER);

        // This weighted filler and the one after the labels share the spare height equally, which
        // keeps the four labels vertically centered.
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, i++, 1.0, 1.0, GBA.INS_0_0_0_0));
        pnl.add(lbApp, GBA.getLocationCeHori(0, i++, 0.0, 0.0, GBA.INS_10_0_10_0));
        pnl.add(lbVersion, GBA.getLocationCeHori(0, i++, 0.0, 0.0, GBA.INS_10_0_0_0));
        pnl.add(lbJavaVersion, GBA.getLocationCeHori(0, i++, 0.0, 0.0, GBA.INS_10_0_0_0));
        pnl.add(lbPublication, GBA.getLocationCeHori(0, i++, 0.0, 0.0, GBA.INS_10_0_0_0));
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, i++, 1.0, 1.0, GBA.INS_0_0_0_0));
        pnl.add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, i++, 0.0, 0.0, GBA.INS_0_0_0_0));

        return pnl;
    }

    private void init() {
        setResizable(false);
        componentsPanel.add(getAboutPanel(), GBA.getLocationCeBoth(0, 1, INS_5_5_5_5));
        hideHelp(true);
        // The OK button is hidden and the cancel button is relabelled, so the close button is the
        // only way out.
        btOk.setVisible(false);
        btCancel.requestFocusInWindow();
        btCancel.setText(Pool.languageFactory.getProperty("ABOUT_CLOSE_BUTTON"));
        btCancel.setToolTipText(Pool.languageFactory.getProperty("TT_ABOUT_CLOSE_BUTTON"));
        Dimension d = btCancel.getPreferredSize();
        // Doubling only the preferred width gives the lone close button more room while keeping
        // its height.
        d.width *= 2;
        btCancel.setPreferredSize(d);
        btCancel.setVisible(true);
        pack();
        // Centering uses the whole screen from origin (0,0), not the parent window, so it must run
        // after pack() when the final size is known.
        placeWindow(new Point(0, 0), Toolkit.getDefaultToolkit().getScreenSize());
        setVisible(true);
    }

    /**
     * Centers the dialog within the given area.
     * 
     * @param parentLocation
     * @param parentSize
     */
    private void placeWindow(Point parentLocation, Dimension parentSize) {
        // For a 1920x1080 screen and a 400x300 dialog this gives x = 0 + (1920-400)/2 = 760 and y
        // = 0 + (1080-300)/2 = 390.
        ownLocation = new Point((int) (parentLocation.x + (parentSize.getWidth() - getWidth()) / 2), (int) (parentLocation.y + (parentSize.getHeight() - getHeight()) / 2));
        setLocation(ownLocation);
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.belvivia.encrypter.dialogs.OkCancelDialog#onOk()
     */
    @Override
    public void onOk() {
        dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.belvivia.encrypter.dialogs.OkCancelDialog#onCancel()
     */
    @Override
    public void onCancel() {
        dispose();
    }

    /*
     * (non-Javadoc)
     * 
     * @see de.belvivia.encrypter.dialogs.OkCancelDialog#onHelp()
     */
    @Override
    public void onHelp() {
    }

}
