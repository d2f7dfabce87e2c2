/*
 * Builds the reader's bottom menu entirely in code: a scrolling chapter list and a settings panel,
 * both toggled by a row of buttons at the bottom. Every settings button goes through change.
 * change hands an edited copy of the ReadSettings values to the listener, then applies the same
 * edit to ReadSettings itself. setData must supply the book id before initMenuList fills the
 * chapter list. setListener must run before any tap, because no click checks for a null listener.
 */
package com.daldevel.readbook.view.page;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daldevel.readbook.database.AppDatabase;

import java.util.function.Consumer;

import unnamed.ChapterInfo;
import unnamed.ReadSettings;
import unnamed.ReadSettingsData;

/** The bottom panel: chapter list, reading settings, listen, add to shelf. */
public class DetailOperationView extends LinearLayout {
    /**
     * Host callbacks; onSelectChapter receives the chapterId of the tapped list row.
     */
    public interface IDetailOperationView {
        void addBookShelf();
        void onDetailOperationViewChange(ReadSettingsData setting);
        void onListenBook();
        void onSelectChapter(long chapterId);
    }

    /**
     * COLORS and COLOR_NAMES pair up by index, so both need the same length and order.
     */
    private static final int[] COLORS = {0xFFFFFFFF, 0xFFF5EFDC, 0xFFCCE8CF, 0xFFD8D8D8};
    private static final String[] COLOR_NAMES = {"白", "米黄", "护眼绿", "浅灰"};
    private final LinearLayout chapterList, settings;
    private final ScrollView chapterPanel;
    private IDetailOperationView listener;
    private long bookId;

    public DetailOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF0F0F0);
        chapterPanel = new ScrollView(context);
        chapterList = new LinearLayout(context);
        chapterList.setOrientation(VERTICAL);
        chapterPanel.addView(chapterList);
        // The chapter list scrolls inside a panel with a fixed height of 600 pixels.
        addView(chapterPanel, new LayoutParams(LayoutParams.MATCH_PARENT, 600));
        settings = new LinearLayout(context);
        settings.setOrientation(VERTICAL);
        addView(settings);
        LinearLayout colors = row(settings);
        for (int i = 0; i < COLORS.length; i++) {
            int color = COLORS[i];
            // Each button captures its own color value and shows it as its background.
            button(colors, COLOR_NAMES[i], () -> change(s -> s.bgColor = color)).setBackgroundColor(color);
        }
        LinearLayout font = row(settings);
        // Steps of 8 with a floor of 16: 40 goes to 32, and 20 goes to 16, not 12.
        button(font, "A-", () -> change(s -> s.frontSize = Math.max(16, s.frontSize - 8)));
        button(font, "A+", () -> change(s -> s.frontSize += 8));
        // 0 and 1 match PageLoader.turned, where mode 1 slides the page in.
        button(font, "翻页", () -> change(s -> s.pageMode = 0));
        button(font, "滑动", () -> change(s -> s.pageMode = 1));
        SeekBar brightness = new SeekBar(context);
        brightness.setMax(255);
        // A negative stored brightness shows as 0 on the bar.
        brightness.setProgress(Math.max(0, ReadSettings.getInstance().brightness));
        // The listener is attached after setProgress, so the initial value does not call change.
        // Any later setProgress would.
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                change(s -> s.brightness = progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        settings.addView(brightness);
        LinearLayout menu = row(this);
        button(menu, "目录", () -> show(chapterPanel));
        button(menu, "设置", () -> show(settings));
        button(menu, "听书", () -> listener.onListenBook());
        button(menu, "加入书架", () -> listener.addBookShelf());
        // Both panels start hidden, leaving only the menu row.
        hideAllMenuContent();
    }

    private LinearLayout row(LinearLayout parent) {
        LinearLayout row = new LinearLayout(getContext());
        parent.addView(row);
        return row;
    }

    /**
     * In a vertical parent the button fills the width. In a horizontal row it gets zero width and
     * weight 1, so the buttons share the space evenly.
     */
    private TextView button(LinearLayout parent, String text, Runnable click) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(v -> click.run());
        parent.addView(button, parent.getOrientation() == VERTICAL ? new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT) : new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Tapping the button of the open panel closes it. Tapping the other button switches panels,
     * because both are hidden first.
     */
    private void show(View panel) {
        boolean shown = panel.getVisibility() == VISIBLE;
        hideAllMenuContent();
        panel.setVisibility(shown ? GONE : VISIBLE);
    }

    /** The listener sees the change before ReadSettings takes it. */
    private void change(Consumer<ReadSettingsData> edit) {
        ReadSettings settings = ReadSettings.getInstance();
        // ReadSettings is passed where a ReadSettingsData is expected, so it is one. The copy
        // leaves the old values in ReadSettings while the listener runs. The edit runs twice: A+
        // on size 40 gives 48 in the copy, then 48 in ReadSettings.
        ReadSettingsData copy = new ReadSettingsData();
        copy.bgColor = settings.bgColor;
        copy.frontSize = settings.frontSize;
        copy.pageMode = settings.pageMode;
        copy.brightness = settings.brightness;
        edit.accept(copy);
        listener.onDetailOperationViewChange(copy);
        edit.accept(settings);
    }

    public void setActivity(Activity activity) {
    }

    public void setData(String title, long bookId) {
        this.bookId = bookId;
    }

    public void setListener(IDetailOperationView listener) {
        this.listener = listener;
    }

    public void hideAllMenuContent() {
        chapterPanel.setVisibility(GONE);
        settings.setVisibility(GONE);
    }

    /**
     * True while either panel is open.
     */
    public boolean isShowMenuContent() {
        return chapterPanel.getVisibility() == VISIBLE || settings.getVisibility() == VISIBLE;
    }

    /**
     * Clears and rebuilds the rows from the database on each call; bookId must already be set by
     * setData.
     */
    public void initMenuList() {
        chapterList.removeAllViews();
        for (ChapterInfo chapter : AppDatabase.getInstance().chapterDao().getChapters(bookId)) {
            button(chapterList, chapter.name, () -> listener.onSelectChapter(chapter.chapterId));
        }
    }

    public void close() {
        // Persists whatever change wrote into ReadSettings.
        ReadSettings.getInstance().save();
    }
}
