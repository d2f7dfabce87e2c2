/*
 * Splits the current chapter's text into screen pages and draws them, moving across chapters as
 * pages turn. Chapters come from the database or from updateChapters. When a chapter has no text,
 * open asks the RedNetListener to download it and returns; OpenOneChapter later reloads the list
 * from the database and reopens the chapter. setSize, called from the view, starts pagination once
 * the size is known, and the reset methods redraw or re-paginate. closeBook saves the chapter
 * being read.
 */
package com.daldevel.readbook.view.page;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.daldevel.readbook.bean.BookBaseInfo;
import com.daldevel.readbook.database.AppDatabase;
import com.daldevel.readbook.database.ReadRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.ChapterInfo;
import unnamed.PageContent;
import unnamed.ReadSettings;
import unnamed.ReadSettingsData;

public class PageLoader {
    private final PageView view;
    private final BookBaseInfo book;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The listener and net must be set before dataInitSuccess, because they are called without
     * null checks.
     */
    private IPagerLoader listener;
    private RedNetListener net;
    private List<ChapterInfo> chapters = new ArrayList<>();
    private List<PageContent> pages = new ArrayList<>();
    /**
     * The chapter shown, or the one requested until open resolves it.
     */
    private long chapterId;
    /**
     * index is chapterId's position in chapters, page is the position in pages, and battery is a
     * percentage for the footer.
     */
    private int index, page, width, height, battery;
    /**
     * Start from ReadSettings and change only through the reset methods.
     */
    private int bgColor = ReadSettings.getInstance().bgColor, textSize = ReadSettings.getInstance().frontSize,
            pageMode = ReadSettings.getInstance().pageMode;
    /**
     * Survives an open that stops for a download, so OpenOneChapter still lands on the last page
     * after a backward turn.
     */
    private boolean toLast;

    PageLoader(PageView view, BookBaseInfo book, long chapterId) {
        this.view = view;
        this.book = book;
        this.chapterId = chapterId;
    }

    public void setActivity(Activity activity) {
    }

    public void setListener(IPagerLoader listener) {
        this.listener = listener;
    }

    public void setNetWorkListener(RedNetListener net) {
        this.net = net;
    }

    public void dataInitSuccess() {
        chapters = AppDatabase.getInstance().chapterDao().getChapters(book.bookId);
        // With no chapters stored, the list is requested from net instead.
        if (chapters.isEmpty()) net.loaderupdateChapter();
        else openChapter(chapterId);
    }

    /**
     * Reopens the remembered chapter against the new list.
     */
    public void updateChapters(List<ChapterInfo> list) {
        chapters = list;
        openChapter(chapterId);
    }

    public void OpenOneChapter() {
        chapters = AppDatabase.getInstance().chapterDao().getChapters(book.bookId);
        open(chapterId, toLast);
    }

    public void openChapter(long id) {
        open(id, false);
    }

    /** 0 or an unknown id: the first chapter. */
    private void open(long id, boolean last) {
        if (chapters.isEmpty()) return;
        index = 0;
        // Scans the whole list, so if ids repeat, the last match wins.
        for (int i = 0; i < chapters.size(); i++) if (chapters.get(i).chapterId == id) index = i;
        chapterId = chapters.get(index).chapterId;
        pages = new ArrayList<>();
        page = 0;
        toLast = last;
        view.invalidate();
        // No text yet: pages stay empty, drawing shows only the background, and the download is
        // requested.
        if (chapters.get(index).content == null) {
            net.downloadChapter(chapterId, false);
            return;
        }
        paginate();
        listener.onChapterShowPageSuccess();
        // Prefetches the following chapter's text when it is missing.
        if (index + 1 < chapters.size() && chapters.get(index + 1).content == null) {
            net.autoDownloadChapter(chapters.get(index + 1).chapterId, false);
        }
    }

