/*
 * Callback told the new language code after a translation pass.
 */
package Common.language.tools;

public interface LanguageChangeListener {
	
	public void languageChanged(String code);

}
