/*
 * Draws a title bar with an icon on the left, a title in the middle and action buttons on the
 * right, and turns mouse gestures on it into calls to the owning PositionListener. Mouse moves
 * pick a direction and a cursor, a press records the press point and fixes the direction, and each
 * later drag hands both points and that direction to the owner. The owner is asked nothing until
 * the mouse is used.
 */
package Common.GUITools.frameless;

import Common.GUITools.JAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Title bar of undecorated windows: icon, title and action buttons. Dragging the bar moves the
 * owner, dragging its top edge resizes it (if the owner is resizable).
 */
public class SystemBar extends JPanel {

	private static final Color ACTIVE_BACKGROUND = new Color(40, 60, 110);
	private static final Color INACTIVE_BACKGROUND = new Color(128, 128, 140);
	private static final int ICON_SIZE = 16;

	JLabel title = new JLabel(" ");
	private JLabel iconLabel = new JLabel();
	private JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
	private PositionListener owner;
	/**
	 * Point of the last press in bar coordinates; each drag is measured from it.
	 */
	private Point pressPoint;
	/**
	 * Direction of the running gesture; mouseMoved and mousePressed both recompute it, so a drag
	 * keeps the one chosen at its press.
	 */
	private int direction = PositionListener.MOVE;

	/**
	 * @param owner the window to move or resize; it may still be under construction
	 */
	public SystemBar(PositionListener owner) {
		super(new BorderLayout(4, 0));
		this.owner = owner;
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
		buttonPanel.setOpaque(false);
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		add(iconLabel, BorderLayout.WEST);
		add(title, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.EAST);
		// Applied at once, so the bar starts in the focused look.
		setActive(true);
		MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mouseMoved(MouseEvent e) {
				direction = getDirection(e.getPoint());
				setCursor(Cursor.getPredefinedCursor(direction == PositionListener.SIZE_VERTICAL_NORTH ? Cursor.N_RESIZE_CURSOR
						: direction == PositionListener.SIZE_NORTH_WEST ? Cursor.NW_RESIZE_CURSOR
						: direction == PositionListener.SIZE_NORTH_EAST ? Cursor.NE_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
			}

			@Override
			public void mousePressed(MouseEvent e) {
				pressPoint = e.getPoint();
				// Recomputed here too, as a press can come without a preceding move event.
				direction = getDirection(pressPoint);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				// Both points are relative to the bar; what they mean for the window is left to
				// the owner.
				SystemBar.this.owner.setNewPosition(pressPoint, e.getPoint(), direction);
			}
		};
		// Registered as both kinds of listener, since moves and drags reach only a motion listener
		// and presses only a mouse listener.
		addMouseListener(ma);
		addMouseMotionListener(ma);
	}

	/**
	 * MOVE, or a north resize direction within SIZE_BORDER_WIDTH of the top edge
	 */
	int getDirection(Point p) {
		// Below the top strip, or for an owner that is not resizable, every point moves the
		// window.
		if (p.y >= PositionListener.SIZE_BORDER_WIDTH || !owner.isResizable()) {
			return PositionListener.MOVE;
		}
		// The corners are tested before the plain top edge, so a point near a corner and the edge
		// counts as a corner.
		if (p.x <= PositionListener.SIZE_BORDER_WIDTH) {
			return PositionListener.SIZE_NORTH_WEST;
		}
		if (p.x >= getWidth() - PositionListener.SIZE_BORDER_WIDTH) {
			return PositionListener.SIZE_NORTH_EAST;
		}
		return PositionListener.SIZE_VERTICAL_NORTH;
	}

	public void setTitle(String text) {
		// Null or empty text becomes a blank so the label keeps its text height.
		title.setText(text == null || text.isEmpty() ? " " : text);
	}

	public void setIconImage(Image image) {
		// Every image is scaled to 16 by 16 pixels, whatever its aspect ratio.
		iconLabel.setIcon(image == null ? null : new ImageIcon(image.getScaledInstance(ICON_SIZE, ICON_SIZE, Image.SCALE_SMOOTH)));
	}

	/**
	 * one button per action; null or empty removes all buttons
	 */
	public void setActions(JAction[] actions) {
		buttonPanel.removeAll();
		if (actions != null) {
			for (JAction a : actions) {
				JButton b = new JButton(a);
				b.setMargin(new Insets(0, 2, 0, 2));
				// Clicking a button does not take the keyboard focus.
				b.setFocusable(false);
				// A button with neither icon nor text would show nothing, so it gets "x" as its
				// text.
				if (b.getIcon() == null && (b.getText() == null || b.getText().isEmpty())) {
					b.setText("x");
				}
				buttonPanel.add(b);
			}
		}
		// Needed because children were removed and added to a panel that may already be shown.
		buttonPanel.revalidate();
		buttonPanel.repaint();
	}

	/**
	 * focused or unfocused look
	 */
	public void setActive(boolean active) {
		setBackground(active ? ACTIVE_BACKGROUND : INACTIVE_BACKGROUND);
		title.setForeground(active ? Color.WHITE : Color.LIGHT_GRAY);
		repaint();
	}
}
