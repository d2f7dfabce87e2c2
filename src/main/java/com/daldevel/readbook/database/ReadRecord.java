/*
 * One row per book, keyed by bookId, holding the chapter last read; PageLoader.closeBook writes
 * it.
 */
package com.daldevel.readbook.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ReadRecord {
    @PrimaryKey
    public long bookId;
    public long chapterId;
}
