/*
 * Abstract panel that shows text supplied by subclasses through getContent, wrapped as HTML in a
 * read-only, transparent editor pane inside a scroll pane without a horizontal scrollbar. Line
 * breaks in the text become HTML breaks. A 100 ms Swing timer, started at construction and again
 * after each language change, fires once and scrolls the view back to the top. readjust sizes the
 * editor to the viewport's current width.
 */
package de.belvivia.encrypter.dialogs.documentation;

import Common.GUITools.GBA;
import Common.language.tools.LanguageChangeListener;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.text.html.HTMLEditorKit;

/*
 * Description: Documentation Task Pane
 */
public abstract class DocumentationPage extends JPanel
        implements ActionListener, LanguageChangeListener {

    // Variables
    private JScrollPane scroller;

    // Objects
    private final JEditorPane taContent;
    /**
     * One-shot timer: actionPerformed stops it on its first tick, and languageChanged restarts it.
     */
    private Timer delay;

    // Constants
    private final int DELAY = 100;

    public DocumentationPage() {
        this.taContent = new JEditorPane();

        init();
    }

    private void init() {
        setLayout(new GridBagLayout());
        setOpaque(false);

        setupComponents();
        arrangeComponents();

        // The delay gives the newly set text time to be laid out before the scroll position is
        // reset.
        delay = new Timer(DELAY, this);
        delay.start();
    }

    private void arrangeComponents() {
        taContent.setOpaque(false);
        taContent.setEditorKit(new HTMLEditorKit());
        taContent.setEditable(false);
        setText(getContent());

        scroller = new JScrollPane(taContent,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scroller.setOpaque(false);
        scroller.setBorder(null);
        scroller.getViewport().setOpaque(false);

        taContent.setMaximumSize(new Dimension(scroller.getWidth(),
                Integer.MAX_VALUE));

        add(scroller, GBA.getLocationCeBoth(0, 0, GBA.INS_10_10_10_10));
    }

    protected abstract String getContent();

    /**
     * Example: "a\nb" becomes <html><font face="Verdana">a<br>b</font></html>.
     */
    public void setText(String content) {
        content = content.replace("\n", "<br>");
        content = "<html><font face=\"Verdana\">" + content + "</font></html>";
        taContent.setText(content);
    }

    private void setupComponents() {
        setText(getContent());

        taContent.setFont(taContent.getFont().deriveFont(Font.BOLD));
    }

    /**
     * Sets both the maximum and the current size of the editor to the viewport width, with
     * unbounded height.
     */
    public void readjust() {
        taContent.setMaximumSize(new Dimension(scroller.getViewport().getWidth(),
                Integer.MAX_VALUE));
        taContent.setSize(new Dimension(scroller.getViewport().getWidth(),
                Integer.MAX_VALUE));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Stopping first keeps the reset to a single tick per start.
        if (e.getSource().equals(delay)) {
            delay.stop();
            scroller.getVerticalScrollBar().setValue(0);
        }
    }

    @Override
    public void languageChanged(String code) {
        // Rebuilds the same HTML wrapping as setText from the new language's content, then
        // restarts the timer so the page shows from the top.
        String content = getContent();

        content = content.replace("\n", "<br>");
        content = "<html><font face=\"Verdana\">" + content + "</font></html>";
        taContent.setText(content);
        delay.start();
    }
}
