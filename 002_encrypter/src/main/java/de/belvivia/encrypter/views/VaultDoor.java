/*
 * Draws a vault door panel whose image reflects the open, opening and enabled states, with the
 * vault name centred near the top. A double click, when enabled and no vault transfer is active,
 * invokes the close or open function depending on the current state. The panel observes the shared
 * model, and each update re-reads whether the matching menu action is enabled, rebuilds the
 * tooltip and repaints. setOpen switches both state and vault, and a null vault hides the panel.
 */
package de.belvivia.encrypter.views;

import Common.mvc.Observer;
import Common.skin.Loader;

import de.belvivia.encrypter.body.Environment;
import de.belvivia.encrypter.body.Pool;
import de.belvivia.encrypter.menus.Menus;
import de.belvivia.encrypter.model.Vault;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class VaultDoor extends JPanel implements Observer {

	private final Dimension SIZE = new Dimension(201,200);
	private final ImageIcon iconDoorOpen = Loader.loadIcon(Environment.getDefaultResourcesPath(), "VaultDoorOpen.png", null);
	private final ImageIcon iconDoorOpenDisabled = Loader.loadIcon(Environment.getDefaultResourcesPath(), "VaultDoorOpenDisabled.png", null);
	private final ImageIcon iconDoorClosed = Loader.loadIcon(Environment.getDefaultResourcesPath(), "VaultDoorClosed.png", null);
	private final ImageIcon iconDoorClosedDisabled = Loader.loadIcon(Environment.getDefaultResourcesPath(), "VaultDoorClosedDisabled.png", null);
	private final ImageIcon iconDoorOpening = Loader.loadIcon(Environment.getDefaultResourcesPath(), "VaultDoorOpening.png", null);
	private boolean open = false;
	private boolean opening = false;
	private boolean over = false;
	private String vaultName = "";

	/**
	 * Translucent black with alpha 20 of 255, so the parent still shows through the non-opaque
	 * panel.
	 */
	private final Color BACKGROUND = new Color(0,0,0,20);
	/**
	 * Translucent white hover highlight, used only while enabled.
	 */
	private final Color OVER = new Color(255,255,255,20);

	public VaultDoor() {
		init();
	}

	private void init() {
		setOpaque(false);
		setPreferredSize(SIZE);
		setBorder(BorderFactory.createEtchedBorder());
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				over = true;
				repaint();
			}
			@Override
			public void mouseExited(MouseEvent e) {
				over = false;
				repaint();
			}
			@Override
			public void mouseReleased(MouseEvent e) {
				// Acts on the release of a double click. The transfer check blocks toggling while
				// the model reports an active vault transfer.
				if(isEnabled() && !Pool.model.isVaultTransferActive() && e.getClickCount() == 2) {
					// 36 closes the vault, 35 opens it
					if(isOpen()) {
						Pool.functionManager.invokeFunction(36);
					} else{
						Pool.functionManager.invokeFunction(35);
					}
				}
			}
		};
		addMouseListener(ma);

		setTooltip();

		Pool.model.addObserver(this);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// The whole panel is filled before the door image so the hover tint sits behind it.
		g.setColor(over && isEnabled() ? OVER : BACKGROUND);
		g.fillRect(0,0, getWidth(),getHeight());

		// Opening takes precedence whatever the enabled state. Otherwise the open flag and
		// isEnabled choose one of four icons.
		ImageIcon icon = opening ? iconDoorOpening : (open ? isEnabled() ? iconDoorOpen : iconDoorOpenDisabled : isEnabled() ? iconDoorClosed : iconDoorClosedDisabled);
		// The icon is stretched to the current panel size rather than drawn at its own size.
		g.drawImage(icon.getImage(), 0,0, getWidth(),getHeight(), null);

		g.setFont(g.getFont().deriveFont(Font.BOLD,12f));
		if(isEnabled()) {
			g.setColor(Color.DARK_GRAY);
		} else
			g.setColor(Color.GRAY);
		FontMetrics fm = g.getFontMetrics();
		// The x position centres the text: for example, width 201 and text width 81 give x = 60.
		// The baseline is one and a half line heights down, so a font height of 16 gives y = 24.
		g.drawString(vaultName, ((getWidth()-fm.stringWidth(vaultName))/2), (fm.getHeight()*3)/2);
	}

	public void setOpen(boolean open, Vault vault) {
		// open must be set before handleEnabeling and setTooltip, since both choose the function
		// id from isOpen.
		this.open = open;
		vaultName = vault != null ? vault.getName() : "";
		setVisible(vault != null);
		handleEnabeling();
		setTooltip();
		repaint();
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Only repaints; the enabled state and tooltip stay as they were.
	 */
	public void setOpening(boolean opening) {
		this.opening = opening;
		repaint();
	}

	public boolean isOpening() {
		return opening;
	}

	@Override
	public void update(Object o, Object arg) {
		handleEnabeling();
		setTooltip();
		repaint();
	}

	private void handleEnabeling() {
		// The enabled state mirrors the action a double click would invoke, so the panel and the
		// menu agree.
		if(isOpen()){
			setEnabled(Menus.getActionByFunctionId(36).isEnabled());
		} else{
			setEnabled(Menus.getActionByFunctionId(35).isEnabled());
		}
		repaint();
	}

	private void setTooltip() {
		// Joins the language text for the current state and that action's tooltip with an HTML
		// line break.
		setToolTipText(
				"<html>" +
						Pool.languageFactory.getProperty(isOpen() ? "TT_VAULT_DOOR_OPEN":"TT_VAULT_DOOR_CLOSE") + "<br>" +
						(isOpen() ? Menus.getActionByFunctionId(36).getTooltipText() : Menus.getActionByFunctionId(35).getTooltipText()) +
						"</html>");
	}

}
