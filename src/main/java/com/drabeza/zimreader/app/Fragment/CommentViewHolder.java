/*
 * Holds the author, date and body text views of one comment row, and fills them from a Comment
 * when the recycler binds that row.
 */
package com.drabeza.zimreader.app.Fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabeza.zimreader.app.Comment;
import com.drabeza.zimreader.app.Core.DayHandler;
import com.drabeza.zimreader.app.R;

public class CommentViewHolder extends RecyclerView.ViewHolder {

    public TextView authorView;
    public TextView timeView;
    public TextView bodyView;

    public CommentViewHolder(View itemView) {
        super(itemView);

        authorView = (TextView) itemView.findViewById(R.id.post_author);
        timeView = (TextView) itemView.findViewById(R.id.post_date);
        bodyView = (TextView) itemView.findViewById(R.id.post_body);
    }

    /**
     * A null dateString clears the time text, because a recycled holder would otherwise keep the
     * previous comment's date.
     */
    public void bindToComment(Comment comment) {
        authorView.setText(comment.author);
        if(comment.dateString != null)
        timeView.setText(DayHandler.getDay(comment.dateString));
        else
        timeView.setText("");
        bodyView.setText(comment.body);
    }
}
