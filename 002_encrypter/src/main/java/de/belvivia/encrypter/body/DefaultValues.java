/*
 * Constants shared by the encrypter: language and country codes, initial window sizes and the
 * message icons. The icons are loaded once, when the class is initialised, from the resource path
 * that Environment supplies.
 */
package de.belvivia.encrypter.body;

import Common.skin.Loader;

import java.awt.Dimension;

import javax.swing.ImageIcon;

/**
 * Constant default values of the application.
 */
public class DefaultValues {
	public static final String[] LANGUAGES_LIST = {"en", "de"};
	public static final String[] COUNTRIES_LIST = {"us", "de"};
	/**
	 * Entries line up by index with the two lists above: "en" with "us" gives "en_us".
	 */
	public static final String[] MUST_ORDER = {"en_us", "de_de"};

	public static final Dimension INITIAL_APPLICATION_SIZE = new Dimension(1200, 800);
	public static final Dimension MONITOR_DIALOG_INITIAL_SIZE = new Dimension(600, 400);

	public static final ImageIcon ERROR_ICON = Loader.loadIcon(Environment.getDefaultResourcesPath(), "error.png", null);
	public static final ImageIcon INFO_ICON = Loader.loadIcon(Environment.getDefaultResourcesPath(), "info.png", null);
	public static final ImageIcon WARN_ICON = Loader.loadIcon(Environment.getDefaultResourcesPath(), "warn.png", null);
	public static final ImageIcon QUEST_ICON = Loader.loadIcon(Environment.getDefaultResourcesPath(), "quest.png", null);
}
