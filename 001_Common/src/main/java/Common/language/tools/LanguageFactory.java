package Common.language.tools;

import Common.GUITools.JAction;
import Common.GUITools.frameless.JFrameless;
import Common.skin.Loader;
import Common.skin.LocatedProperties;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

/**
 * This class is a centralentry point to implement the language switching in an
 * applications.
 */
public class LanguageFactory implements LanguageListener {

    /**
     * Shared by all factories. It records the code whose "FileChooser." texts were last put into
     * the UIManager, so each code is applied once, whichever factory applies it.
     */
    private static String currentUiLanguage = "";
    /**
     * The path containing the deployed properties files.
     */
    private String languageResourcesPath = "";
    /**
     * A prefix string for the properties file names
     */
    private String ownerPrefix = "";
    /**
     * The actual language coda, loaded from the * .properties file.
     */
    private String actualLanguageCode;
    /**
     * The actual properties.
     */
    private Properties properties;
    /**
     * List of registered windows to change the language texts on the fly.
     */
    private ArrayList<Window> windows = new ArrayList<Window>();
    /**
     * The registered JActions to change on the fly.
     */
    private ArrayList<ArrayList<JAction>> actions = new ArrayList<ArrayList<JAction>>();
    /**
     * The language codes of all loaded language resources/properties.
     */
    private ArrayList<String> languageCodesList = new ArrayList<String>();
    /**
     * List of LanguageChangeListener
     */
    private ArrayList<LanguageChangeListener> languageChangeListeners = new ArrayList<LanguageChangeListener>();
    /**
     * List of additional LanguageListener (mainly other LanguageFactories).
     */
    private ArrayList<LanguageListener> languageListeners = new ArrayList<LanguageListener>();
    /**
     * The must have property file for English US.
     */
    private String MUST_LANGUAGE_1 = "en_us";
    /**
     * The must have property file for English UK.
     */
    private String MUST_LANGUAGE_2 = "en_gb";
    /**
     * All available properties store as <pre> code, properties.</pre>
     */
    private HashMap<String, Properties> propertiesMap; // code, content of properties of known languages
    /**
     * The tooltip prefix to create tooltips like 'Network Domain is NetDomain; German is Netzwerkdomäne'.
     */
    private String tooltipPrefix = "";
    /**
     * The tooltip's tail to create tooltips like '. Matrix and ROI are tied to this domain'.
     */
    private String tooltipTail = "";

    /**
     * Constructor
     *
     * @param ownerPrefix add an '_' to distinguish between several language objects on run time.
     * @param languageResourcesPath the path containing the *.properties.
     * @param initialLanguageCode is the must have initial start language.
     */
    public LanguageFactory(String ownerPrefix, String languageResourcesPath, String initialLanguageCode) {
        // Same as the four-argument constructor, but with no initial change listener.
        this(ownerPrefix, languageResourcesPath, initialLanguageCode, null);
    }

    /**
     * Another constructor.
     *
     * @param ownerPrefix add an '_' to distinguish between several language objects on run time
     * @param languageResourcesPath the path containing the *.properties.
     * @param initialLanguageCode is the must have initial start language.
     * @param listener can be null or a component/LanguageChangeListener listening to a language change.
     */
    public LanguageFactory(String ownerPrefix, String languageResourcesPath, String initialLanguageCode, LanguageChangeListener listener) {
        this.ownerPrefix = ownerPrefix;
        this.languageResourcesPath = languageResourcesPath;
        actualLanguageCode = initialLanguageCode; // important must set here
        if (listener != null) {
            languageChangeListeners.add(listener);
        }
        // Must run before any changeLanguage call, because that call looks codes up in
        // propertiesMap, which is null until this runs.
        createLanguageList();
        // Can be null when neither the requested file nor either English fallback loads.
        // getProperty then returns "Missing" for every key.
        properties = loadProperties(languageResourcesPath, initialLanguageCode);
    }

    /**
     * Define a component as 'ChangeLanguage-Listener'.
     *
     * @param listener is a component listener listening to a language change
     */
    public void addLanguageChangeListener(LanguageChangeListener listener) {
        languageChangeListeners.add(listener);
    }

    /**
     * Define another languageFactory as language listener
     *
     * @param listener is used if another languageFactory is used
     */
    public void addLanguageListener(LanguageListener listener) {
        languageListeners.add(listener);
    }

