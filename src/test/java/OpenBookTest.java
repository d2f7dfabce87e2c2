import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldevel.readbook.bean.BookBaseInfo;
import com.daldevel.readbook.database.AppDatabase;
import com.daldevel.readbook.ui.activity.ReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class OpenBookTest extends ReaderBase {
    @Test
    public void opensTheChapterAndReadsItAgainOffline() {
        List<String> page = screen(open(0));
        assertEquals("第一章 初到小镇", page.get(1));
        assertTrue(page.get(2).startsWith("春天的早上"));
        assertTrue(page.get(page.size() - 1).matches("0%  \\d\\d:\\d\\d  1/\\d+"));
        assertNotNull(AppDatabase.getInstance().chapterDao().getChapters(1).get(0).content);
        assertEquals("第二章 雨夜", screen(open(2)).get(1));
        server.stop();
        assertEquals("第二章 雨夜", screen(open(2)).get(1));
    }

    @Test
    public void aMissingBookFinishesTheScreen() {
        for (BookBaseInfo book : new BookBaseInfo[]{null, new BookBaseInfo(0, "")}) {
            ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class,
                    ReadActivity.newIntent(RuntimeEnvironment.getApplication(), book, 0)).setup();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
    }
}
