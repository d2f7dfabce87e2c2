/*
 * Book id and title, Serializable so it can travel as the "BookBaseInfo" Intent extra.
 */
package com.daldevel.readbook.bean;

import java.io.Serializable;

public class BookBaseInfo implements Serializable {
    public long bookId;
    public String title;

    public BookBaseInfo(long bookId, String title) {
        this.bookId = bookId;
        this.title = title;
    }
}
