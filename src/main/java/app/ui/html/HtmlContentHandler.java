/*
 * Turns SAX parse events for HTML-like markup into a sequence of calls on an HtmlOutput.
 * Characters are whitespace-collapsed into the state's buffer. Each start tag pushes a span-stack
 * entry built by the TagFactory, and the matching end tag pops it and sets the span over the text
 * written since. Block elements, styled blocks, line breaks, images and the document end flush the
 * buffer as a copied chunk, so output arrives in document order. linkHref, pendingStyle and
 * pendingLineBreak carry context from one event to the next.
 */
package app.ui.html;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class HtmlContentHandler extends DefaultHandler {
    /**
     * Receives every flushed chunk and every image, in document order.
     */
    public final HtmlOutput output;
    public final TagFactory tagFactory;

    /**
     * Buffer, open-element span stack and pending-space flag shared by all handler methods.
     */
    public HtmlState state = new HtmlState();
    /**
     * href of the enclosing a element, passed along with any image inside it and reset to null at
     * the end tag.
     */
    public String linkHref;
    /**
     * Nonzero while a styled block is open, so a br inside it flushes through onStyledText with
     * that style.
     */
    public int pendingStyle;
    /**
     * Set by br and cleared by block and styled-block start tags; each flush passes it as the
     * newLine flag. For "a<br>b", the br emits "a" with false and the document end emits "b" with
     * true.
     */
    public boolean pendingLineBreak;

    public HtmlContentHandler(HtmlOutput output, TagFactory tagFactory) {
        this.output = output;
        this.tagFactory = tagFactory;
    }

    @Override
    public void endDocument() {
        // Emits whatever text or pending break remains after the last element.
        flushText(true);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Ignored elements are skipped both here and in startElement, so they never push or pop a
        // span-stack entry.
        if (ViewUtils.isIgnoredElement(localName)) {
            return;
        }
        HtmlState s = this.state;
        // A block flush clears the stack, so an end tag can arrive with nothing left to pop.
        if (s.spanStack.size() != 0) {
            ArrayList<HtmlState.SpanEntry> stack = s.spanStack;
            // Remove the last element.
            HtmlState.SpanEntry lastEntry = stack.remove(stack.size() - 1);
            // Null entries are placeholders for elements the TagFactory declined to mark; popping
            // them keeps start and end tags paired.
            if (lastEntry != null) {
                Object what = lastEntry.span;
                int start = lastEntry.start;
                int end = s.text.length();
                // A factory may return an array to put several spans on the same range; each
                // element is set separately.
                if (what instanceof Object[]) {
                    for (Object o : (Object[]) what) {
                        s.text.setSpan(o, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    s.text.setSpan(what, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Runs after the span is set, so the flushed copy already carries it.
        if (ViewUtils.isBlockElement(localName)) {
            flushText(true);
        }
        int style = ViewUtils.getBlockStyle(localName);
        if (style != 0) {
            // Clearing flush for the end of a styled block; pendingStyle is reset afterwards so
            // later br tags use plain onText.
            flushStyledText(style, true);
            pendingStyle = 0;
        }
        // Leaving the link, so later images are reported without an href.
        if ("a".equalsIgnoreCase(localName)) {
            linkHref = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if (ViewUtils.isIgnoredElement(localName)) {
            return;
        }
        // A block start ends the current chunk and discards open spans; pendingLineBreak is reset
        // so the block's first chunk does not count as following a br.
        if (ViewUtils.isBlockElement(localName)) {
            flushText(true);
            pendingLineBreak = false;
        }
        int style = ViewUtils.getBlockStyle(localName);
        if (style != 0) {
            flushText(true);
            pendingStyle = style;
            pendingLineBreak = false;
        }
        // A br flushes without clearing, so open elements keep their stack entries, rebased to
        // offset 0 in the new buffer.
        if ("br".equalsIgnoreCase(localName)) {
            if (pendingStyle != 0) {
                flushStyledText(pendingStyle, false);
            } else {
                flushText(false);
            }
            pendingLineBreak = true;
        }
        // The text before the image is flushed first so the image lands between the right chunks.
        if ("img".equalsIgnoreCase(localName)) {
            flushText(true);
            String src = attributes.getValue("", "src");
            String widthString = attributes.getValue("", "width");
            // -1 means absent or unparsable; width="50%" makes parseInt throw and leaves -1.
            int width = -1;
            if (!ViewUtils.isEmpty(widthString)) {
                try {
                    width = Integer.parseInt(widthString);
                } catch (Exception ignored) {
                }
            }
            String heightString = attributes.getValue("", "height");
            int height = -1;
            if (!ViewUtils.isEmpty(heightString)) {
                try {
                    height = Integer.parseInt(heightString);
                } catch (Exception ignored) {
                }
            }
            output.onImage(src, width, height, linkHref);
        }
        if ("a".equalsIgnoreCase(localName)) {
            linkHref = attributes.getValue("", "href");
        }

        HtmlState s = this.state;
        TagFactory tagFactory = this.tagFactory;
        // Locale.US keeps the lowercase form independent of the device locale, for example for a
        // capital I.
        String lcLocalName = localName.toLowerCase(Locale.US);
        int count = attributes.getLength();
        Map<String, String> attributeMap;
        // The shared empty map avoids allocating for attribute-less tags; both branches hand the
        // factory a map it cannot modify.
        if (count == 0) {
            attributeMap = Collections.emptyMap();
        } else {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < count; i++) {
                map.put(attributes.getLocalName(i).toLowerCase(Locale.US), attributes.getValue(i));
            }
            attributeMap = Collections.unmodifiableMap(map);
        }
        Object what = tagFactory.createTag(lcLocalName, attributeMap);
        // Every non-ignored start tag pushes exactly one slot, null or not, which is what lets
        // endElement pop one slot per end tag.
        s.spanStack.add(what != null ? new HtmlState.SpanEntry(s.text.length(), what) : null);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        HtmlState s = this.state;
        // pendingSpace lives in the state, so whitespace split across several characters calls
        // still collapses to one space.
        for (int i = 0; i < length; i++) {
            char c = ch[start + i];
            // Runs of space, newline, carriage return and tab collapse to one space; "  a \n b"
            // becomes "a b".
            switch (c) {
                case ' ':
                case '\n':
                case '\r':
                case '\t':
                    s.pendingSpace = true;
                    break;
                // U+2028 is the Unicode line separator; it becomes a literal newline and swallows
                // any pending space.
                case '\u2028':
                    s.pendingSpace = false;
                    s.text.append('\n');
                    break;
                default:
                    if (s.pendingSpace) {
                        s.pendingSpace = false;
                        // No space is added at the start of the buffer, so leading whitespace of a
                        // chunk is dropped.
                        if (s.text.length() != 0) {
                            s.text.append(' ');
                        }
                    }
                    s.text.append(c);
                    break;
            }
        }
    }

    public final void flushStyledText(int style, boolean clearing) {
        HtmlState s = state;
        // Unlike flushText, an empty buffer with a pending break emits nothing here.
        boolean append = s.text.length() != 0;
        if (append) {
            // The buffer is copied, spans included, because it is cleared right after and reused.
            output.onStyledText(style, new SpannableStringBuilder(s.text), pendingLineBreak);
        }
        // clearSpans drops any span still attached to the emptied buffer so it cannot leak into
        // the next chunk.
        s.text.clear();
        s.text.clearSpans();
        // Clearing flushes drop all open entries; non-clearing ones keep them for the text that
        // follows.
        if (clearing) {
            s.spanStack.clear();
        } else {
            rebaseSpanStack(s);
        }
        s.pendingSpace = false;
    }

    public final void flushText(boolean clearing) {
        HtmlState s = state;
        // A pending break alone is enough to emit, so "<br><br>" sends an empty chunk with newLine
        // true for the second break.
        boolean append = s.text.length() != 0 || pendingLineBreak;
        if (append) {
            output.onText(new SpannableStringBuilder(s.text), pendingLineBreak);
        }
        s.text.clear();
        s.text.clearSpans();
        if (clearing) {
            s.spanStack.clear();
        } else {
            rebaseSpanStack(s);
        }
        s.pendingSpace = false;
    }

    /**
     * After a non-clearing flush the buffer restarts at 0, so each open entry's start moves to 0
     * and its span will cover the new buffer from its beginning when the end tag arrives.
     */
    private void rebaseSpanStack(HtmlState s) {
        ArrayList<HtmlState.SpanEntry> stack = s.spanStack;
        for (int i = 0; i < stack.size(); i++) {
            HtmlState.SpanEntry e = stack.get(i);
            if (e != null) {
                stack.set(i, new HtmlState.SpanEntry(0, e.span));
            }
        }
    }
}
