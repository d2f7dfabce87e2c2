/*
 * Checks how the reader gates chapters against BookServer: caching needs a token and VIP identity,
 * and priced chapters cost the account's coins. VIP chapters lead to PayVIPActivity, the chapter
 * list reopens the reader, and the next-chapter ad shows only with pop-ups on. Access depends on
 * GlobalConfig.token and the AppUtils identity, which ReaderBase resets before each test.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.daldevel.readbook.bean.AdConfigEntity;
import com.daldevel.readbook.database.AppDatabase;
import com.daldevel.readbook.ui.activity.ChapterMenuListActivity;
import com.daldevel.readbook.ui.activity.PayVIPActivity;
import com.daldevel.readbook.ui.activity.ReadActivity;
import com.daldevel.readbook.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GlobalConfig;

public class ChapterAccessTest extends ReaderBase {
    /**
     * Opens the download dialog and clicks its item at index type: 2 starts caching, and 4 opens
     * ChapterMenuListActivity.
     */
    static void pickDownload(ReadActivity a, int type) {
        a.tvDiDownLoad.performClick();
        dialog();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(type);
    }

    @Test
    public void cachesTheChaptersFromTheCurrentOneForVipMembersOnly() {
        ReadActivity a = open(0);
        a.tvDiDownLoad.performClick();
        assertEquals("登录后才能进行缓存", ShadowToast.getTextOfLatestToast());
        GlobalConfig.token = "reader";
        a.tvDiDownLoad.performClick();
        assertEquals("此书只针对VIP会员进行缓存", ShadowToast.getTextOfLatestToast());
        AppUtils.getUserInfo().identity = 1;
        pickDownload(a, 2);
        assertEquals("正在下载....", ShadowToast.getTextOfLatestToast());
        // Index 5 is book 1's sixth chapter. Once its content is stored, stopping the server shows
        // that chapter 6 then opens from the database.
        await(() -> AppDatabase.getInstance().chapterDao().getChapters(1).get(5).content != null);
        server.stop();
        assertEquals("第六章 尾声", screen(open(6)).get(1));
    }

    @Test
    public void theChapterListOpensTheReaderAtAChapter() {
        GlobalConfig.token = "reader";
        AppUtils.getUserInfo().identity = 1;
        ReadActivity a = open(0);
        pickDownload(a, 4);
        ChapterMenuListActivity list = Robolectric.buildActivity(ChapterMenuListActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Position 2 is the third chapter. The list must finish and start the reader with
        // FLAG_ACTIVITY_CLEAR_TOP, and that reader must show it.
        shadowOf(list.getListView()).performItemClick(2);
        Intent read = shadowOf(list).getNextStartedActivity();
        assertTrue(list.isFinishing() && (read.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ReadActivity b = Robolectric.buildActivity(ReadActivity.class, read).setup().get();
        await(() -> screen(b).contains("第三章 旧书店"));
    }

    @Test
    public void aPricedChapterIsBoughtWithCoins() {
        GlobalConfig.token = "reader";
        ReadActivity a = build(4);
        await(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = dialog();
        assertNotNull(find(dialog, "本章价格：20 书币"));
        // With no coins the buy fails. After the account gets 50, reopening chapter four from the
        // menu and buying it leaves 50 − 20 = 30.
        find(dialog, "购买本章").performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        server.account("reader").coins = 50;
        tap(a, 0.5f);
        find(a.dovDiOperation, "第四章 夹在书里的信").performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        find(dialog(), "购买本章").performClick();
        await(() -> screen(a).contains("第四章 夹在书里的信"));
        assertEquals(30, server.account("reader").coins);
    }

    @Test
    public void aVipChapterLeadsToPayVipAndNoTokenToLogIn() {
        ReadActivity a = build(5);
        // Without a token, chapter five only toasts a login request. With one, its VIP-only answer
        // brings up the dialog, whose 开通VIP starts PayVIPActivity.
        await(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        GlobalConfig.token = "reader";
        tap(a, 0.5f);
        find(a.dovDiOperation, "第五章 会员专享的秘密").performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        find(dialog(), "开通VIP").performClick();
        // peek waits without taking the intent; getNextStartedActivity then takes it.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(PayVIPActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNextChapterShowsAnAdOnlyWhenPopUpsAreOn() {
        GlobalConfig.adConfig = new AdConfigEntity.AdConfig();
        ReadActivity a = open(2);
        // Chapter two fills one page, so one forward tap reaches chapter three; with pop-ups off
        // no dialog appears.
        tap(a, 0.9f);
        await(() -> screen(a).contains("第三章 旧书店"));
        assertNull(ShadowDialog.getLatestDialog());
        GlobalConfig.adConfig.isPopUps = true;
        tap(a, 0.1f);
        tap(a, 0.9f);
        // Going back and then forward with isPopUps set loads an ad on the main looper and shows
        // its dialog.
        await(() -> "load success !".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(dialog(), "这里是一条广告（广告SDK的替身）"));
    }
}
