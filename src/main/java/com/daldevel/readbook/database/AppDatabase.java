/*
 * Room database holding the chapter and read-record tables, built lazily as one process-wide
 * instance.
 */
package com.daldevel.readbook.database;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.daldevel.readbook.bsae.App;

import unnamed.ChapterInfo;

@Database(entities = {ChapterInfo.class, ReadRecord.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    // synchronized, so two threads cannot build two instances. It needs App.get() to be set, which
    // means App.onCreate must already have run.
    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            // Main-thread queries are allowed because callers such as ChapterMenuListActivity and
            // PageLoader query on the UI thread.
            instance = Room.databaseBuilder(App.get(), AppDatabase.class, "read.db").allowMainThreadQueries().build();
        }
        return instance;
    }

    public abstract ChapterDao chapterDao();

    public abstract ReadRecordDao readRecordDao();
}
