/*
 * Lists the stored chapter names of a book from the database. A tap opens ReadActivity at that
 * chapter and closes this screen.
 */
package com.daldevel.readbook.ui.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.daldevel.readbook.bean.BookBaseInfo;
import com.daldevel.readbook.database.AppDatabase;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.ChapterInfo;

public class ChapterMenuListActivity extends ListActivity {
    private BookBaseInfo book;
    private List<ChapterInfo> chapters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "BookBaseInfo" extra must be present, because book.bookId is read on the next line.
        book = (BookBaseInfo) getIntent().getSerializableExtra("BookBaseInfo");
        chapters = AppDatabase.getInstance().chapterDao().getChapters(book.bookId);
        // Names are mapped in list order, so a row position indexes chapters directly.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                chapters.stream().map(c -> c.name).collect(Collectors.toList())));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // CLEAR_TOP brings an existing ReadActivity to the top and finishes the activities above
        // it, instead of stacking another one.
        startActivity(ReadActivity.newIntent(this, book, chapters.get(position).chapterId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
