/*
 * Supplies the information page text by joining numbered language properties whose count comes
 * from CONTENT_INFO_PAGE_LENGTH.
 */
package de.belvivia.encrypter.dialogs.documentation;

import de.belvivia.encrypter.body.Pool;

/**
 * Description: Information Task Pane
 */
public class InformationPage extends DocumentationPage {

    /**
     * A length of 3 joins CONTENT_INFO_PAGE_0, _1 and _2 in order; 0 gives an empty string; a
     * non-numeric length throws NumberFormatException.
     */
    protected String getContent() {
        int length = Integer.parseInt(
                Pool.languageFactory.getProperty("CONTENT_INFO_PAGE_LENGTH"));
        String content = "";

        for (int i = 0; i < length; i++) {
            content += Pool.languageFactory.getProperty("CONTENT_INFO_PAGE_" +
                    Integer.toString(i));
        }

        return content;
    }
}
