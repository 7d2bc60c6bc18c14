package de.belvivia.encrypter.body;

import Common.functions.FunctionManager;
import Common.language.tools.LanguageFactory;

import de.belvivia.encrypter.model.Model;

/**
 * Shared objects of the application, set at start.
 */
public class Pool {
	public static LanguageFactory languageFactory;
	public static Model model;
	public static FunctionManager functionManager;
}
