/*
 * Provides an undecorated dialog whose own SystemBar sits in the top grid row and shows the title,
 * the icon and an optional close action. Callers add their content below it at grid row 1. pack()
 * then registers this dialog as mouse listener on that content, so pointer moves near its left,
 * right and bottom edges pick a resize direction and cursor, and drags feed setNewPosition to
 * resize the window. The close action calls back into invokeFunction, which disposes or hides the
 * dialog according to its default close operation, and focus events switch the bar between active
 * and inactive.
 */
package Common.GUITools.frameless;

import Common.Environment;
import Common.GUITools.FunctionInvoker;
import Common.GUITools.GBA;
import Common.GUITools.JAction;
import Common.skin.Loader;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class JFramelessDialog extends JDialog implements FunctionInvoker, PositionListener, MouseMotionListener, MouseListener{
	
	/**
	 * Function id that setCloseAction gives the close action and that invokeFunction checks for.
	 */
	public static final int CLOSE_ID = 0;
	
	/**
	 * Actions shown on the system bar; setCloseAction replaces this with a one-element or an empty
	 * array.
	 */
	private JAction[] closeAction = new JAction[1];
	
	private SystemBar systemBar = new SystemBar(this);
	
	private Image icon = null;
	
	/**
	 * Pointer position from the latest mouseMoved event, used by mouseDragged as the drag start;
	 * it stays null until the first move.
	 */
	private Point mousePoint;
	
	public JFramelessDialog(JFrame owner, String title, boolean modal) {
		super(owner, title, modal);
		// Removes the native frame so only the SystemBar supplies title and controls; Swing
		// requires this before the dialog becomes displayable.
		this.setUndecorated(true);
		systemBar.setTitle(title);
		// Without an owner the system bar receives a null icon.
		if (owner!=null) {
			icon = owner.getIconImage();
		}
		// init must run after the icon is read, because it hands the icon to the bar.
		init();
	}
	
	/**
	 * 设置标题的字体
	 * @param style  字体的样式 {@link java.awt.Font}
	 * @param size   字号的大小
	 */
	public void setTitleFontParameter(int style, float size) {
		// Replaces the bar's title label font with one derived from it at the given style and
		// size.
		systemBar.title.setFont(systemBar.title.getFont().deriveFont(style, size));
	}
	
	public void setCloseAction(JAction action) {
		// A non-null action is bound to invokeFunction(CLOSE_ID) and given the skin's close icon
		// and the localized tooltip; null leaves the bar with no actions at all.
		if (action!=null) {
			closeAction = new JAction[]{action};
			closeAction[0].setFunctionInvoker(this, CLOSE_ID);
			closeAction[0].setIcon(Loader.loadIcon(Environment.getDefaultResourcesPath(), Environment.getProperty("ACTION_ICON_FRAME_CLOSE"), null));
			closeAction[0].setTooltipText(Environment.languageFactory.getProperty("ACTION_TT_FRAME_CLOSE"));
		} else {
			closeAction = new JAction[0];
		}
		systemBar.setActions(closeAction);
	}
	
	private void init() {		
		systemBar.setIconImage(icon);
		
		getContentPane().setLayout(new GridBagLayout());
		// The bar sits alone in row 0 and stretches horizontally with no vertical weight; content
		// belongs in row 1, which pack() relies on.
		getContentPane().add(systemBar, GBA.getLocationCeBoth(0,0,1D,0D,GBA.INS_0_0_0_0));
	}
	
	@Override
	public void invokeFunction(int functionId, String source) {
		invokeFunction(functionId);
	}

	@Override
	public void invokeFunction(int id) {
		// Only CLOSE_ID acts, and only under DISPOSE_ON_CLOSE or HIDE_ON_CLOSE; any other close
		// operation leaves the dialog as it is.
		if (id==CLOSE_ID) {
			if (getDefaultCloseOperation()==DISPOSE_ON_CLOSE) {
				this.dispose();
			} else if (getDefaultCloseOperation()==HIDE_ON_CLOSE) {
				this.setVisible(false);
			}
		}
	}

	/**
	 * 当系统边框的拖动时，改变窗体的位置等
	 */
	@Override
	public void setNewPosition(Point startPoint, Point currentPoint, int direction) {
		
		// Does nothing when either point is null, as for a drag before any mouseMoved. Branches
		// that read currentPoint directly treat it as the new edge position in the content's
		// coordinates. Every resize enforces minimums: height must exceed the system bar height,
		// and width must exceed three times it, so with a 24-pixel bar, widths up to 72 are
		// refused.
		if (!( ((currentPoint==null) || (startPoint==null)) )) {			
			Point delta = new Point(currentPoint.x-startPoint.x, currentPoint.y-startPoint.y);
			Point oldPosition = getLocation();
			if (direction==PositionListener.MOVE) {
				// Move: start (10,5) and current (30,15) give delta (20,10), so a dialog at
				// (100,100) goes to (120,110).
				setLocation((int)(oldPosition.x+delta.getX()), (int)(oldPosition.y+delta.getY()));
			}
			else if (direction==SIZE_VERTICAL_NORTH) {
				// North edge: pointer y=-10 on a 300-high dialog gives height 310, and the top
				// moves up by 10 so the bottom stays put.
				int newVerticalHeight = (int)(getHeight()-currentPoint.getY());
				if (newVerticalHeight>systemBar.getHeight()) {
					setSize(getWidth(), newVerticalHeight);
					setLocation(oldPosition.x, (int)(oldPosition.y+currentPoint.getY()));
				}
			}
			else if (direction==SIZE_HORIZONTAL_WEST) {
				// West edge: dragging from x=2 to x=-18 gives delta.x=-20, so a 300-wide dialog
				// becomes 320 and shifts 20 left, keeping the east edge still.
				int newHorizontalSize = getWidth()-delta.x;
				if (newHorizontalSize>3*systemBar.getHeight()) {
					setSize(newHorizontalSize, getHeight());
					setLocation(oldPosition.x+delta.x, oldPosition.y);
				}				
			}
			else if (direction==SIZE_HORIZONTAL_EAST) {
				// East edge: the pointer x, measured from the content's left edge, becomes the new
				// width, e.g. x=350 gives width 350.
				int newHorizontalSize = currentPoint.x;
				if (newHorizontalSize>3*systemBar.getHeight()) { //宽度要大于系统栏高度的3倍才行！
					setSize(currentPoint.x, getHeight());
				}
			}
			else if (direction==SIZE_NORTH_EAST) {
				int newVerticalHeight = (int)(getHeight()-currentPoint.getY());
				int newHorizontalSize = currentPoint.x;
				if ((newVerticalHeight>systemBar.getHeight()) && (newHorizontalSize>3*systemBar.getHeight())) {
					setSize(currentPoint.x, newVerticalHeight);
					setLocation(oldPosition.x, (int)(oldPosition.y+currentPoint.getY()));
				}				
			}
			else if (direction==SIZE_NORTH_WEST) {
				int newVerticalHeight = (int)(getHeight()-currentPoint.getY());
				int newHorizontalSize = getWidth()-delta.x;
				if ((newVerticalHeight>systemBar.getHeight()) && (newHorizontalSize>3*systemBar.getHeight())) {
					setSize(newHorizontalSize, newVerticalHeight);
					setLocation(oldPosition.x+delta.x, (int)(oldPosition.y+currentPoint.getY()));
				}								
			}
			else if (direction==SIZE_VERTICAL_SOUTH) {
				// South edge: the content starts below the system bar, so pointer y=200 with a
				// 24-pixel bar gives height 224; the check only needs y above 0.
				int newVerticalHeight = (int)(currentPoint.getY()+systemBar.getHeight());
				if (newVerticalHeight>systemBar.getHeight()) {
					setSize(getWidth(), newVerticalHeight);
				}
			}
			else if (direction==SIZE_SOUTH_EAST) {
				int newVerticalHeight = (int)(currentPoint.getY()+systemBar.getHeight());
				int newHorizontalSize = currentPoint.x;
				if ((newVerticalHeight>systemBar.getHeight()) && (newHorizontalSize>3*systemBar.getHeight())) {
					setSize(currentPoint.x, newVerticalHeight);
				}
			}
			else if (direction==SIZE_SOUTH_WEST) {
				int newVerticalHeight = (int)(currentPoint.getY()+systemBar.getHeight());
				int newHorizontalSize = getWidth()-delta.x;
				if ((newVerticalHeight>systemBar.getHeight()) && (newHorizontalSize>3*systemBar.getHeight())) {
					setSize(newHorizontalSize, newVerticalHeight);
					setLocation(oldPosition.x+delta.x, oldPosition.y);
				}								
			}
		}
	}
	
	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		// Keeps the drawn SystemBar title in step with the dialog's own title.
		systemBar.setTitle(title);
	}

	@Override
	protected void processWindowEvent(WindowEvent e) {
		// Normal window processing runs first; then losing focus or activation marks the bar
		// inactive, and gaining either marks it active.
		super.processWindowEvent(e);
		if ((e.getID()==WindowEvent.WINDOW_LOST_FOCUS) || (e.getID()==WindowEvent.WINDOW_DEACTIVATED)) {
			systemBar.setActive(false);
		}
		if ((e.getID()==WindowEvent.WINDOW_GAINED_FOCUS) || (e.getID()==WindowEvent.WINDOW_ACTIVATED)) {
			systemBar.setActive(true);
		}
	}

	boolean dragging=false;
	int dragDirection=-1;
	@Override
	public void mouseDragged(MouseEvent e) {
		if (!dragging && isResizable()) {
			dragging=true;			
		}
		
		// Uses the point and direction recorded by the last mouseMoved; no move events arrive
		// while dragging, so each drag event measures from the position before the drag began.
		// Direction -1 matches no branch of setNewPosition, so nothing changes.
		setNewPosition(mousePoint, e.getPoint(), dragDirection);
	}		

	private void centerOverApplication() {
		Dimension ownerSize = getOwner().getSize();
		Point ownerLocation = getOwner().getLocation();
		// Owner at (100,100) sized 800×600 with a 200×100 dialog gives (100+400-100, 100+300-50) =
		// (400,350).
		setLocation(ownerLocation.x+(ownerSize.width/2)-(this.getWidth()/2), ownerLocation.y+(ownerSize.height/2)-(this.getHeight()/2));
	}
	
	/**
	 * 在内容区的组件上注册鼠标移动监听以便拖拽改变大小，
	 * 由父类完成pack之后将窗体居中于所有者窗体之上。
	 */
	@Override
	public void pack() {
		try {
			// Index 1 is the content added below the system bar. Removing before adding keeps
			// repeated pack calls from registering this dialog twice, and a missing component is
			// ignored so packing still proceeds.
			Component c = getContentPane().getComponents()[1];	
			c.removeMouseMotionListener(this);
			c.addMouseMotionListener(this);
			c.removeMouseListener(this);
			c.addMouseListener(this);
		} catch (Exception e) {}
		
		super.pack();
		
		// Runs after super.pack() because it needs the packed width and height.
		centerOverApplication();
	}
	

	@Override
	public void mouseMoved(MouseEvent e) {
		// Stored even when the dialog is not resizable.
		mousePoint = e.getPoint();
		if (isResizable()) {
			Component c = (Component) e.getSource();
			
			
			// Edge zones lie within SIZE_BORDER_WIDTH (4) pixels of the component's edges. For a
			// 400×300 component, x<=4 is west, x>396 is east and y>296 is south, and a side zone
			// together with the bottom zone gives a corner; this method selects no north or move
			// direction.
			int y=c.getHeight();
			if (mousePoint.x<=SIZE_BORDER_WIDTH) {
				if (mousePoint.y>y-SIZE_BORDER_WIDTH) {
					dragDirection=SIZE_SOUTH_WEST;
					setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				} else {
					dragDirection=SIZE_HORIZONTAL_WEST;
					setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				}
			}			
			else if (mousePoint.x>c.getWidth()-SIZE_BORDER_WIDTH) {	
				if (mousePoint.y>y-SIZE_BORDER_WIDTH) {
					dragDirection=SIZE_SOUTH_EAST;
					setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				} else {
					dragDirection=SIZE_HORIZONTAL_EAST;
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
			}
			else if (mousePoint.y>y-SIZE_BORDER_WIDTH) {
				dragDirection=SIZE_VERTICAL_SOUTH;
				setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			}
			else {
				// Away from the edges, direction -1 makes later drags do nothing.
				dragDirection=-1;
				setCursor(Cursor.getDefaultCursor());
			}
		}
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Restores the normal cursor so a resize cursor does not linger after the pointer leaves
		// the content.
		setCursor(Cursor.getDefaultCursor());
	}
	
	public void hideSystemBar() {
		// Only hides the bar; the content stays at index 1, where pack() looks for it.
		systemBar.setVisible(false);
	}
	
}
