/*
 * Builds a translation editor panel with two language pickers over a background image. The upper
 * picker lists the non-translatable resource languages and loads the chosen one into defaultItems.
 * The lower picker lists the translatable ones and loads the chosen one into translatableItems.
 * The two LanguageItems are linked as master and slave. Before a translatable language loads,
 * checkConsistancy adds empty "TT_" keys to the factory's properties. The selector dialog set
 * through setSelector opens from the button, and getCharacterReceiver hands translatableItems to
 * it as the target for picked characters.
 */
package Common.language.tools;

import Common.Environment;
import Common.GUITools.AttractivePanel;
import Common.GUITools.GBA;
import Common.skin.Loader;
import Common.skin.LocatedProperties;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;

public class LanguageTranslationPanel extends AttractivePanel implements
		ActionListener {

	/**
	 * Stays null until setSelector is called, and while it is null the selector button does
	 * nothing.
	 */
	private JDialog selector;

	void setSelector(JDialog selector) {
		this.selector = selector;
	}

	/**
	 * Makes both the popup list and each cell non-opaque so the panel's background image shows
	 * through the combo boxes.
	 */
	class ListRenderer extends DefaultListCellRenderer {
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			JComponent c = (JComponent) super.getListCellRendererComponent(list,
					value, index, isSelected, cellHasFocus);
			list.setOpaque(false);
			c.setOpaque(false);
			return c;
		}
	}

	private final LanguageFactory languageFactory;

	private JComboBox cbTranslatableLanguages;

	private JComboBox cbLanguages;
	private JButton btnSelector;

	private LanguageItems translatableItems = new LanguageItems();

	private LanguageItems defaultItems = new LanguageItems();

	public LanguageTranslationPanel(LanguageFactory languageFactory) {
		super(Loader.loadIcon(Environment.getDefaultResourcesPath(),
				Environment
						.getProperty("LANGUAGE_TRANSLATION_DIALOG_BACKGROUND"),
				null));
		this.languageFactory = languageFactory;
		init();
	}

	private void init() {

		btnSelector = new JButton(Environment.languageFactory
				.getProperty("BUTTON_UNICODE_SELECTOR"));
		btnSelector.addActionListener(this);

		// Listeners are attached before setSelectedItem(null) so that clearing the selection the
		// Vector constructor made on the first entry passes through actionPerformed.
		Vector translatableLanguages = getTranslatableLanguages(languageFactory);
		cbTranslatableLanguages = new JComboBox(translatableLanguages);
		setAllComponentsTransparent(cbTranslatableLanguages);
		cbTranslatableLanguages.setRenderer(new ListRenderer());
		cbTranslatableLanguages.addActionListener(this);
		cbTranslatableLanguages.setSelectedItem(null);

		Vector resourcesLanguages = getResourcesLanguages(languageFactory);
		cbLanguages = new JComboBox(resourcesLanguages);
		cbLanguages.setOpaque(false);
		cbLanguages.setRenderer(new ListRenderer());
		cbLanguages.addActionListener(this);
		cbLanguages.setSelectedItem(null);

		// Links the two item views: the resource language acts as master and the translatable
		// language as its slave.
		defaultItems.setSlave(translatableItems);

		translatableItems.setMaster(defaultItems);

		// Grid rows 0 and 1 hold the resource picker and its items, a transparent filler sits at
		// row 3, and rows 5 to 7 hold the translatable picker, its items and the selector button.
		add(cbLanguages, GBA.getLocationCeBoth(0, 0, 1, 0, GBA.INS_10_10_0_10));
		add(defaultItems, GBA.getLocationCeBoth(0, 1, 1, 0, GBA.INS_10_10_10_10));
		add(GBA.getTransparentPanel(), GBA.getLocationCeBoth(0, 3,
				GBA.INS_0_10_0_10));
		add(cbTranslatableLanguages, GBA.getLocationCeBoth(0, 5, 1, 0,
				GBA.INS_10_10_0_10));
		add(translatableItems, GBA.getLocationCeBoth(0, 6, 1, 0,
				GBA.INS_10_10_10_10));

		add(btnSelector, GBA.getLocationCeBoth(0, 7, 1, 0, GBA.INS_10_10_10_10));
	}

	/**
	 * Keeps only LocatedProperties entries whose isTranslatable() is true; plain Properties are
	 * never offered for translation.
	 */
	private Vector getTranslatableLanguages(LanguageFactory languageFactory) {
		Vector languages = new Vector();
		HashMap allProperties = languageFactory.getAllAvailableProperties();
		String[] keys = (String[]) allProperties.keySet()
				.toArray(new String[0]);
		for (String key : keys) {
			Properties p = (Properties) allProperties.get(key);
			if (p instanceof LocatedProperties) {
				if (((LocatedProperties) p).isTranslatable())
					languages.add(p);
			}
		}
		return languages;
	}

	/**
	 * This is the complement of getTranslatableLanguages. It skips null entries and wraps plain
	 * Properties in a LocatedProperties whose location is built from the map key, so key "en"
	 * yields "\en.properties". It does this so that every combo item can be cast to
	 * LocatedProperties in actionPerformed.
	 */
	private Vector getResourcesLanguages(LanguageFactory languageFactory) {
		Vector languages = new Vector();
		HashMap allProperties = languageFactory.getAllAvailableProperties();
		String[] keys = (String[]) allProperties.keySet()
				.toArray(new String[0]);
		for (String key : keys) {
			Properties p = (Properties) allProperties.get(key);
			if (p != null) {
				if (!(p instanceof LocatedProperties)
						|| !((LocatedProperties) p).isTranslatable()) {

					if (!(p instanceof LocatedProperties)) {
						LocatedProperties lp = new LocatedProperties("\\"
								+ key + ".properties", p);
						languages.add(lp);
					} else {
						languages.add(p);
					}
				}
			}
		}
		return languages;
	}

	/**
	 * Recurses into child components, such as a combo box's arrow button and editor, because
	 * setOpaque on the parent alone leaves them painting their own backgrounds.
	 */
	private void setAllComponentsTransparent(JComponent c) {
		c.setOpaque(false);
		for (Component cc : c.getComponents()) {
			if (cc instanceof JComponent) {
				setAllComponentsTransparent((JComponent) cc);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource().equals(cbTranslatableLanguages)) {
			LocatedProperties lp = (LocatedProperties) cbTranslatableLanguages
					.getSelectedItem();
			checkConsistancy(lp);
			translatableItems.useProperties(lp);

		} else if (e.getSource().equals(cbLanguages)) {
			LocatedProperties lp = (LocatedProperties) cbLanguages
					.getSelectedItem();
			// The resource source is set before useProperties, and its file name comes from the
			// item's toString plus ".properties".
			if (lp != null) {
				defaultItems.setResourceSource(languageFactory
						.getLanguageResourcesPath(), lp.toString()
						+ ".properties");
				defaultItems.useProperties(lp);
			}
		} else if (e.getSource().equals(btnSelector)) {
			if (selector != null) {
				selector.setVisible(true);
			}
		}
	}

	/**
	 * Pads every LocatedProperties in the factory's available map with empty "TT_" keys. The first
	 * pass adds one key per language code with the owner prefix. The second pass adds one key for
	 * each pair of a located key with a non-located key, taking the suffix from the non-located
	 * key's first "_". Located "de" with plain "app_en" gives "TT_de_en". A non-located key
	 * without "_" makes substring(-1) throw. Existing keys are never overwritten.
	 */
	private void checkConsistancy(LocatedProperties lp) {
		ArrayList<String> codes = languageFactory.getLanguageCodesList();
		HashMap propsMap = languageFactory.getAvailableProperties();

		for (Iterator it = propsMap.keySet().iterator(); it.hasNext();) {
			Properties props = (Properties) propsMap.get(it.next());
			if (!(props instanceof LocatedProperties)) {
				continue;
			}

			for (String code : codes) {
				String key = "TT_" + languageFactory.getOwnerPrefix() + code;
				if (!props.containsKey(key)) {
					props.put(key, "");
				}
			}
		}

		for (Iterator it = propsMap.keySet().iterator(); it.hasNext();) {
			String key1 = (String) it.next();
			Properties props = (Properties) propsMap.get(key1);
			if (!(props instanceof LocatedProperties)) {
				continue;
			}
			for (Iterator it2 = propsMap.keySet().iterator(); it2.hasNext();) {
				String key2 = (String) it2.next();
				Properties props2 = (Properties) propsMap.get(key2);
				if (props2 instanceof LocatedProperties) {
					continue;
				}
				String key = "TT_" + key1 + key2.substring(key2.indexOf("_"));
				if (!props.containsKey(key)) {
					props.put(key, "");
				}
			}
		}
	}

	CharacterReceiver getCharacterReceiver() {
		return translatableItems;
	}

}
