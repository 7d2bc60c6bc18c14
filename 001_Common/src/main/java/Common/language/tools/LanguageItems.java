package Common.language.tools;

import Common.GUITools.GBA;
import Common.Tools.HexTool;
import Common.Tools.Tools;
import Common.skin.Loader;
import Common.skin.LocatedProperties;

import java.awt.Component;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * This Object can be master or slave. Both use same structure.
 *
 */
public class LanguageItems extends JPanel implements ItemListener, KeyListener, ActionListener, CharacterReceiver {

    /**
     * properties is the working copy the user edits. incommingProperties holds the last loaded or
     * saved state, and writeProperties restores the working copy from it after saving.
     */
    private LocatedProperties properties = null;
    private LocatedProperties incommingProperties = null;
    /**
     * An instance with a slave is the read-only reference side: it hides Save, cannot be edited,
     * and mirrors key selection to the slave. An instance with a master is the editable side that
     * saves.
     */
    private LanguageItems slave = null;
    private LanguageItems master = null;
    private String propertiesResourceName = "";
    private String resourcesPath = "";

    class ListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            JComponent c = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            // Non-opaque cells let the panel background show through, like the other non-opaque
            // components here.
            c.setOpaque(false);
            return c;
        }

    }
    private JComboBox cbKeys;
    private final JTextField tfValue = new JTextField();
    private JLabel clearText = new JLabel();
    private JButton btnSave;
    private JCheckBox cbOnlyMissing;

    /**
     * Constructor LanguageItems
     */
    public LanguageItems() {
        setOpaque(false);
        setLayout(new GridBagLayout());
        init();
    }

    /**
     * Initialize and add all GUI components.
     */
    private void init() {
        cbOnlyMissing = new JCheckBox("Only missing");
        cbOnlyMissing.setOpaque(false);
        cbOnlyMissing.addActionListener(this);
        btnSave = new JButton("Save");
        btnSave.addActionListener(this);
        tfValue.setOpaque(false);
        tfValue.addKeyListener(this);
        cbKeys = new JComboBox();
        cbKeys.setOpaque(false);
        cbKeys.setRenderer(new ListRenderer());
        cbKeys.addItemListener(this);
        clearText.setOpaque(false);
        add(cbKeys, GBA.getLocationCeBoth(0, 0));
        add(tfValue, GBA.getLocationCeBoth(0, 1));
        add(clearText, GBA.getLocationCeHori(0, 2));
        add(btnSave, GBA.getLocationCeBoth(0, 3, GBA.INS_10_5_5_5));
        add(cbOnlyMissing, GBA.getLocationWeHori(0, 4, GBA.INS_10_5_5_5));
    }

    /**
     * clears or sets the missing items of the language, or saves the properties.
     *
     * @param e is used to find the source of the action
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource().equals(cbOnlyMissing)) {
            reloadProperties(cbOnlyMissing.isSelected());
        } else if (e.getSource().equals(btnSave)) {
            writeProperties();
        }
    }

    /**
     * Defines the language resource to show and edit. Sets the props as master properties.
     *
     * @param lp are the language resource(properties) to use
     */
    public void useProperties(LocatedProperties lp) {
        if (lp != null) {
            // Saves pending edits of the previous resource before switching. A null argument is
            // ignored.
            writeProperties();
            incommingProperties = lp;
            // Edits go to this clone, leaving lp unchanged until saved.
            properties = (LocatedProperties) lp.clone();
            setup();
        }
    }

    /**
     * Sets all keys to the items combo box.
     */
    private void setup() {
        setup(null);
    }

    /**
     * Sets all keys to the items combo box.
     *
     * @param without keys to leave out, can be null
     */
    private void setup(Properties without) {
        cbKeys.removeAllItems();
        for (String key : order(properties.keySet().toArray(new String[0]))) {
            if (without != null) {
                if (!without.containsKey(key)) {
                    cbKeys.addItem(key);
                }
            } else {
                cbKeys.addItem(key);
            }
        }
    }

    /**
     * Listener fired when a key is selected.
     *
     * @param e the item event
     */
    @Override
    public void itemStateChanged(ItemEvent e) {
        // Runs for both the deselected and the selected item. The selected event comes last, so
        // the field ends up showing the new key's value.
        tfValue.setText((String) properties.get(e.getItem()));
        setupClearText();
        if (slave != null) {
            slave.setSelectedKey((String) e.getItem());
        }
    }

    /**
     * Selects the key, adding it with a default value if it is missing.
     *
     * @param key the key to select
     */
    public void setSelectedKey(String key) {
        if (properties != null) {
            if (!properties.containsKey(key)) {
                // A key missing here is added with a placeholder value and appended unsorted at
                // the end of the list.
                properties.put(key, "New value");
                cbKeys.addItem(key);
            }
            cbKeys.setSelectedItem(key);
        }
    }

    /**
     * Sets slave items.
     *
     * @param slave the slave items
     */
    public void setSlave(LanguageItems slave) {
        this.slave = slave;
        btnSave.setVisible(false);
        tfValue.setEditable(false);
    }

    /**
     * Sets master items.
     *
     * @param master the master items
     */
    public void setMaster(LanguageItems master) {
        this.master = master;
        cbOnlyMissing.setVisible(false);
    }

    /**
     * Dummy.
     */
    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Dummy.
     */
    @Override
    public void keyPressed(KeyEvent e) {
    }

    /**
     * Listener stores the value of the selected key if the value was changed in the value field.
     *
     * @param e the key event
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (e.getSource().equals(tfValue) && properties != null) {
            // Stored on every key release, so the working copy always matches the field.
            properties.setProperty((String) cbKeys.getSelectedItem(), tfValue.getText());
            setupClearText();
        }
    }

    /**
     * Returns an ordered list of strings.
     *
     * @param list the strings to sort in place
     * @return the sorted list
     */
    private String[] order(String[] list) {
        // Sorts in place in ascending String.compareTo order. After each swap the same position is
        // rescanned, and i advances only once no later element is smaller. Example ["b","c","a"]:
        // the swap at 0 gives ["a","c","b"], then the swap at 1 gives ["a","b","c"].
        int i = 0, j = 0;
        boolean smallerFound = false;
        while (i < list.length) {
            for (j = i + 1; j < list.length && !smallerFound; j++) {
                if (list[j].compareTo(list[i]) < 0) {
                    smallerFound = true;
                    String tmp = list[j];
                    list[j] = list[i];
                    list[i] = tmp;
                }
            }
            if (!smallerFound) {
                i++;
            }
            smallerFound = false;
        }
        return list;
    }

    /**
     * Returns the master resource path.
     *
     * @return the resource path
     */
    public String getResourcesPath() {
        return resourcesPath;
    }

    /**
     * Returns the master resource properties name.
     *
     * @return the properties resource name
     */
    public String getPropertiesResourceName() {
        return propertiesResourceName;
    }

    /**
     * Writes the merged master and slave properties.
     */
    private void writeProperties() {
        // Only the side without a slave writes, and it needs a master, whose resource source
        // supplies the template. With an empty resource path or no stream, edits stay in memory
        // only.
        if (properties != null && slave == null) {
            String path = properties.getLocation();
            String resPath = master.getResourcesPath();
            if (resPath.length() > 0) {
                InputStream in = Loader.getInputStream(resPath, master.getPropertiesResourceName());
                if (in != null) {
                    // carry removes every key it writes from properties, so a copy is taken first
                    // and restored afterwards. incommingProperties then matches what was saved.
                    incommingProperties = (LocatedProperties) properties.clone();
                    try {
                        try {
                            BufferedWriter out = new BufferedWriter(new FileWriter(path));
                            try {
                                carry(in, out, properties);
                            } finally {
                                out.close();
                            }
                        } finally {
                            in.close();
                        }
                    } catch (Exception e) {
                        JOptionPane.showMessageDialog(this, "Saving " + path + " failed: " + e.getMessage());
                    }
                    properties = (LocatedProperties) incommingProperties.clone();
                }
            }
        }
    }

    /**
     * Names the resource that writeProperties reads as the template for line order and comments.
     */
    void setResourceSource(String path, String name) {
        resourcesPath = path;
        propertiesResourceName = name;
    }

    /**
     * Copies the template stream line by line, replacing values by the given properties,
     * and appends the properties not found in the template.
     */
    private void carry(InputStream stream, BufferedWriter out, LocatedProperties properties) throws Exception {
        String path = properties.getLocation();
        // The temporary copy goes beside the target: "C:\lang\app_de.properties" gives
        // "C:\lang\temp.properties". A location without '\' gives a relative "temp.properties".
        path = path.substring(0, path.lastIndexOf("\\") + 1) + "temp.properties";
        File f = new File(path);
        Tools.copyFile(f, stream);
        BufferedReader in = new BufferedReader(new FileReader(f));
        try {
            while (in.ready()) {
                String line = in.readLine();
                // Comments, blank lines and lines without '=' are copied as they are. The key is the
                // untrimmed text before the first '=', so "KEY = v" gives "KEY ".
                if (line.startsWith("#") || line.length() <= 0 || !line.contains("=")) {
                    out.write(line + "\n");
                } else {
                    String key = line.substring(0, line.indexOf("="));
                    String newValue = properties.getProperty(key);
                    // A template key absent from properties is left out of the output.
                    if (newValue != null) {
                        out.write(key + "=" + newValue + "\n");
                    }
                    // Removing a key marks it as written; whatever remains afterwards is appended
                    // below.
                    properties.remove(key);
                }
            }
            if (!properties.isEmpty()) {
                out.write("\n# Unreferenced properties\n\n");
                Enumeration en = properties.keys();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    out.write(key + "=" + properties.getProperty(key) + "\n");
                }
            }
        } finally {
            try {
                in.close();
            } finally {
                f.delete();
            }
        }
    }

    /**
     * Shows only the keys missing in the slave, or all keys.
     *
     * @param onlyMissing true to show only the missing keys
     */
    private void reloadProperties(boolean onlyMissing) {
        // Needs a slave when onlyMissing is true. The check box is hidden on the side with a
        // master.
        Properties slaveProps = onlyMissing ? slave.getProperties() : null;
        setup(slaveProps);
    }

    /**
     * Returns the master or slave properties.
     *
     * @return the properties
     */
    private Properties getProperties() {
        return properties;
    }

    @Override
    public void setCharacter(String charCode) {
        int inx = tfValue.getCaretPosition();
        String old = tfValue.getText();
        inx = inx == -1 ? old.length() - 1 : inx;
        // Inserts at the caret and moves the caret past the inserted text.
        tfValue.setText(old.substring(0, inx) + charCode + old.substring(inx));
        tfValue.setCaretPosition(inx + charCode.length());
        setupClearText();
    }

    /**
     * Shows the value with its \\u escapes decoded.
     */
    private void setupClearText() {
        String propText = tfValue.getText();
        while (propText.contains("\\u")) {
            int inx = propText.indexOf("\\u");
            if (inx + 6 > propText.length()) {
                break;
            }
            String code = propText.substring(inx + 2, inx + 6);
            propText = propText.substring(0, inx) + (char) HexTool.parseQuadHex(code) + propText.substring(inx + 6);
        }
        clearText.setText(propText);
    }
}
