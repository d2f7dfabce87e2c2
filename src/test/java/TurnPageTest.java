import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.daldevel.readbook.ui.activity.ReadActivity;

import org.junit.Test;

import unnamed.ReadSettings;

public class TurnPageTest extends ReaderBase {
    @Test
    public void turnsPagesAcrossChaptersWithTheFooter() {
        ReadActivity a = open(0);
        String pages = footer(a).replaceAll(".*/", "");
        tap(a, 0.1f);
        assertTrue(footer(a).endsWith(" 1/" + pages));
        for (int i = 1; i < Integer.parseInt(pages); i++) tap(a, 0.9f);
        assertTrue(footer(a).endsWith(" " + pages + "/" + pages));
        tap(a, 0.9f);
        await(() -> screen(a).contains("第二章 雨夜"));
        assertTrue(footer(a).endsWith(" 1/1"));
        tap(a, 0.1f);
        assertEquals("第一章 初到小镇", screen(a).get(1));
        assertTrue(footer(a).endsWith(" " + pages + "/" + pages));
        a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37));
        await(() -> footer(a).startsWith("37% "));
        assertEquals(0, a.pvDiContent.getTranslationX(), 0);
        ReadSettings.getInstance().pageMode = 1;
        ReadActivity sliding = open(0);
        tap(sliding, 0.9f);
        assertNotEquals(0, sliding.pvDiContent.getTranslationX(), 0);
    }

    @Test
    public void aTapShowsAndHidesTheMenus() {
        ReadActivity a = open(0);
        tap(a, 0.5f);
        assertEquals(View.VISIBLE, a.rlDiTop.getVisibility());
        assertEquals(View.VISIBLE, a.dovDiOperation.getVisibility());
        tap(a, 0.9f);
        assertEquals(View.GONE, a.rlDiTop.getVisibility());
        assertEquals(View.GONE, a.dovDiOperation.getVisibility());
        assertTrue(footer(a).contains(" 1/"));
        tap(a, 0.5f);
        find(a.dovDiOperation, "设置").performClick();
        a.rlDiTop.performClick();
        assertTrue(a.rlDiTop.getVisibility() == View.VISIBLE && !a.dovDiOperation.isShowMenuContent());
        tap(a, 0.5f);
        assertEquals(View.GONE, a.rlDiTop.getVisibility());
        a.tvDiLeft.performClick();
        assertTrue(a.isFinishing());
    }
}
