/*
 * A file chooser that colors its panels, dialog and accessory with a background and foreground
 * color held in static fields, and shows its own icons for known file extensions. The icon map is
 * filled once when the class loads. Each constructor installs a Metal-based UI that colors the
 * bottom and button panels, then colors the child components recursively. The show methods store
 * the colors first and then call showDialog, which builds the dialog through createDialog. Because
 * the colors are static, colors set through one instance apply to every instance's later dialogs.
 */
package Common.GUITools;

import Common.skin.Loader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.io.File;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalFileChooserUI;

/**
 * Extends {@link JFileChooser}, uses background and foreground color and additionally supports
 * custom file type icons.
 */
public class ColoredFileChooser extends JFileChooser implements FileTypeExtensions {

    /**
     * Keys are lower-case extensions without the dot; getIcon(String) looks names up here.
     */
    private static final HashMap<String, Icon> FILE_ICONS = new HashMap<String, Icon>();

    private JDialog dialog;

    /**
     * The defaults are only read by the one-argument showOpenDialog; the current colors below are
     * what all painting uses.
     */
    private static Color DEFAULT_BACKGROUND_COLOR = new Color(32, 32, 48);
    private static Color DEFAULT_FOREGROUND_COLOR = Color.WHITE;

    private static Color backgroundColor = new Color(32, 32, 48);
    private static Color foregroundColor = Color.WHITE;

    private static final String resourcesPath = "/Common/GUITools/Icons/";

    static {
        FILE_ICONS.put("ise", Loader.loadIcon(resourcesPath, "fileIconIseLdg.png", null));
        FILE_ICONS.put("ldg", Loader.loadIcon(resourcesPath, "fileIconIseLdg.png", null));
        FILE_ICONS.put("ekt", Loader.loadIcon(resourcesPath, "fileIconEkt.png", null));
        FILE_ICONS.put("", Loader.loadIcon(resourcesPath, "fileIconEkt.png", null));
        FILE_ICONS.put("scn", Loader.loadIcon(resourcesPath, "fileIconScene.gif", null));
        FILE_ICONS.put("sco", Loader.loadIcon(resourcesPath, "fileIconScenario.gif", null));
        FILE_ICONS.put("seq", Loader.loadIcon(resourcesPath, "fileIconSequence.png", null));
        FILE_ICONS.put("ctb", Loader.loadIcon(resourcesPath, "fileIconColorTable.png", null));
        FILE_ICONS.put("scp", Loader.loadIcon(resourcesPath, "fileIconColorPath.png", null));
        FILE_ICONS.put("xls", Loader.loadIcon(resourcesPath, "fileIconXls.png", null));
        FILE_ICONS.put("xlsx", Loader.loadIcon(resourcesPath, "fileIconXlsx.gif", null));
        FILE_ICONS.put("pdf", Loader.loadIcon(resourcesPath, "fileIconPdf.png", null));
        FILE_ICONS.put("png", Loader.loadIcon(resourcesPath, "fileIconPng.png", null));
        FILE_ICONS.put("gif", Loader.loadIcon(resourcesPath, "fileIconPng.png", null));
        FILE_ICONS.put("jpg", Loader.loadIcon(resourcesPath, "fileIconPng.png", null));
        FILE_ICONS.put("env", Loader.loadIcon(resourcesPath, "fileIconEnvelope.png", null));
        FILE_ICONS.put("fap", Loader.loadIcon(resourcesPath, "fileIconFap.png", null));
        FILE_ICONS.put("bin", Loader.loadIcon(resourcesPath, "fileIconBin.png", null));
        FILE_ICONS.put("mseq", Loader.loadIcon(resourcesPath, "fileIconMessageSequence.gif", null));
    }

    class ColoredFileChooserUI extends MetalFileChooserUI {
        public ColoredFileChooserUI(JFileChooser filechooser) {
            super(filechooser);
        }

        /**
         * Runs while setUI is called, so the panels take whatever backgroundColor holds at
         * construction time.
         */
        public void installComponents(JFileChooser fc) {
            super.installComponents(fc);
            getBottomPanel().setBackground(backgroundColor);
            getButtonPanel().setBackground(backgroundColor);
        }

    }

    public ColoredFileChooser() {
        setUI(new ColoredFileChooserUI(this));
        // Must follow setUI, because the components to color are created by the UI install.
        setBackgrounds(getComponents());
    }

    /**
     * Creates a JFileChooser pointing to the given path.
     */
    public ColoredFileChooser(String path) {
        this(path, null);
    }

    public ColoredFileChooser(String path, String name) {
        super(path);
        ColoredFileChooserUI cfcui = new ColoredFileChooserUI(this);
        setUI(cfcui);
        // A null name leaves the UI's file name untouched. The name field exists once the UI is set.
        if (name != null) cfcui.setFileName(name);
        setBackgrounds(getComponents());
    }

