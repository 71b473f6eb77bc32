/*
 * Pairs text with argument strings, and toString returns only the raw text, without the arguments.
 */
package app.ui.text;

public class FormattedText {

    public final String text;
    public final String[] args;

    public FormattedText(String text, String... args) {
        super();
        this.text = text;
        this.args = args;
    }

    @Override
    public String toString() {
        return text;
    }
}