    /**
     * Returns the owner string Prefix
     *
     * @return a owner prefix. only for internal use
     */
    public String getOwnerPrefix() {
        return ownerPrefix;
    }

    /**
     * Removes a component/LanguageChanger listener
     *
     * @param lcl is the component listener receiving a language change
     */
    public void removeLanguageChangeListener(LanguageChangeListener lcl) {
        languageChangeListeners.remove(lcl);
    }

    /**
     * Set a properties and the related language code
     *
     * @param props the properties of a known language, see languageCodeList
     * @param code the language code, see languageCodeList
     */
    public void setProperties(Properties props, String code) {
        actualLanguageCode = code;
        properties = props;
    }

    /**
     * Returns the actual properties(language).
     *
     * @return the actual properties(language)
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Returns a JLabel setting to the 'name' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix) returns a JLabel object
     * @return a translated JLabel
     */
    public JLabel getLabel(String key) {
        return getLabel(key, null, 0);
    }

    /**
     * Returns a JLabel setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (with the prefix) returns a JLabel object
     * @param icon is a icon, can be null
     * @return a translated JLabel with icon
     */
    public JLabel getLabel(String key, Icon icon) {
        // The text is used only as the tooltip; the label shows just the icon.
        String text = getProperty(key);
        JLabel lb = new JLabel(icon);
        lb.setToolTipText(text);
        lb.setName(key);

        return lb;
    }

    /**
     * Returns a JLabel setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix)
     * @param c is a text color, can be null
     * @return a translated JLabel
     */
    public JLabel getLabel(String key, Color c) {
        return getLabel(key, c, 0);
    }

    /**
     * Returns a JLabel setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix)
     * @param c is a text color, can be null
     * @param f is the size of the text, can be 0 (means the default text size )
     * @return a translated JLabel
     */
    public JLabel getLabel(String key, Color c, float f) {
        String text = getProperty(key);
        JLabel lb = new JLabel(text);
        lb.setName(key);
        // A positive size also makes the font bold. Zero or a negative size keeps the default font
        // unchanged.
        if (f > 0) {
            lb.setFont(lb.getFont().deriveFont(Font.BOLD, f));
        }
        if (c != null) {
            lb.setForeground(c);
        }
        return lb;
    }

    /**
     * Returns a JButton setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix)
     * @param al is a ActionListener for the button, can be null
     * @return a translated JButton
     */
    public JButton getButton(String key, ActionListener al) {
        JButton btn = getButton(key);
        btn.addActionListener(al);
        return btn;
    }

    /**
     * Returns a JButton setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix)
     * @return a translated JButton
     */
    public JButton getButton(String key) {
        String text = getProperty(key);
        JButton btn = new JButton(text);
        btn.setName(key);
        return btn;
    }

    /**
     * Returns a JCheckBox setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix)
     * @param fg is the foreground color of the check box text, can be null
     * @param bg the background color is not transparent is bg is set
     * @return a translated JCheckBox
     */
    public JCheckBox getCheckBox(String key, Color fg, Color bg) {
        JCheckBox cb = getCheckBox(key, fg);
        cb.setBackground(bg);
        return cb;
    }

    /**
     * Returns a JCheckBox setting to the 'text' resource bundle keyword.
     * The background color is transparent
     *
     * @param key is a keyword (without the prefix)
     * @param c is the foreground color of the check box text, can be null
     * @return a translated JCheckBox
     */
    public JCheckBox getCheckBox(String key, Color c) {
        JCheckBox cb = new JCheckBox(getProperty(key));
        cb.setName(key);
        // A null background makes the check box use its parent's background.
        cb.setBackground(null);
        cb.setForeground(c);

        return cb;
    }

