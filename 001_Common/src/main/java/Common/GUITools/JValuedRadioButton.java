/*
 * Radio button that carries an arbitrary value object, null until set, so handlers can read the
 * chosen value from the button itself.
 */
package Common.GUITools;

import javax.swing.JRadioButton;

/**
 * Standard JRadioButton with a Value Object.
 */
public class JValuedRadioButton extends JRadioButton{

private Object userObject = null;
  
  public JValuedRadioButton(String label) {
    super(label);
  }
  
  public void setUserObject(Object userObject){
    this.userObject = userObject;
  }
  
  public Object getUserObject(){
    return userObject;
  }
}
