/*
 * Wraps a Swing action that hands its execution to a function invoker, passing a numeric function
 * id and a source string, so one invoker can serve many actions told apart by id. Label, icon,
 * tooltip, accelerator and mnemonic go into the standard Action value map, where menus and buttons
 * built from the action read them. The full constructors leave the action disabled, so callers
 * must enable it before it can fire. The short constructor sets no invoker, so setFunctionInvoker
 * must come before such an action is fired.
 */
package Common.GUITools;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Verwaltet Informationen einer Aktion
 * und ein Callback-Interface
 */
public class JAction extends AbstractAction implements Cloneable {

  /**
   * Called with functionId and source on every actionPerformed; set by the full constructors or
   * setFunctionInvoker.
   */
  private FunctionInvoker functionInvoker;
  private int functionId;
  /**
   * Selection flag kept only in this object; it is never written to the Action value map, so
   * components bound to the action do not see it.
   */
  private boolean selected=false;
  private String helpContextKey="";
  /**
   * Second argument to invokeFunction; empty when the nine-argument constructor or the short
   * constructor is used.
   */
  private String source="";

  public JAction() {
  }

  public JAction(FunctionInvoker functionInvoker, int functionId, String lettering,
                 ImageIcon icon, String toolTipText, KeyStroke keyStroke, int mnemonic,
                 String helpContextKey, String key) {
    this(functionInvoker, functionId, lettering, icon, toolTipText, keyStroke, mnemonic,
         helpContextKey, key,"");
  }
  
  public JAction(FunctionInvoker functionInvoker, int functionId, String lettering,
                 ImageIcon icon, String toolTipText, KeyStroke keyStroke, int mnemonic,
                 String helpContextKey, String key,String source) {
    super(lettering);
    this.functionInvoker = functionInvoker;
    this.functionId = functionId;
    this.source=source;
    
    putValue(Action.SMALL_ICON, icon);
    putValue(Action.SHORT_DESCRIPTION, toolTipText);
    // The key string is stored as the long description, not shown as label text.
    putValue(Action.LONG_DESCRIPTION, key);
    putValue(Action.ACCELERATOR_KEY, keyStroke);
    // Zero means no mnemonic, and the key is then left unset instead of storing 0.
    if (mnemonic!=0)
      putValue(Action.MNEMONIC_KEY, mnemonic);
    this.helpContextKey = helpContextKey;
    // Starts disabled; callers enable it, as LanguageMenu does for each language entry.
    setEnabled(false);
  }
  
  public JAction(String lettering, ImageIcon icon, String toolTipText, String key) {
    super(lettering);
    this.functionInvoker = null;
    this.functionId = 0;
    
    putValue(Action.SMALL_ICON, icon);
    putValue(Action.SHORT_DESCRIPTION, toolTipText);
    putValue(Action.LONG_DESCRIPTION, key);
    // Every action built with this constructor gets the same fixed Alt+F4 accelerator.
    putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_DOWN_MASK));
    putValue(Action.MNEMONIC_KEY, 0);
  }

  public void actionPerformed(ActionEvent e) {
    functionInvoker.invokeFunction(functionId,source);
  }

  public int getFunctionId() {
    return functionId;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getHelpContextKey() {
    return helpContextKey;
  }

  public void setHelpContextKey(String helpContextKey) {
    this.helpContextKey = helpContextKey;
  }

  /**
   * Text form is only the function id, e.g. an action with id 7 prints as "7".
   */
  public String toString(){
    return Integer.toString(functionId);
  }

  public void setFunctionInvoker(FunctionInvoker invoker, int id){
       functionInvoker = invoker;
       functionId = id;
}
  
  /**
   * The clone shares the same invoker object as the original, so both call the same target; null
   * is returned only if cloning is refused.
   */
  public Object clone(){
    try{
      JAction actionClone = (JAction) super.clone();

      actionClone.functionId = functionId;
      actionClone.source=source;
      actionClone.functionInvoker = functionInvoker;
      actionClone.helpContextKey = helpContextKey;
      actionClone.selected = selected;

      return actionClone;

    }catch( CloneNotSupportedException e){
      return null;
    }
  }
  
  public void setIcon(ImageIcon icon){
    putValue(Action.SMALL_ICON, icon);
  }
  
  public void setTooltipText(String text){
    putValue(Action.SHORT_DESCRIPTION, text);
  }
  
  public void setText(String text){
    super.putValue(NAME, text);
  } 
  
  public String getTooltipText(){
    return (String)getValue(SHORT_DESCRIPTION);
  }
}
