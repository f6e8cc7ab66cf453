package com.drabeza.zimreader.app;

/**
 * A reader's comment on a story, as CommentViewHolder shows it.
 */
public class Comment {
    public String author;
    public String body;
    public String dateString;
}
