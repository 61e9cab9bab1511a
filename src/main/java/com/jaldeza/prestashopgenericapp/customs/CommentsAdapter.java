/*
 * RecyclerView adapter for a seller's reviews: title, stars, comment, and who wrote it when.
 */
package com.jaldeza.prestashopgenericapp.customs;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaldeza.prestashopgenericapp.classes.AppUtils;
import com.jaldeza.prestashopgenericapp.models.seller.Comments;
import com.viviano.prestashopgenericapp.R;

import java.util.ArrayList;

/**
 * Holds a reference to the caller's list, so the caller adds a page and then notifies.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    /**
     * The non-static view holder reads this context to apply the app font to each new row.
     */
    private Context context;
    private Activity activity;
    /**
     * This is the caller's own list, not a copy, so getItemCount and binding always reflect its
     * current contents.
     */
    private ArrayList<Comments> comments;

    public CommentsAdapter(Context context, Activity activity, ArrayList<Comments> comments) {
        this.context = context;
        this.activity = activity;
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params,
        // while leaving it to RecyclerView to attach the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seller_comment, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comments comment = comments.get(position);
        holder.title.setText(comment.getTitle());
        holder.text.setText(comment.getComment());
        // The customer and the date are joined with two spaces into one line, giving "name  date".
        holder.author.setText(comment.getCustomer() + "  " + comment.getDate());
        float rating = 0;
        try {
            // Float.parseFloat throws for null and for text that is not a number, such as an empty
            // string, so the catch leaves rating at 0; "4.5" gives four and a half stars.
            rating = Float.parseFloat(comment.getRating());
        } catch (Exception e) {
            // no stars for a missing rating
        }
        // The rating is set on every bind, 0 included, so a recycled holder never keeps the stars
        // of the comment it showed before.
        holder.rating.setRating(rating);
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * This is an inner class rather than a static one, so its constructor can reach the adapter's
     * context.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView text;
        private TextView author;
        private RatingBar rating;

        public CommentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textViewCommentTitle);
            text = (TextView) itemView.findViewById(R.id.textViewCommentText);
            author = (TextView) itemView.findViewById(R.id.textViewCommentAuthor);
            rating = (RatingBar) itemView.findViewById(R.id.ratingBarComment);
            // Fonts are applied once, when the holder is created, not on every bind; the rating
            // bar gets none.
            AppUtils.applyFont(context, title);
            AppUtils.applyFont(context, text);
            AppUtils.applyFont(context, author);
        }
    }
}
