/*
 * Holds a chapter's id, name and text, which cannot change, plus a money field that can. The ids
 * are strings here, unlike the long ids of ChapterInfo.
 */
package com.daldevel.readbook.bean;

public class BookChapterContent {
    private final String chapter_id, chapter_name, content;
    /**
     * The only field that can be written after construction.
     */
    public int money;

    public BookChapterContent(String chapter_id, String chapter_name, String content, int money) {
        this.chapter_id = chapter_id;
        this.chapter_name = chapter_name;
        this.content = content;
        this.money = money;
    }

    public String getChapter_id() { return chapter_id; }

    public String getChapter_name() { return chapter_name; }

    public String getContent() { return content; }
}
