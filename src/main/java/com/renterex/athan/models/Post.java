/*
 * Plain holder for one post of a category: title, note and content texts plus an integer count. Id
 * and category can only be written here. Any text never set stays null.
 */
package com.renterex.athan.models;

public class Post {

    private int id;
    private int category;
    private int integer;
    private String title;
    private String note;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getInteger() {
        return integer;
    }

    public void setInteger(int integer) {
        this.integer = integer;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
