/*
 * Maps range labels such as "0-9999" to their port lists, and is serialized whole as the panel's
 * saved file.
 */
package Common.communication.tcpip;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PortInfosMap extends HashMap<String, ArrayList<PortInfo>> implements Serializable{
    static final long serialVersionUID = -5377728999043334521L;
}
