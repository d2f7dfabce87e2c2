/*
 * Room queries for stored chapters: list a book's chapters, add new ones, and write the text of
 * one chapter.
 */
package com.daldevel.readbook.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import unnamed.ChapterInfo;

@Dao
public interface ChapterDao {
    /**
     * Sorted by chapterId, so the list order and the index steps in PageLoader follow chapter ids.
     */
    @Query("SELECT * FROM ChapterInfo WHERE bookId = :bookId ORDER BY chapterId")
    List<ChapterInfo> getChapters(long bookId);

    /** Chapters already stored keep their content. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(List<ChapterInfo> chapters);

    /**
     * Changes no row when that chapter is not stored yet.
     */
    @Query("UPDATE ChapterInfo SET content = :content WHERE bookId = :bookId AND chapterId = :chapterId")
    void setContent(long bookId, long chapterId, String content);
}
