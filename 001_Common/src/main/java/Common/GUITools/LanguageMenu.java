/*
 * Builds a menu with one entry per language code, each a JAction whose function id is the entry's
 * index in the code list. Choosing an entry calls this menu back as the action's invoker, which
 * looks up the code at that index and passes it to the language listener. The code and tooltip
 * lists are kept as given, not copied, and must stay parallel: tooltip i labels code i.
 */
package Common.GUITools;

import Common.language.tools.LanguageFactory;
import Common.skin.Loader;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JMenu;

public class LanguageMenu extends JMenu implements FunctionInvoker{

  private final String ownerPrefix;
  private final Common.language.tools.LanguageListener langListener;
  private final ArrayList<String> tooltips;
  private final ArrayList<String> propsList;
  
  public LanguageMenu(String ownerPrefix, ArrayList<String> props, ArrayList<String> tt, Common.language.tools.LanguageListener langListener, LanguageFactory languageFactory) {
  	this(ownerPrefix, props, tt, langListener, languageFactory, null);
  }

  public LanguageMenu(String ownerPrefix, ArrayList<String> props, ArrayList<String> tt, Common.language.tools.LanguageListener langListener, LanguageFactory languageFactory, String resourcePath) {
  	// The menu's own label, icon and tooltip come from the factory; a null resource path falls
  	// back to the common icon folder.
  	super(createMenuAction(languageFactory, resourcePath));
  	this.ownerPrefix = ownerPrefix;
  	this.langListener = langListener;
  	tooltips=tt;
  	this.propsList = props;
  	init();
  }

  private static JAction createMenuAction(LanguageFactory languageFactory, String resourcePath) {
  	JAction action = new JAction(
         languageFactory.getProperty("ACTION_LANGUAGE_MENU"), 
         Loader.loadIcon(resourcePath==null ? "/Common/GUITools/Icons/" : resourcePath, languageFactory.getProperty("ACTION_ICON_LANGUAGE_MENU"), null),
         languageFactory.getProperty("ACTION_TT_LANGUAGE_MENU"),
         "ACTION_LANGUAGE_MENU"); 
  	
  	return action;
  }
  
  private void init(){
    int i=0;
    ImageIcon img;
    JAction action;
    String tail;
    for (String code : propsList) {
      // Flag icon name is the text after the last underscore in upper case, e.g. "LANG_de" gives
      // "DE.gif"; a code with no underscore is used whole.
      tail=code.substring(code.lastIndexOf("_")+1);
      img = Loader.loadIcon("/Common/GUITools/Icons/", tail.toUpperCase()+".gif", null);
      // The tooltip text serves as both label and tooltip, and the long-description key is "TT_"
      // plus prefix plus code.
      action = new JAction(this, i, tooltips.get(i), img, tooltips.get(i), null, 0, "", "TT_"+ownerPrefix+code);
      // Enabled here because JAction's full constructor leaves actions disabled.
      action.setEnabled(true);
      this.add(action);
      i++;
    }
  }

  @Override
	public void invokeFunction(int functionId) {
  	langListener.setNewLanguage(propsList.get(functionId));
	}

	/**
	 * The source string is ignored; both overloads select by index alone.
	 */
	@Override
	public void invokeFunction(int functionId, String source) {
		langListener.setNewLanguage(propsList.get(functionId));
	}
  
}
