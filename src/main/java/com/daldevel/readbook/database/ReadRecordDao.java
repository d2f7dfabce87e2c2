/*
 * Writes and removes the last-read record of a book.
 */
package com.daldevel.readbook.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface ReadRecordDao {
    @Query("DELETE FROM ReadRecord WHERE bookId = :bookId")
    void deleteByBookId(long bookId);

    /**
     * REPLACE overwrites the row with the same bookId, so each book keeps one record.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ReadRecord record);
}
