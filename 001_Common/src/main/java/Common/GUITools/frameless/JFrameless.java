/*
 * Provides an undecorated window that draws its own title bar (a SystemBar) and shows the caller's
 * content in the root pane of a second, undecorated JFrame placed below that bar. getContentPane
 * and setJMenuBar are redirected to that inner frame, while getSystemPane exposes the outer pane.
 * pack() registers this window as mouse listener on the first content component. After that,
 * mouseMoved picks a resize direction from a narrow edge band, and mouseDragged feeds it to
 * setNewPosition. Window events switch the bar between active and inactive, and by default a
 * closed window ends the JVM.
 */
package Common.GUITools.frameless;

import Common.Environment;
import Common.GUITools.FunctionInvoker;
import Common.GUITools.GBA;
import Common.GUITools.JAction;
import Common.skin.Loader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class JFrameless extends JFrame implements PositionListener, MouseMotionListener, FunctionInvoker, MouseListener {

  /**
   * The default close action passes this id back to invokeFunction, which disposes the window.
   */
  private final int CLOSE_ID=0;
  public final static int TERMINATE_ON_CLOSE = 0;
  public final static int DONT_TERMINATE_ON_CLOSE = 1;

  private SystemBar systemBar = new SystemBar(this);
  /**
   * Never shown itself; only its root pane is embedded, giving the content its own content pane
   * and menu bar slot.
   */
  private JFrame innerFrame = new JFrame();
  private Point anchorPoint;
  /**
   * Height of everything above the first content component, measured in pack().
   */
  private int headerHeight=0;
  /**
   * By default a closed window calls System.exit(0) unless DONT_TERMINATE_ON_CLOSE is set.
   */
  private int closingCondition=TERMINATE_ON_CLOSE;
  private JFrame owner=null;

  public JFrameless() {
    this(null, "");
  }

  public JFrameless(JFrame owner) {
    this(owner, "");
  }

  public JFrameless(JFrame owner, String title) {
    super(title);
    super.setUndecorated(true);

    this.owner=owner;
    if (owner!=null) {
	    setIconImage(owner.getIconImage());      
    }
    systemBar.setTitle(title);

    innerFrame.setUndecorated(true);

    init();

    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
  }

  public Container getContentPane() {
    return innerFrame.getContentPane();        
  }

  public Container getSystemPane() {
    return super.getContentPane();
  }

  /**
   * Passes null straight to the bar; this does not build the close action that
   * setSystemActions(null) creates.
   */
  public void setSystemActions() {
    systemBar.setActions(null);
  }

  public void setSystemActions(JAction[] sysActions) {
    if (sysActions!=null) {
      systemBar.setActions(sysActions);
    } else {    
	    // With no actions given, a single close action is built; using it reaches
	    // invokeFunction(CLOSE_ID) and disposes this window.
	    JAction[] closeAction = new JAction[1];
	    closeAction[0] = new JAction();
	    closeAction[0].setFunctionInvoker(this, CLOSE_ID);
	    closeAction[0].setIcon(Loader.loadIcon(Environment.getDefaultResourcesPath(), Environment.getProperty("ACTION_ICON_FRAME_CLOSE"), null));
	    closeAction[0].setTooltipText(Environment.languageFactory.getProperty("ACTION_TT_FRAME_CLOSE"));      
      
	    systemBar.setActions(closeAction);      
    }
  }
  
  /**
   * Set the action to be performed if a closing occurs.
   * @param condition
   * @see JFrameless#TERMINATE_ON_CLOSE
   * @see JFrameless#DONT_TERMINATE_ON_CLOSE
   */
  public void setClosingCondition(int condition) {
    this.closingCondition=condition;
  }

  private void init() {
    // The bar takes row 0 with weighty 0, and the inner root pane fills row 1 with all spare
    // space.
    super.getContentPane().setLayout(new GridBagLayout());
    super.getContentPane().add(systemBar, GBA.getLocationCeHori(0, 0, 1.0, 0.0, GBA.INS_0_0_0_0));
    super.getContentPane().add(innerFrame.getRootPane(), GBA.getLocationCeBoth(0, 1));
  }

  public void setJMenuBar(JMenuBar menubar) {
	innerFrame.setJMenuBar(menubar);
  }

  public void setTitle(String title) {
    systemBar.setTitle(title);
    super.setTitle(title);
  }

  public void setIconImage(Image image) {    
    systemBar.setIconImage(image);
    super.setIconImage(image);
  }

  // direction: 0 move, 1 left, 2 right, 3 top, 4 bottom,
  // 5 top-left, 6 top-right, 7 bottom-left, 8 bottom-right
  public void setNewPosition(Point anchor, Point current, int direction) {
    // anchor and current are in the dragged component's coordinates. Their difference is the move
    // for direction 0 and the left-edge change for 1, 5 and 7. A changed height must stay above
    // the bar's height and a changed width above three times it (with a 20-pixel bar, above 60);
    // otherwise that drag step is ignored.
    if (current != null && anchor != null) {
      Point delta = new Point(current.x - anchor.x, current.y - anchor.y);

      Point oldPosition = getLocation();

      if (direction == 0) {
    	  setLocation((int) (oldPosition.x + delta.getX()), (int) (oldPosition.y + delta.getY()));      
      }
      else
    	  if (direction == 3) {
	        // Dragging 15 pixels above the component's top (y -15) adds 15 to the height and moves
	        // the window up by 15.
	        int newVerticalHeight = (int) (getHeight() - current.getY());
	        if (newVerticalHeight > systemBar.getHeight()) {
	          setSize(getWidth(), newVerticalHeight);
	          setLocation(oldPosition.x, (int) (oldPosition.y + current.getY()));
	        }      
    	  }
	      else
	    	  if (direction == 1) {
	        // A drag of -10 widens the window by 10 and shifts it left by 10, so the right edge
	        // stays put.
	        int newHorizontalSize = getWidth() - delta.x;
	        if (newHorizontalSize > systemBar.getHeight() * 3) {
	          setSize(newHorizontalSize, getHeight());
	          setLocation(oldPosition.x + delta.x, oldPosition.y);
	        }        
	      } else if (direction == 2) {
	        // The pointer's x is used directly as the new width.
	        int newHorizontalSize = current.x;
	        if (newHorizontalSize > systemBar.getHeight() * 3) {
	          setSize(current.x, getHeight());
	        }
	      }
	      // This chain is separate from the one above; directions handled there match nothing
	      // here, and -1 matches neither chain.
	      if (direction == 6) {
	        int newVerticalHeight = (int) (getHeight() - current.getY());
	        int newHorizontalSize = current.x;
	        if (newVerticalHeight > systemBar.getHeight() && newHorizontalSize > systemBar.getHeight() * 3) {
	          setSize(current.x, newVerticalHeight);
	          setLocation(oldPosition.x, (int) (oldPosition.y + current.getY()));
	        }
	      } else if (direction == 5) {
	        int newVerticalHeight = (int) (getHeight() - current.getY());
	        int newHorizontalSize = getWidth() - delta.x;
	        if (newVerticalHeight > systemBar.getHeight() && newHorizontalSize > systemBar.getHeight() * 3) {
	          setSize(newHorizontalSize, newVerticalHeight);
	          setLocation(oldPosition.x + delta.x, (int) (oldPosition.y + current.getY()));
	        }
	      } else if (direction == 4) {
	        // headerHeight adds back what lies above the dragged component, bar included, so
	        // a pointer at y 300 with header 30 gives height 330.
	        int newVerticalHeight = (int) (current.getY() + headerHeight);
	        if (newVerticalHeight > systemBar.getHeight()) {
	          setSize(getWidth(), newVerticalHeight);
	        }
	      } else if (direction == 8) {
	        int newVerticalHeight = (int) (current.getY() + headerHeight);
	        int newHorizontalSize = current.x;
	        if (newVerticalHeight > systemBar.getHeight() && newHorizontalSize > systemBar.getHeight() * 3) {
	          setSize(current.x, newVerticalHeight);
	        }
	      } else if (direction == 7) {
	        int newVerticalHeight = (int) (current.getY() + headerHeight);
	        int newHorizontalSize = getWidth() - delta.x;
	        if (newVerticalHeight > systemBar.getHeight() && newHorizontalSize > systemBar.getHeight() * 3) {
	          setSize(newHorizontalSize, newVerticalHeight);
	          setLocation(oldPosition.x + delta.x, oldPosition.y);
	        }
	      }

      invalidate();
	    }
  }

  protected void processWindowEvent(WindowEvent e) {
    // The superclass runs first, so listeners and the default close operation act before the bar
    // is updated.
    super.processWindowEvent(e);

    if (e.getID() == WindowEvent.WINDOW_DEACTIVATED || e.getID() == WindowEvent.WINDOW_LOST_FOCUS) {
      systemBar.setActive(false);
    }
    if (e.getID()==WindowEvent.WINDOW_ACTIVATED || e.getID()==WindowEvent.WINDOW_GAINED_FOCUS) {
      systemBar.setActive(true);
    }
    // WINDOW_CLOSED follows dispose(), e.g. from the close action or DISPOSE_ON_CLOSE.
    if (e.getID()==WindowEvent.WINDOW_CLOSED && closingCondition==TERMINATE_ON_CLOSE) {
      System.exit(0);
    }
    
  }

  boolean dragging=false;
  
  int dragDirection=-1;
  public void mouseDragged(MouseEvent e) {
    if (!dragging && isResizable()) {
	    dragging=true;
    }      
    // mouseMoved does not fire during a drag, so anchorPoint and dragDirection stay as they were
    // just before the button went down.
    setNewPosition(anchorPoint, e.getPoint(), dragDirection);
  }
  
  
  /**
   * Only the left, right and bottom edges and the two bottom corners are detected, each as a band
   * about 4 pixels wide. On a 300x200 component, (298,198) gives 8 with the south-east cursor, and
   * (150,10) gives -1 with the default cursor.
   */
  public void mouseMoved(MouseEvent e) {
    if (isResizable()) {
	    Component c = (Component) e.getSource();
	    int y = c.getHeight();
	    
	    anchorPoint = e.getPoint();
	    if (anchorPoint.x <= 4) {
	      if (anchorPoint.y > y-4) {
	        dragDirection = 7;
	        setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
	      } else {
	        dragDirection = 1;
	        setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
	      }
	    } else if (anchorPoint.x > c.getWidth() - 4) {
	      if (anchorPoint.y > y-4) {
	        dragDirection = 8;
	        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
	      } else {
	        dragDirection = 2;
	        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
	      } 		
	    } else if (anchorPoint.y > y - 4) {
		      dragDirection = 4;
		      setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));		
	    } else {
	      dragDirection = -1;
	      setCursor(Cursor.getDefaultCursor());
	    }    
    }
  }
  
  public void pack() {
    Component c=null;
    try {
      // Removing before adding keeps repeated pack() calls from registering this window twice. On
      // an empty content pane the index fails, the exception is printed, c stays null and
      // headerHeight keeps its old value.
      c=getContentPane().getComponents()[0];
      c.removeMouseMotionListener(this);
      c.addMouseMotionListener(this);      
      c.removeMouseListener(this);
      c.addMouseListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
    super.pack();
    
    if (c!=null) {
      // Measured after super.pack() so both heights are final, e.g. a 330-pixel frame over a
      // 300-pixel component gives 30.
      headerHeight=getHeight()-c.getHeight();
    }
    
    
    centerOverApplication();
  }

  public JFrame getOwner() {
    return owner;
  }
  
  public void hideSystemBar() {
    systemBar.setVisible(false);
  }
  
  public void setTitleFontParameter(int style, float size) {
    systemBar.title.setFont(systemBar.title.getFont().deriveFont(style, size));
  }

  /**
   * Centers on the owner, e.g. an owner at (100,50) sized 800x600 and this window at 200x100 give
   * (400,300). Without an owner the location is left as is.
   */
  private void centerOverApplication() {
    
    if (getOwner() != null)
    {
      Dimension ownerSize = getOwner().getSize();
      Point ownerLocation = getOwner().getLocation();

      setLocation((ownerLocation.x + (ownerSize.width/2)) - getWidth()/2,
          (ownerLocation.y + (ownerSize.height/2)) - getHeight()/2);
    }
  }  

  public void invokeFunction(int functionId) {
    // Only CLOSE_ID is handled; other ids do nothing.
    if (functionId==CLOSE_ID) {
      dispose();
    }
  }
  
  
  public void mouseClicked(MouseEvent e) {}


  public void mousePressed(MouseEvent e) {}


  public void mouseReleased(MouseEvent e) {}


  public void mouseEntered(MouseEvent e) {
    
  }


  public void mouseExited(MouseEvent e) {
    // Restores the cursor that mouseMoved may have turned into a resize shape.
    setCursor(Cursor.getDefaultCursor());
  }

  /**
   * Delegates to {@link #invokeFunction(int)}; the source is ignored.
   */
  public void invokeFunction(int functionId, String source) {
    invokeFunction(functionId);
  }
}