    /**
     * Returns an empty GridBagLayout panel framed by a line border in lineColor, with the
     * translated title left-justified in textColor.
     */
    public JPanel getTitledPanel(String key, Color textColor, Color lineColor) {
        JPanel pnl = new JPanel();
        pnl.setBackground(null);
        pnl.setLayout(new GridBagLayout());
        pnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(lineColor), getProperty(key), TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, null, textColor));
        pnl.setName(key);
        return pnl;
    }

    /**
     * Returns a JPanel setting to the 'text' resource bundle keyword
     *
     * @param key is a keyword (without the prefix)
     * @return a translated JPanel
     */
    public JPanel getPanel(String key) {
        // Only the name carries the key; no text is set on the panel.
        JPanel pnl = new JPanel(new GridBagLayout());
        pnl.setName(key);
        return pnl;
    }

    /**
     * Returns a JPanel setting to the 'text' resource bundle keyword.
     *
     * @param key is a keyword (without the prefix)
     * @param pnl a JPanel to translate
     * @return a translated JPanel
     */
    public JPanel getPanel(String key, JPanel pnl) {
        pnl.setName(key);
        return pnl;
    }

    /**
     * Returns a resource bundle text with a given keyword.
     *
     * If a key is not known (missing) "???" is returned.
     *
     * @param key a resource bundle keyword (without prefix), like "HELP_DIALOG_TITLE"
     * @return the Property from this key
     */
    public String getProperty(String key) {
        try {
            // "???" marks a key missing from the loaded properties, and callers compare against
            // it. "Missing" is returned when the lookup throws, for example while properties is
            // null.
            return properties.getProperty(key, "???");
        } catch (Exception exception) {
            return "Missing";
        }
    }

    /**
     * Calls the translator with the actual language code to translate the
     * Whole application.
     *
     * @param changeListeners is a list of ChangeListeners to translate itself (components translation).
     */
    public void changeLanguage(ArrayList<LanguageChangeListener> changeListeners) {
        // Re-applies the current code, for instance after new windows or actions were registered.
        changeLanguage(actualLanguageCode, changeListeners);
    }

    /**
     * Calls the translator with the actual language code to translate the whole application.
     *
     * @param changeListener is a listener to translate itself, can be null, can be an LanguageChangeListener
     */
    public void changeLanguage(LanguageChangeListener changeListener) {
        ArrayList<LanguageChangeListener> list = new ArrayList<LanguageChangeListener>();
        if (changeListener != null) {
            list.add(changeListener);
        }
        changeLanguage(actualLanguageCode, list);
    }

    /**
     * Starts the translator with the given code to translate the whole application.
     *
     * @param code is the actual code, see languageCodeList
     * @param listeners is a list of ChangeListeners to translate itself (components translation),
     * can be an LanguageChangeListener
     */
    public void changeLanguage(String code, ArrayList<LanguageChangeListener> listeners) {
        // The array is only a size hint. collectContainers may return more entries than there are
        // windows (a JDialog adds up to three), and then toArray allocates a new array. When it
        // returns fewer, the unused trailing slots stay null.
        Container[] conts = new Container[windows.size()];
        ArrayList<Container> temp = collectContainers();
        conts = temp.toArray(conts);
        // The lookup key is ownerPrefix + code, e.g. "app_" and "de_ch" give "app_de_ch". An
        // unknown code changes nothing and notifies no listener.
        Properties p = propertiesMap.get(ownerPrefix + code);
        if (p != null) {
            setProperties(p, code);
            // Constructed only for its effect. It receives the new properties together with the
            // containers and action lists to translate.
            new LanguageChanger(listeners, properties, languageResourcesPath, actualLanguageCode, conts, actions, languageCodesList, tooltipPrefix, tooltipTail, propertiesMap);
        }
    }

    /**
     * Returns a list of all known Containers.
     *
     * @return a list of all known Containers
     */
    private ArrayList<Container> collectContainers() {
        ArrayList<Container> temp = new ArrayList<Container>();
        for (int i = 0; i < windows.size(); i++) {

            // Not part of the else-if chain below. A JFrameless that is also a JFrame, JWindow or
            // JDialog contributes its system pane and then the containers of that branch as well.
            if (windows.get(i) instanceof JFrameless) {
                JFrameless frameless = (JFrameless) windows.get(i);
                temp.add(frameless.getSystemPane());
            }
            if (windows.get(i) instanceof JFrame) {
                JFrame frame = (JFrame) windows.get(i);
                temp.add(frame.getContentPane());
                if (frame.getJMenuBar() != null) {
                    temp.add(frame.getJMenuBar());
                }
            } else if (windows.get(i) instanceof JWindow) {
                JWindow frame = (JWindow) windows.get(i);
                temp.add(frame.getContentPane());
            } else if (windows.get(i) instanceof JDialog) {
                // For dialogs the window itself is collected too, besides its content pane and
                // menu bar. Windows of any other type contribute nothing.
                JDialog dialog = (JDialog) windows.get(i);
                temp.add(windows.get(i));
                temp.add(dialog.getContentPane());
                if (dialog.getJMenuBar() != null) {
                    temp.add(dialog.getJMenuBar());
                }
            }
        }
        return temp;
    }

    /**
     * Returns the list of all language codes which provide an TT_"languageCode" or TT_"languageTag" which itself provide a TT_"ownerTag".
     *
     * @return the list of all languageCode tool tips
     */
    public ArrayList<String> getLanguagesTooltipList() {
        ArrayList<String> ttList = new ArrayList<String>();
        for (String s : languageCodesList) {
            // First tries the own entry "TT_" + ownerPrefix + code. With prefix "app_" and code
            // "de_ch" that is "TT_app_de_ch".
            String prop = getProperty("TT_" + ownerPrefix + s);
            if (!prop.equals("???")) {
                ttList.add(getProperty("TT_" + ownerPrefix + s));
            } else {

                // Otherwise each properties file of this and the registered factories may add an
                // entry that is also keyed by the current code, e.g. "TT_app_de_ch_en_us". So one
                // code can give several tooltips or none.
                for (Properties p : getAllAvailableProperties().values()) {
                    prop = p.getProperty("TT_" + ownerPrefix + s + "_" + getActualLanguageCode(), "???"); // specific for app/jar
                    if (!prop.equals("???")) {
                        ttList.add(prop);
                    }
                }
            }
        }
        return ttList;
    }

    /**
     * Creates a list of currently known resources/properties codes.
     */
    private void createLanguageList() {
        propertiesMap = Loader.findAvailableLanguages(languageResourcesPath, ownerPrefix);
        languageCodesList = new ArrayList<String>();
        Iterator it = propertiesMap.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            // Keeps the text after the first '_': "app_de_ch" gives "de_ch", and a key with no '_'
            // stays whole. With an empty prefix, "de_ch" would give only "ch".
            languageCodesList.add(key.substring(key.indexOf("_") + 1));
        }
    }

    /**
     * Returns possible resources/properties objects
     *
     * @return properties objects, key: code, value: properties
     */
    public HashMap getAvailableProperties() {
        // Returns the internal map itself, so changes made by the caller affect this factory.
        return propertiesMap;
    }

    /**
     * Returns small the possible resources/properties codes
     *
     * @return a list with possible codes
     */
    public ArrayList<String> getLanguageCodesList() {
        // Returns the internal list itself, not a copy.
        return languageCodesList;
    }

    /**
     * Adds a Window to the language factory as a client using this language factory.
     *
     * @param window is a window to be added
     */
    public void registerWindow(Window window) {
        // There is no duplicate check. A window registered twice is collected twice, and
        // unregisterWindow removes only one occurrence.
        windows.add(window);
    }

    /**
     * Removes the Window from the language.
     *
     * @param window is the window to be removed
     */
    public void unregisterWindow(Window window) {
        windows.remove(window);
    }

    /**
     * Register an action list to change language dynamically.
     *
     * @param action is the list of actions to translate
     */
    public void registerActionList(ArrayList<JAction> action) {
        actions.add(action);
    }

    /**
     * Sets a new language code.
     *
     * @param code is a new language code
     */
    @Override
    public void setNewLanguage(String code) {
        // Order matters: this factory translates first, then forwards to its listeners, and only
        // then updates Swing resources from the properties just set. A listener chain leading back
        // to this factory would recurse without end.
        changeLanguage(code, languageChangeListeners);
        for (LanguageListener l : languageListeners) {
            l.setNewLanguage(code);
        }
        translateInternalResources(code);
    }

    /**
     * Does nothing.
     *
     * @param code the touched language code
     */
    @Override
    public void setLanguageTouched(String code) {
    }

    /**
     * Loads the properties for the given code, falling back to English US and then English UK.
     *
     * @param languageResourcesPath the path containing the *.properties
     * @param code the languagCode to load
     * @return the properties for this code
     */
    private Properties loadProperties(String languageResourcesPath, String code) {
        // Tried in order: the requested code, then en_us, then en_gb. The result is null only when
        // all three fail. actualLanguageCode keeps the requested code even when a fallback file
        // loads.
        Properties p = Loader.loadProperties(languageResourcesPath, ownerPrefix + code);
        if (p == null) { // assume both possible properties must exist
            String fileName = ownerPrefix + MUST_LANGUAGE_1;
            p = Loader.loadProperties(languageResourcesPath, fileName);
        }
        if (p == null) { // assume both possible properties must exist
            String fileName = ownerPrefix + MUST_LANGUAGE_2;
            p = Loader.loadProperties(languageResourcesPath, fileName);
        }
        return p;
    }

    /**
     * Puts the translated "FileChooser." keys into the Swing UIManager.
     *
     * @param code the new language code
     */
    private void translateInternalResources(String code) {

        // Skips when any factory has already applied this code. CONTAINS_INTERNAL_RESOURCES must
        // be exactly "Yes". A factory without that flag leaves currentUiLanguage unchanged, so
        // another factory can still apply the code.
        if (!currentUiLanguage.equals(code) && getProperty("CONTAINS_INTERNAL_RESOURCES").equals("Yes")) {

            currentUiLanguage = code;
            Enumeration keys = properties.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.startsWith("FileChooser.")) {
                    UIManager.getDefaults().put(key, getProperty(key));
                    UIManager.put(key, getProperty(key));
                }
            }
        }
    }

    /**
     * Returns the actual language Code like "en_US".
     *
     * @return the actual language Code like "en_US"
     */
    public String getActualLanguageCode() {
        return actualLanguageCode;
    }

    /**
     * Returns the Resources folder where language properties can be found.
     *
     * @return the Resources folder where language properties can be found
     */
    public String getLanguageResourcesPath() {
        return languageResourcesPath;
    }

    /**
     * Returns all properties of the application incl. those of registered LanguageFactories.
     *
     * @return all properties of the application
     */
    HashMap<String, Properties> getAllAvailableProperties() {
        HashMap<String, Properties> all = new HashMap<String, Properties>();
        // Copies into a new map so callers can add to the result without changing propertiesMap.
        // The Properties objects themselves are shared.
        for (String key : propertiesMap.keySet().toArray(new String[0])) {
            all.put(key, propertiesMap.get(key));
        }

        for (LanguageListener listener : languageListeners) {
            // Only factories registered directly as listeners contribute. Other listeners, and the
            // listeners of those factories, are not searched.
            if (listener instanceof LanguageFactory) {
                LanguageFactory otherFactory = (LanguageFactory) listener;
                HashMap<String, Properties> additionals = otherFactory.getAvailableProperties();

                for (String key : additionals.keySet().toArray(new String[0])) {
                    Properties props = additionals.get(key);
                    if (!(props instanceof LocatedProperties)) {
                        // Plain Properties are wrapped with a location built from the key, e.g.
                        // "app_de_ch" becomes "\app_de_ch.properties". An entry here replaces an
                        // own entry with the same key.
                        LocatedProperties locProps = new LocatedProperties("\\" + key + ".properties", props);
                        all.put(key, locProps);

                    } else {
                        all.put(key, props);
                    }
                }
            }
        }
        return all;
    }

    /**
     * Sets the Tooltip prefix.
     *
     * @param tooltipPrefix a String to set the Tooltip prefix
     */
    public void setTooltipPrefix(String tooltipPrefix) {
        this.tooltipPrefix = tooltipPrefix;
    }

    /**
     * Sets the Tooltip tail.
     *
     * @param tooltipTail a String to set the Tooltip tail
     */
    public void setTooltipTail(String tooltipTail) {
        this.tooltipTail = tooltipTail;
    }

    /**
     * Returns the String for the Tooltip prefix
     *
     * @return the String for the Tooltip prefix
     */
    public String getTooltipPrefix() {
        return tooltipPrefix;
    }

    /**
     * Returns the String for the Tooltip tail
     *
     * @return the String for the Tooltip tail
     */
    public String getTooltipTail() {
        return tooltipTail;
    }

    /**
     * Returns the language Code, like "en" ( in "en_US")
     *
     * @return the language Code, like "en" ( in "en_US")
     */
    public String getLanguageCode() {
        // Requires a '_' in the code: "en_us" gives "en". Without one, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        return actualLanguageCode.substring(0, actualLanguageCode.indexOf("_"));
    }

    /**
     * Returns the country Code, like "US" ( in "en_US")
     *
     * @return the country Code, like "US" ( in "en_US")
     */
    public String getCountryCode() {
        // "en_us" gives "us". Without a '_' the whole code is returned, since indexOf yields -1
        // and the start becomes 0.
        return actualLanguageCode.substring(actualLanguageCode.indexOf("_") + 1);
    }
}
