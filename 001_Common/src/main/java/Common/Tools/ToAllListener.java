/*
 * Callback that receives any EventObject passed to receiveEvent.
 */
package Common.Tools;

import java.util.EventObject;

public interface ToAllListener {

  public void receiveEvent(EventObject evt);

}
