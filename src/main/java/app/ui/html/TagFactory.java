package app.ui.html;

import java.util.Map;

/** Implements custom tags. */
public interface TagFactory {
    /**
     * Creates a custom tag range.
     * @param localName the local name of the element.
     * @param attributes the attributes of the element. The localName for each key is lowercase.
     * @return object to mark the element with, or null if the output should not be marked.
     */
    Object createTag(String localName, Map<String, String> attributes);
}
