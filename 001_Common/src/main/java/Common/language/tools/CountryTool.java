/*
 * Builds country labels, each with a flag icon, from countries.csv, whose lines hold an icon name,
 * a comma and a country name. The result always starts with an empty JLabel. Without a selection,
 * every line of the file follows in file order; with one, only the chosen icon names follow, in
 * the order given.
 */
package Common.language.tools;

import Common.skin.Loader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CountryTool {

	public static Vector<JLabel> getCountryLabels() {
		return getCountryLabels(null);
	}

	/**
	 * selection is a semicolon list such as "de;fr", which gives blank, de and fr labels. A token
	 * absent from the file gets null text, and a repeated token repeats its label.
	 */
	public static Vector<JLabel> getCountryLabels(String selection) {
		HashMap<String, String> selectionMap = new HashMap<String, String>();
		HashMap<String, String> countryMap = new HashMap<String, String>();
		Vector<JLabel> list = new Vector<JLabel>();
		if (selection != null) {
			StringTokenizer tokens = new StringTokenizer(selection, ";");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				selectionMap.put(token, token);
			}
		}
		InputStream is = Loader.getInputStream("/Common/GUITools/Icons/", "countries.csv");
		list.add(new JLabel());
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			while (in.ready()) {
				String line = in.readLine();
				// A line without a comma makes substring throw; the catch then ends reading, and
				// the labels gathered so far are returned.
				String iconName = line.substring(0, line.indexOf(','));
				String countryName = line.substring(line.indexOf(',') + 1);
				if (selection == null) {
					JLabel lb = new JLabel(countryName, Loader.loadIcon("/Common/GUITools/Icons/", iconName + ".gif", null),
							SwingConstants.LEFT);
					list.add(lb);
				} else if (selectionMap.get(iconName) != null) {
					countryMap.put(iconName, countryName);
				}
			}
			in.close();
			if (selection != null) {
				StringTokenizer tokens = new StringTokenizer(selection, ";");
				while (tokens.hasMoreTokens()) {
					String iconName = tokens.nextToken();
					String countryName = countryMap.get(iconName);
					JLabel lb = new JLabel(countryName, Loader.loadIcon("/Common/GUITools/Icons/", iconName + ".gif", null),
							SwingConstants.LEFT);
					list.add(lb);
				}
			}

		} catch (Exception e) {
		}
		return list;
	}
}
