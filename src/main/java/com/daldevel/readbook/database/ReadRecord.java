package com.daldevel.readbook.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** The latest reading place of a book. */
@Entity
public class ReadRecord {
    @PrimaryKey
    public long bookId;
    public long chapterId;
}
