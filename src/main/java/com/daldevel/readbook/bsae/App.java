/*
 * Application subclass that publishes itself through a static getter and builds the one shared
 * text-to-speech wrapper. For the whole life of the process, it answers each DownLoadBookEvent by
 * fetching chapter content in the background.
 */
package com.daldevel.readbook.bsae;

import android.app.Application;

import com.daldevel.readbook.event.DownLoadBookEvent;
import com.daldevel.readbook.tts.MySyntherizer;
import com.jeremyliao.liveeventbus.LiveEventBus;

import unnamed.ChapterInfo;
import unnamed.ReadPresenter;

public class App extends Application {
    private static App app;
    public MySyntherizer synthesizer;

    public static App get() {
        return app;
    }

    /** Caches the chapters of each DownLoadBookEvent that are not stored yet, one after another. */
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned here so that App.get(), which AppDatabase needs, works from now on.
        app = this;
        synthesizer = new MySyntherizer(this);
        // observeForever has no lifecycle owner, so this observer is never removed. Each event
        // gets its own thread, so the chapters of two events are fetched in parallel.
        LiveEventBus.get(DownLoadBookEvent.class).observeForever(event -> new Thread(() -> {
            for (ChapterInfo chapter : event.chapters) {
                // Judged by the chapter objects carried in the event, not by the database.
                if (chapter.content != null) continue;
                try {
                    ReadPresenter.fetchChapter(event.bookId + "", chapter.chapterId + "");
                } catch (Exception e) {
                    // A failing chapter is logged and the loop moves on to the next one.
                    e.printStackTrace();
                }
            }
        }).start());
    }
}
