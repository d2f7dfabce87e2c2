/*
 * Holds a page as an ordered, publicly mutable list of elements, each wrapping one string of text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** One page: element 0 is the chapter name, then one element a line. */
public class PageContent {
    public List<Element> elements = new ArrayList<>();

    public static class Element {
        public String content;

        public Element(String content) {
            this.content = content;
        }
    }
}
