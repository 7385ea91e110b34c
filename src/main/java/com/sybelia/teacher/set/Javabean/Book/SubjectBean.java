/*
 * Serializable holder for one subject entry: its id and name plus the book it is tied to
 * (bookname, book_id, book_grade_id). All five are Strings that start empty and are stored as
 * given, so a missing value reads "" rather than null.
 */
package com.sybelia.teacher.set.Javabean.Book;

import java.io.Serializable;

public class SubjectBean implements Serializable {
    private String id = "";
    private String name = "";
    private String bookname = "";
    private String book_id = "";
    private String book_grade_id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getBook_grade_id() {
        return book_grade_id;
    }

    public void setBook_grade_id(String book_grade_id) {
        this.book_grade_id = book_grade_id;
    }
}
