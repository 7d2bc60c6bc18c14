/*
 * Supplies the recommendations page text by joining numbered language properties whose count comes
 * from CONTENT_RECOM_PAGE_LENGTH.
 */
package de.belvivia.encrypter.dialogs.documentation;

import de.belvivia.encrypter.body.Pool;

/**
 * Description: Recommendations Task Pane
 */
public class RecommendationsPage extends DocumentationPage {

    /**
     * A length of 2 joins CONTENT_RECOM_PAGE_0 then CONTENT_RECOM_PAGE_1; 0 gives an empty string;
     * a non-numeric length throws NumberFormatException.
     */
    protected String getContent() {
        int length = Integer.parseInt(
                Pool.languageFactory.getProperty("CONTENT_RECOM_PAGE_LENGTH"));
        String content = "";

        for (int i = 0; i < length; i++) {
            content += Pool.languageFactory.getProperty("CONTENT_RECOM_PAGE_" +
                    Integer.toString(i));
        }

        return content;
    }
}
