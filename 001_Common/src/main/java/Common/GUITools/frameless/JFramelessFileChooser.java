/*
 * Shows a JFileChooser inside a modal JFramelessDialog, because JFileChooser's show methods obtain
 * their window from createDialog, which this class overrides. The chooser is wrapped in an
 * AttractivePanel that paints the given background, and its nested panels and labels are made
 * non-opaque so that background shows through. A title font set with setTitleFontParameter is
 * stored and applied each time a dialog is created.
 */
package Common.GUITools.frameless;

import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.HeadlessException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.UIManager;

/**
 * 无边框的文件选择器。
 * <p>
 * 参照<code>JFileChooser</code>的<code>createDialog</code>方法，改为在无边框对话框
 * {@link JFramelessDialog}中显示，并把内部面板设为透明以显示背景图片。
 * </p>
 */
public class JFramelessFileChooser extends JFileChooser {

	/**
	 * Dialog from the latest createDialog call, replaced on each call.
	 */
	private JFramelessDialog dialog;
	private ImageIcon backgroundImage;
	private int style=Font.PLAIN;
	/**
	 * Size 0 means the system bar keeps its default title font.
	 */
	private float size=0f;
	
	public JFramelessFileChooser(ImageIcon backgroundImage) {
		super();
		this.backgroundImage = backgroundImage;
	}
	
	public JFramelessFileChooser(String path, ImageIcon backgroundImage) {
		super(path);
		this.backgroundImage = backgroundImage;
	}
	
	
	/**
	 * @see JFileChooser#createDialog(Component)
	 */
	@Override
	protected JDialog createDialog(Component parent) throws HeadlessException {		
		String title = getUI().getDialogTitle(this);
		getAccessibleContext().setAccessibleDescription(title);
		
		JDialog jDialog;
		// Only a JFrame is accepted as owner, so any other parent, including null, yields an
		// ownerless dialog.
		if (parent instanceof JFrame) {
			dialog = new JFramelessDialog((JFrame)parent, title, true);
		} else {
			dialog = new JFramelessDialog(null, title, true);
		}
		if (size>0f) {
			dialog.setTitleFontParameter(style, size);
		}
		jDialog = dialog;
		
		jDialog.setComponentOrientation(this.getComponentOrientation());
		// Null leaves the system bar with no close control.
		dialog.setCloseAction(null);
		
		Container contentPane = jDialog.getContentPane();
		
		AttractivePanel mainPanel = new AttractivePanel(backgroundImage);
		makeComponentsTransparent(this);
		mainPanel.add(this, GBA.getLocationCeBoth(0, 0));		
		
		// Goes in row 1 below the system bar, where JFramelessDialog.pack() attaches its resize
		// listeners.
		contentPane.add(mainPanel, GBA.getLocationCeBoth(0, 1));

		if (JDialog.isDefaultLookAndFeelDecorated()) {
			boolean supportsWindowDecorations =
					UIManager.getLookAndFeel().getSupportsWindowDecorations();
			if (supportsWindowDecorations) {
				dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
			}
			
		}
		// pack centers the dialog over its owner; setLocationRelativeTo then repositions it
		// relative to the parent.
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		
		return dialog;
	}	
	
	private void makeComponentsTransparent(JComponent comp) {
		// Recurses only into JPanels; labels are made non-opaque but not searched, and other
		// components keep their opacity.
		if (comp instanceof JPanel) {
			((JPanel)comp).setOpaque(false);
		}
		
		for (Component c:comp.getComponents()) {
			if (c instanceof JPanel) {
				((JPanel)c).setOpaque(false);
				
				makeComponentsTransparent((JPanel)c);
			}
			if (c instanceof JLabel) {
				((JLabel)c).setOpaque(false);
			}
		}
	}
	
	/**
	 * 设置标题的字体
	 * @param style  字体的样式 {@link java.awt.Font}
	 * @param size   字号的大小
	 */
	public void setTitleFontParameter(int style, float size) {		
		// Only stored here; takes effect on the next createDialog, and only when size is above 0.
		this.style = style;
		this.size=size;
	}	
}