    private void paginate() {
        ChapterInfo chapter = chapters.isEmpty() ? null : chapters.get(index);
        // Before layout the width is 0; setSize runs this again once the size is known.
        if (width == 0 || chapter == null || chapter.content == null) return;
        paint.setTextSize(textSize);
        // Line height is 1.5 times the text size, less 3 lines. For example, height 1800 at size
        // 48 gives 1800/72 = 25 lines, so 22.
        int lines = Math.max(1, (int) (height / (textSize * 1.5f)) - 3);
        pages = new ArrayList<>();
        for (String para : chapter.content.split("\n")) {
            para = para.trim();
            for (int start = 0, n; start < para.length(); start += n) {
                // breakText returns how many characters fit in the width minus 48 pixels of
                // margin. The result is kept at least 1, so the loop always advances.
                n = Math.max(1, paint.breakText(para, start, para.length(), true, width - 48, null));
                // A page starts with the chapter name and takes text rows until it holds more than
                // lines elements. A full page is therefore the title plus lines rows. Blank
                // paragraphs add nothing.
                if (pages.isEmpty() || pages.get(pages.size() - 1).elements.size() > lines) {
                    pages.add(new PageContent());
                    pages.get(pages.size() - 1).elements.add(new PageContent.Element(chapter.name));
                }
                pages.get(pages.size() - 1).elements.add(new PageContent.Element(para.substring(start, start + n)));
            }
        }
        // Keeps the page number in range after re-pagination. With no pages it becomes 0, where
        // getCurrentPage returns null.
        page = toLast ? pages.size() - 1 : Math.max(0, Math.min(page, pages.size() - 1));
        toLast = false;
        view.invalidate();
    }

    void setSize(int w, int h) {
        width = w;
        height = h;
        paginate();
    }

    /** False when nothing turns. */
    public boolean nextPage(boolean speak) {
        // Stops only on the final page of the last chapter.
        if (pages.isEmpty() || page == pages.size() - 1 && index == chapters.size() - 1) return false;
        // Stepping past the last page opens the next chapter, and open resets page to 0. If that
        // chapter's text is missing, pages stay empty until it arrives.
        if (++page == pages.size()) {
            listener.onNextChapter(chapters.get(index + 1));
            listener.showAd();
            open(chapters.get(index + 1).chapterId, false);
        }
        return turned(1);
    }

    /** False when nothing turns. */
    public boolean prePage() {
        if (pages.isEmpty() || page == 0 && index == 0) return false;
        // Stepping before page 0 opens the previous chapter with last=true, so paginate puts it on
        // its final page.
        if (--page < 0) {
            listener.onPreChapter(chapters.get(index - 1));
            open(chapters.get(index - 1).chapterId, true);
        }
        return turned(-1);
    }

    private boolean turned(int direction) {
        // Mode 1 shifts the view one width aside and slides it back over 300 ms: from the right
        // for next, from the left for back.
        if (pageMode == 1) {
            view.setTranslationX(direction * view.getWidth());
            view.animate().translationX(0).setDuration(300);
        }
        view.invalidate();
        listener.onTurnPage();
        return true;
    }

    public PageContent getCurrentPage() {
        return page < pages.size() ? pages.get(page) : null;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(bgColor);
        PageContent current = getCurrentPage();
        if (current == null) return;
        paint.setTextSize(textSize);
        // Rows start one line height down and step by 1.5 times the text size; the footer sits
        // half a line above the bottom.
        float line = textSize * 1.5f, y = 0;
        for (PageContent.Element element : current.elements) canvas.drawText(element.content, 24, y += line, paint);
        String time = new SimpleDateFormat("HH:mm").format(new Date());
        // The footer shows the battery, the clock and the page count, for example 80%, the time
        // and 3/12.
        canvas.drawText(battery + "%  " + time + "  " + (page + 1) + "/" + pages.size(), 24, height - line / 2, paint);
    }

    public void updateBattery(int level) {
        battery = level;
        view.invalidate();
    }

    public void updateTime() {
        view.invalidate();
    }

    public void resetBgColor(ReadSettingsData setting) {
        bgColor = setting.bgColor;
        view.invalidate();
    }

    public void resetFrontSize(ReadSettingsData setting) {
        textSize = setting.frontSize;
        paginate();
    }

    public void resetPageMode(ReadSettingsData setting) {
        pageMode = setting.pageMode;
    }

    /**
     * Replaces this book's record with the current chapter.
     */
    public void closeBook() {
        ReadRecord record = new ReadRecord();
        record.bookId = book.bookId;
        record.chapterId = chapterId;
        AppDatabase.getInstance().readRecordDao().insert(record);
    }
}
