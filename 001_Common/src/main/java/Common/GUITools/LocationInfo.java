package Common.GUITools;

import java.awt.Dimension;
import java.awt.Point;
import java.io.Serializable;

/** location and size together with a flag telling if they should be used
 * 
 */
public class LocationInfo implements Serializable
  {
    /**
     * Fixed UID keeps stored instances readable as long as the fields stay compatible.
     */
    static final long serialVersionUID = -7816544500904276541L;
    private Point loc;
    private Dimension size;
    private boolean enabled;


    /**
     *
     * @param loc location
     * @param size size
     * @param enabled flag if this location should be used
     */
    public LocationInfo(Point loc, Dimension size, boolean enabled)
       {
        this.loc=loc;
        this.size=size;
        this.enabled=enabled;
       }
    /**
     *
     * @return location
     */
    public Point getLocation()
      {
        // Returns the stored Point itself, so a caller changing it changes this info too.
        return loc;
      }
    /**
     *
     * @return size
     */
    public Dimension getSize()
      {
        // Returns the stored Dimension itself, as getLocation does.
        return size;
      }
    /**
     *
     * @return flag if this location should be used
     */
    public boolean isEnabled()
      {
        return enabled;
      }

  }
