/*
 * Translates a Swing UI in place from Properties by looking up action names, tooltips, button and
 * label texts, tab titles, titled borders and dialog titles by key. The constructor runs
 * changeAllComponents at once. That pass updates every JAction, then walks each root tree, then
 * clears the text of textless button types, and finally tells listeners the code. The string "???"
 * marks a key that was not found. The Properties sit in a static field, so each new instance
 * changes lookups for all instances.
 */
package Common.language.tools;

import Common.GUITools.JAction;
import Common.skin.Loader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class LanguageChanger {
    private static Properties props;

    private ArrayList<LanguageChangeListener> languageChangeListeners;
    private String propertiesResourcesPath;
    private final String actualCode;
    /**
     * Every non-empty tooltip is set as tooltipPrefix plus text plus tooltipTail.
     */
    private String tooltipPrefix = "", tooltipTail = "";
    /**
     * Fallback tables searched with language-suffixed keys when props lacks a key.
     */
    private final HashMap<String, Properties> propsMap;

    public LanguageChanger(ArrayList<LanguageChangeListener> listener,final Properties p, String propResPath, String actualCode, final Container[] root, final ArrayList<ArrayList<JAction>> actions, final ArrayList<String> languageList, String tooltipPrefix, String tooltipTail, HashMap<String, Properties> propsMap) {
        props = p;
        this.actualCode = actualCode;
        propertiesResourcesPath = propResPath;
        languageChangeListeners = listener;
        this.tooltipPrefix = tooltipPrefix;
        this.tooltipTail = tooltipTail;
        this.propsMap = propsMap;
        changeAllComponents(root, actions);
    }

    /**
     * Looks in props first. On a miss it tries key plus "_" plus actualCode in each fallback
     * table, such as "LBL_OK_de" for code "de", and takes the first hit; HashMap order decides the
     * winner when several tables match. Returns "???" when no table has the key and "Missing" if
     * any exception occurs.
     */
    public String getProperty(final String key) {
        try {
        String prop = props.getProperty(key, "???");
        if (prop.equals("???")) {
            for (Properties p : propsMap.values()) {
                prop = p.getProperty(key + "_" + actualCode, "???");
                if (!prop.equals("???")) {
                    break;
                }
            }
        }
        return prop;
        } catch (Exception exception) {
            return "Missing"; 
        }
    }

    /**
     * Actions are updated before the component walk, so buttons bound to them show the new names.
     * Textless buttons are handled afterwards because the walk sets text on buttons that must stay
     * blank.
     */
    public void changeAllComponents(final Container[] rootContainer, final ArrayList<ArrayList<JAction>> actions) {
        for (final ArrayList<JAction> actionList : actions) {
            for (final JAction a : actionList) {
                changeAction(a);
            }
        }
        for (final Container c : rootContainer) {
            // Each root is wrapped in a one-element array so the root itself is translated as well
            // as its children; a Dialog root, for example, gets its title.
            final Container[] root = new Container[1];
            root[0] = c;
            changeComponents(root);
        }
        for (final Container c : rootContainer) {
            handleTextlessButtons(c.getComponents());
        }
        // The listener list may be null, in which case no one is notified.
        if (languageChangeListeners != null) {
            for (LanguageChangeListener lcl : languageChangeListeners) {
                lcl.languageChanged(actualCode);
            }
        }
    }

    /**
     * Recursively blanks the text of ToolbarButton and TextlessToggleButton instances. Called from
     * changeAllComponents, it starts at the roots' children, so a root itself is never blanked.
     */
    public void handleTextlessButtons(Component[] map) {
        for (Component c : map) {
            if (c instanceof AbstractButton) {
                final AbstractButton abtn = (AbstractButton) c;
                if ((abtn instanceof ToolbarButton) || (abtn instanceof TextlessToggleButton)) {

                    abtn.setText(null);
                }
            }

            if (c instanceof Container) {
                handleTextlessButtons(((Container) c).getComponents());
            }
            c.invalidate();
        }

    }

    /**
     * Translates each component and recurses into containers, using the component's name or its
     * action's LongDescription as the property key.
     */
    public void changeComponents(final Component[] map) {
        for (Component c : map) {
            boolean tt = false;
            if (c instanceof AbstractButton) {
                final AbstractButton abtn = (AbstractButton) c;
                final Action action = abtn.getAction();
                if (action != null) {
                    // A missing key still sets the name to "???", but tooltips are changed only
                    // when found, and an empty translation removes the tooltip.
                    String key = (String) action.getValue("LongDescription");
                    if (key != null) {
                        String newText = getProperty(key);
                        action.putValue("Name", newText);
                        // Tooltip key, so ACTION_SAVE becomes ACTION_TT_SAVE.
                        key = key.replace("ACTION_", "ACTION_TT_");
                        newText = getProperty(key);
                        if (!newText.equals("???")) {
                            if (newText.length() == 0) {
                                action.putValue("ShortDescription", null);
                            } else {
                                action.putValue("ShortDescription", tooltipPrefix + newText + tooltipTail);
                            }
                        }
                    }
                } else {
                    // Buttons without an action use their component name as the key and "TT_" plus
                    // that name for the tooltip.
                    String key = abtn.getName();
                    if (key != null) {
                        String newText = getProperty(key);
                        abtn.setText(newText);
                        key = "TT_" + key;
                        newText = getProperty(key);
                        if (!newText.equals("???")) {
                            if (newText.length() == 0) {
                                abtn.setToolTipText(null);
                            } else {
                                abtn.setToolTipText(tooltipPrefix + newText + tooltipTail);
                            }
                        }

                    }
                }
            } else if (c instanceof JComponent) {

                final JComponent jc = (JComponent) c;

                if (jc instanceof JTabbedPane) {
                    final JTabbedPane jtp = (JTabbedPane) jc;
                    // Each tab title comes from the name of that tab's content component.
                    for (int i = 0; i < jtp.getTabCount(); i++) {
                        final JComponent jct = (JComponent) jtp.getComponentAt(i);
                        if (jct != null) {
                            String key = jct.getName();

                            if (key != null) {
                                final String newText = getProperty(key);
                                jtp.setTitleAt(i, newText);

                            }
                            key = "TT_" + key;
                            final String newText = getProperty(key);
                            if (!newText.equals("???")) {
                                if (newText.length() == 0) {
                                    jtp.setToolTipTextAt(i, null);
                                } else {
                                    jtp.setToolTipTextAt(i, tooltipPrefix + newText + tooltipTail);
                                }
                            }
                        }
                    }
                } else {
                    String key = jc.getName();
                    if (key != null && key.length() > 0) {
                        // Names starting with TT_ are tooltip keys; a miss on one falls back to a
                        // separate properties file through searchInOtherProperties.
                        tt = key.startsWith("TT_");
                        String newText = getProperty(key);
                        if (tt && newText.equals("???")) {
                            newText = searchInOtherProperties(key);
                        }
                        if (jc instanceof JLabel) {

                            // A TT_ label gets only a tooltip, which reads "???" between prefix
                            // and tail if nothing was found; other labels get text.
                            if (tt) {
                                ((JLabel) jc).setToolTipText(tooltipPrefix + newText + tooltipTail);

                            } else {
                                ((JLabel) jc).setText(newText);
                            }
                        } else if (jc instanceof JPanel) {

                            final Border b = ((JPanel) jc).getBorder();

                            // The border title is set from the same text, even for a TT_ name.
                            if (b instanceof TitledBorder) {
                                ((TitledBorder) b).setTitle(newText);
                            }
                            if (tt) {
                                jc.setToolTipText(tooltipPrefix + newText + tooltipTail);
                            }

                            jc.updateUI();
                        } else {

                            // Other component types receive only tooltips, never text.
                            if (tt) {
                                jc.setToolTipText(tooltipPrefix + newText + tooltipTail);
                            }
                        }

                    }

                }
            }
            // java.awt.Dialog is not a JComponent, so titles are handled outside the branches
            // above, and a title changes only when a translation exists.
            if (c instanceof Dialog) {
                final String title = getProperty(c.getName());
                if (!title.equals("???")) {
                    ((Dialog) c).setTitle(title);
                }
            }
            if (c instanceof Container) {
                changeComponents(((Container) c).getComponents());
                // Menu items sit in the JMenu's popup menu rather than among the menu's own
                // children, so the popup is walked separately.
                if (c instanceof JMenu) {
                    changeComponents(((JMenu) c).getPopupMenu().getComponents());
                }
            }

            c.invalidate();
        }
    }

    /**
     * Applies the same name and tooltip update as for action-bound buttons to each registered
     * action, whether or not a button shows it.
     */
    private void changeAction(final JAction action) {
        String key = (String) action.getValue("LongDescription");
        if (key != null) {
            String newText = getProperty(key);
            action.putValue("Name", newText);
            key = key.replace("ACTION_", "ACTION_TT_");
            newText = getProperty(key);
            if (!newText.equals("???")) {
                if (newText.length() == 0) {
                    action.putValue("ShortDescription", null);
                } else {
                    action.putValue("ShortDescription", tooltipPrefix + newText + tooltipTail);
                }
            }
        }
    }

    /**
     * Loads a properties file named after the text past the first underscore, so TT_Editor loads
     * Editor. It then tries TT_Editor plus "_" plus actualCode, then the bare key, and returns
     * "???" if the file is not loaded or neither key exists.
     */
    private String searchInOtherProperties(final String key) {
        String text = "???";
        String propFileName = key.substring(key.indexOf("_") + 1);
        Properties p;
        p = Loader.loadProperties(propertiesResourcesPath, propFileName);
        if (p != null) {
            String tempKey = key + "_" + actualCode;
            text = p.getProperty(tempKey, "???");
            if (text.equals("???")) {
                text = p.getProperty(key, "???");
            }
        }
        return text;
    }
}
