package Common.language.tools;

/**
 * LanguageListener is an interface to enable communication between two different language factories.
 */
public interface LanguageListener {

    /**
     * A new language was loaded
     *
     * @param code is the new used language Code (en_US, de_CH, ...)
     */
    public void setNewLanguage(String code);

    /**
     * Only if the user touched the language button.
     *
     * @param code is the new selected language code
     */
    public void setLanguageTouched(String code);
}