    //hack for coloring the dialog correctly
    protected JDialog createDialog(Component parent) throws HeadlessException {
		String title = getUI().getDialogTitle(this);
		getAccessibleContext().setAccessibleDescription(title);

		// Any parent that is not a JFrame, including null or a JDialog, gets a modal dialog with
		// no owner frame.
		if (parent instanceof JFrame) {
		    dialog = new JDialog(((JFrame)parent), title, true);
		} else {
		    dialog = new JDialog((JFrame) null, title, true);
		}

		dialog.setComponentOrientation(this.getComponentOrientation());

		Container contentPane = dialog.getContentPane();

		// Set before pack so the chooser and content pane come up in the chosen color.
		this.setBackground(backgroundColor);
		contentPane.setBackground(backgroundColor);

        contentPane.setLayout(new GridBagLayout());

        contentPane.add(this, GBA.getLocationCeBoth(0, 0));

		if (JDialog.isDefaultLookAndFeelDecorated()) {
		    boolean supportsWindowDecorations =
		    UIManager.getLookAndFeel().getSupportsWindowDecorations();
		    if (supportsWindowDecorations) {
				dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
                dialog.getRootPane().setBackground(backgroundColor);
		    }
		}
		dialog.pack();
        // After pack every nested component exists, so the recursive pass reaches all of them; the
        // dialog area is then filled with the background color through its current Graphics.
        setBackgrounds(contentPane.getComponents());
        paintBackground(dialog.getGraphics(), dialog.getWidth(), dialog.getHeight(), backgroundColor);
        dialog.setLocationRelativeTo(parent);

		return dialog;
	}

    /**
     * The accessory and its children are colored and made opaque before the superclass adds it.
     */
    public void setAccessory(JComponent c){
        c.setBackground(backgroundColor);
        c.setForeground(foregroundColor);
        c.setOpaque(true);
        setBackgrounds(c.getComponents());
        super.setAccessory(c);
    }

    /**
     * Buttons, combo boxes and toggle buttons are skipped along with their children; the pass
     * recurses only into JComponents.
     */
    private void setBackgrounds(Component[] components) {
        for(Component c : components) {
            if(c instanceof JButton || c instanceof JComboBox || c instanceof JToggleButton) continue;
            c.setBackground(backgroundColor);
            c.setForeground(foregroundColor);
            if (c instanceof JComponent) setBackgrounds(((JComponent)c).getComponents());
        }
    }

    private void paintBackground(Graphics g, int w, int h, Color col) {
        g.setColor(col);
        g.fillRect(0, 0, w, h);
    }

    /**
     * Shows an "Open File" dialog with default background color and foreground color.
     */
    public int showOpenDialog(Component parent) throws HeadlessException {
        // Passing the defaults also resets the shared colors that an earlier colored call may have
        // changed.
        return showOpenDialog(parent, DEFAULT_BACKGROUND_COLOR, DEFAULT_FOREGROUND_COLOR);
    }

    public int showDialog(Component parent, String approveButtonText, Color bkgnd, Color fgnd) throws HeadlessException {
        // These assignments change the colors for every instance until the next call that sets
        // them.
        backgroundColor = bkgnd;
        foregroundColor = fgnd;
        return showDialog(parent, approveButtonText);
    }

    /**
     * Shows an "Open File" dialog with specified background color and foreground color.
     */
    public int showOpenDialog(Component parent, Color bkgnd, Color fgnd) throws HeadlessException {
        backgroundColor = bkgnd;
        foregroundColor = fgnd;
        setDialogType(JFileChooser.OPEN_DIALOG);
        // A null approve text leaves the button label to the UI, which picks it from the dialog
        // type set above.
        return showDialog(parent, null);
    }

    /**
     * Shows a "Save File" dialog with specified background color and foreground color.
     */
    public int showSaveDialog(Component parent, Color bkgnd, Color fgnd) throws HeadlessException {
        backgroundColor = bkgnd;
        foregroundColor = fgnd;
        setDialogType(JFileChooser.SAVE_DIALOG);
        return showDialog(parent, null);
    }


    public Icon getIcon(File file) {
        // Directories fall straight through to the superclass icon, as do files whose extension
        // has no entry.
        Icon icon = file.isFile() ? getIcon(file.getName()) : null;
        if(icon == null) icon = super.getIcon(file);
        return icon;
    }

	private Icon getIcon(String fileName) {
		Icon icon = null;
		try {
			// Without a dot lastIndexOf returns -1, so the whole lower-cased name is used as the
			// key, e.g. "Makefile" looks up "makefile"; "Report.PDF" looks up "pdf". Any
			// exception, such as a null name, yields null and so the default icon.
			icon = FILE_ICONS.get(fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase());
		} catch (Exception ignored) {}
		return icon;
	}

}
