/*
 * Mutable result holder for reading a chapter: an error code, a money amount and the chapter's id,
 * name and text, all filled through setters.
 */
package com.daldevel.readbook.bean;

public class ReadCode {
    /**
     * Both ints stay 0 until they are set.
     */
    private int errorCode, money;
    private String chapter_id, chapter_name, content;

    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }

    public void setChapter_id(String chapter_id) { this.chapter_id = chapter_id; }

    public String getChapter_id() { return chapter_id; }

    public void setChapter_name(String chapter_name) { this.chapter_name = chapter_name; }

    public String getChapter_name() { return chapter_name; }

    public void setContent(String content) { this.content = content; }

    public void setMoney(int money) { this.money = money; }

    public int getMoney() { return money; }
}
