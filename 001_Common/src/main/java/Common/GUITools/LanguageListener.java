package Common.GUITools;

/**
 * <p>Title: LanguageListener</p>
 *
 * <p>Description:  Interface, das verwendet wird um bei Sprachwechsel
 *                  die GUI-Komponenten neu zeichnen zu können.</p>
 *
 */
public interface LanguageListener {
  /**
   * LanguageMenu implements the Common.language.tools interface of the same name, not this one.
   */
  public void setNewLanguage(String language);
  public void setLanguageTouched (String language);
}
