import com.daldevel.readbook.ui.activity.ReadActivity;

import org.junit.Test;

/** Starts the reader on book 1 against the book server replacement and prints its first page. */
public class Start extends ReaderBase {
    @Test
    public void start() {
        ReadActivity activity = open(0);
        activity.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        await(() -> footer(activity).startsWith("80%"));
        screen(activity).stream().skip(1).forEach(System.out::println);
    }
}
