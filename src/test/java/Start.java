/*
 * Prints each text drawn for book 1's first page, skipping the background color.
 */
import org.junit.Test;

/** Starts the reader on book 1 against the book server replacement and prints its first page. */
public class Start extends ReaderBase {
    @Test
    public void start() {
        screen(open(0)).stream().skip(1).forEach(System.out::println);
    }
}
