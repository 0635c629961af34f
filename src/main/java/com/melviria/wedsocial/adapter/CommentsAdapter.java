/*
 * Shows comments as list rows of author name and message, and recycles rows through a ViewHolder
 * stored in each row's tag.
 */
package com.melviria.wedsocial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melviria.wedsocial.R;
import com.melviria.wedsocial.dao.Comment;

import java.util.List;

public class CommentsAdapter extends ArrayAdapter<Comment> {

    private final LayoutInflater inflater;

    public CommentsAdapter(Context context, List<Comment> comments) {
        super(context, 0, comments);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A new row gets a holder that injects its views and tags itself onto the row. A recycled
        // row reads that holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_comment, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Comment comment = getItem(position);
        viewHolder.commentName.setText(comment.getFirstName() + " " + comment.getLastName());
        viewHolder.commentText.setText(comment.getMessage());
        return convertView;
    }

    static class ViewHolder {
        TextView commentName;
        TextView commentText;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
            view.setTag(this);
        }
    }

    /**
     * Ids come from the Comment itself and hasStableIds returns true, so each comment needs a
     * unique id that stays the same as the list changes.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
