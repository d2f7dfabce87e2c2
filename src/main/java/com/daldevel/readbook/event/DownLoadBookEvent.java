/*
 * Immutable bus event naming a book, a chapter id and a chapter list. The observer in App fetches
 * text for every listed chapter that lacks it.
 */
package com.daldevel.readbook.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

import java.util.List;

import unnamed.ChapterInfo;

public class DownLoadBookEvent implements LiveEvent {
    public final long bookId, chapterId;
    public final List<ChapterInfo> chapters;

    public DownLoadBookEvent(long bookId, long chapterId, List<ChapterInfo> chapters) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapters = chapters;
    }
}
