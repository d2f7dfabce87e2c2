/*
 * Drives ReadActivity against BookServer through taps, view clicks and the drawn page. It covers
 * opening and offline rereading, page and chapter turns, the menus, the chapter list, lasting
 * settings and the shelf. It also covers reading aloud with Robolectric's text-to-speech shadow,
 * including the sleep timer.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.View;
import android.widget.SeekBar;

import com.daldevel.readbook.bean.BookBaseInfo;
import com.daldevel.readbook.ui.activity.ReadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.GlobalConfig;
import unnamed.ReadSettings;

public class ReadingTest extends ReaderBase {
    @Test
    public void opensTheChapterAndReadsItAgainOffline() {
        List<String> page = screen(open(0));
        assertEquals("第一章 初到小镇", page.get(1));
        assertTrue(page.get(2).startsWith("春天的早上"));
        // The footer is battery percent, clock and page/total, two spaces apart. Battery reads 0%
        // until a battery broadcast comes.
        assertTrue(page.get(page.size() - 1).matches("0%  \\d\\d:\\d\\d  1/\\d+"));
        assertEquals("第二章 雨夜", screen(open(2)).get(1));
        server.stop();
        assertEquals("第二章 雨夜", screen(open(2)).get(1));
    }

    @Test
    public void aMissingBookFinishesTheScreen() {
        // Both a null book and id 0 must finish the activity during setup; each controller is
        // destroyed before the next try.
        for (BookBaseInfo book : new BookBaseInfo[]{null, new BookBaseInfo(0, "")}) {
            controller = Robolectric.buildActivity(ReadActivity.class,
                    ReadActivity.newIntent(RuntimeEnvironment.getApplication(), book, 0)).setup();
            assertTrue(controller.get().isFinishing());
            controller.destroy();
        }
    }

    @Test
    public void turnsPagesAcrossChaptersWithTheFooter() {
        ReadActivity a = open(0);
        String pages = pages(a);
        // A back tap on page 1 stays there. N−1 forward taps reach N/N, e.g. 6 taps for 7 pages,
        // and one more loads chapter two.
        tap(a, 0.1f);
        assertTrue(footer(a).endsWith(" 1/" + pages));
        for (int i = 1; i < Integer.parseInt(pages); i++) tap(a, 0.9f);
        assertTrue(footer(a).endsWith(" " + pages + "/" + pages));
        tap(a, 0.9f);
        await(() -> screen(a).contains("第二章 雨夜"));
        // Going back from chapter two lands on chapter one's last page, not its first.
        tap(a, 0.1f);
        assertEquals("第一章 初到小镇", screen(a).get(1));
        assertTrue(footer(a).endsWith(" " + pages + "/" + pages));
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37));
        await(() -> footer(a).startsWith("37% "));
        assertEquals(0, a.pvDiContent.getTranslationX(), 0);
        // The mode is set on the shared singleton without save, so the next open uses it. Mode 0
        // leaves translationX at 0, while mode 1 moves the page view on a turn.
        ReadSettings.getInstance().pageMode = 1;
        ReadActivity sliding = open(0);
        tap(sliding, 0.9f);
        assertNotEquals(0, sliding.pvDiContent.getTranslationX(), 0);
    }

    @Test
    public void aTapShowsAndHidesTheMenus() {
        ReadActivity a = open(0);
        tap(a, 0.5f);
        assertTrue(a.rlDiTop.isShown() && a.dovDiOperation.isShown());
        // With the menus up, a forward tap only hides them and stays on page 1.
        tap(a, 0.9f);
        assertTrue(!a.rlDiTop.isShown() && !a.dovDiOperation.isShown() && footer(a).contains(" 1/"));
        tap(a, 0.5f);
        find(a.dovDiOperation, "设置").performClick();
        // Clicking the top bar with the 设置 panel open hides the panel content but keeps the top
        // bar.
        a.rlDiTop.performClick();
        assertTrue(a.rlDiTop.isShown() && !a.dovDiOperation.isShowMenuContent());
        a.tvDiLeft.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theChapterListOpensAChapter() {
        ReadActivity a = open(0);
        tap(a, 0.5f);
        find(a.dovDiOperation, "目录").performClick();
        find(a.dovDiOperation, "第三章 旧书店").performClick();
        await(() -> screen(a).contains("第三章 旧书店"));
    }

    @Test
    public void settingsRedrawAndLastToTheNextOpening() {
        ReadActivity a = open(0);
        int pages = Integer.parseInt(pages(a));
        // A+ must raise the page count, and 护眼绿 must make the first drawn item, the background,
        // ffcce8cf.
        find(a.dovDiOperation, "A+").performClick();
        assertTrue(Integer.parseInt(pages(a)) > pages);
        find(a.dovDiOperation, "护眼绿").performClick();
        assertEquals("ffcce8cf", screen(a).get(0));
        ((SeekBar) find(a.dovDiOperation, SeekBar.class)).setProgress(51);
        // Destroying the activity and nulling instance makes the next reader load from
        // preferences. Progress 51 gives brightness 51 / 255 = 0.2.
        controller.destroy();
        setStaticField(ReadSettings.class, "instance", null);
        ReadActivity b = open(0);
        assertEquals("ffcce8cf", screen(b).get(0));
        assertEquals(0.2f, b.getWindow().getAttributes().screenBrightness, 0.01f);
    }

    @Test
    public void addsTheBookToTheShelf() {
        ReadActivity a = open(0);
        // Without a token the request only toasts; with one, the server account's shelf holds book
        // id 1.
        find(a.dovDiOperation, "加入书架").performClick();
        await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        GlobalConfig.token = "reader";
        find(a.dovDiOperation, "加入书架").performClick();
        await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.account("reader").shelf.contains("1"));
    }

    /**
     * Joins the body lines, dropping the background, chapter name and footer, then splits at
     * full-width ？！。，. For example, lines ab，c and d。e give [ab, cd, e], and trailing empty pieces
     * vanish.
     */
    static List<String> pieces(ReadActivity a) {
        List<String> page = screen(a);
        return Arrays.asList(String.join("", page.subList(2, page.size() - 1)).split("[？！。，]"));
    }

    @Test
    public void speaksThePageAndTurnsWhenItIsDone() {
        ReadActivity a = open(0);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        UtteranceProgressListener real = shadowOf(tts).getUtteranceProgressListener();
        List<String> ids = new ArrayList<>();
        // Wraps the reader's own listener to record utterance ids while still passing onDone on,
        // so reading keeps advancing.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            public void onStart(String id) {}
            public void onDone(String id) {
                ids.add(id);
                real.onDone(id);
            }
            public void onError(String id) {}
        });
        List<String> first = pieces(a);
        find(a.dovDiOperation, "听书").performClick();
        assertEquals(first, shadowOf(tts).getSpokenTextList());
        // Runs main-looper tasks one by one, at most 100, until the footer shows page 2.
        for (int i = 0; i < 100 && !footer(a).contains(" 2/"); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        // The first page has three pieces, with ids 0, 1 and then SPEAK for the last. The second
        // page's pieces follow in the spoken list.
        assertEquals(Arrays.asList("0", "1", "SPEAK"), ids.subList(0, first.size()));
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertEquals(pieces(a), spoken.subList(first.size(), spoken.size()));
        tap(a, 0.9f);
        find(dialog(), "退出听书").performClick();
        assertTrue(shadowOf(tts).isStopped());
        assertEquals("您已退出听书", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSleepTimerEndsListening() {
        ReadActivity a = open(0);
        find(a.dovDiOperation, "听书").performClick();
        tap(a, 0.5f);
        View dialog = dialog();
        find(dialog, "15分钟").performClick();
        assertTrue(find(dialog, "定时15分钟，剩余 15:00").isShown());
        // Cutting remainSeconds to 2 lets the 15-minute timer run out quickly; expiry must stop
        // speech and hide the dialog.
        setField(a, "remainSeconds", 2);
        await(() -> !a.pvDiContent._isSpeakMode);
        assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isStopped());
        assertFalse(dialog.isShown());
        find(a.dovDiOperation, "听书").performClick();
        tap(a, 0.5f);
        find(dialog(), "15分钟").performClick();
        find(dialog(), "退出听书").performClick();
        controller.destroy();
        assertNull(getField(a, "listenTimer"));
    }
}
