/*
 * Binds ranked GroupData rows into a filterable RecyclerView, showing a one-based rank, the name
 * and the score. The first three positions each get their own fixed background colour with white
 * text. Every other position gets a transparent background and the text colours the layout had
 * when the holder was created.
 */
package com.brivatix.faustin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.faustin.R;
import com.brivatix.faustin.data.GroupData;
import com.brivatix.faustin.utils.FilterableRecyclerViewAdapter;

import java.util.List;

public class GroupAdapter extends FilterableRecyclerViewAdapter<GroupData, GroupAdapter.GroupViewHolder> {

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        AppCompatTextView position;
        AppCompatTextView name;
        AppCompatTextView score;
        /**
         * Captured from the freshly inflated layout, so that a recycled holder can undo the white
         * text given to the top three rows.
         */
        int defaultPositionColor;
        int defaultNameColor;
        int defaultScoreColor;

        GroupViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.group_container);
            position = itemView.findViewById(R.id.group_position);
            name = itemView.findViewById(R.id.group_name);
            score = itemView.findViewById(R.id.group_score);

            defaultPositionColor = position.getTextColors().getDefaultColor();
            defaultNameColor = name.getTextColors().getDefaultColor();
            defaultScoreColor = score.getTextColors().getDefaultColor();
        }

        void bind(int position, GroupData item) {
            // Styling follows the position passed in, not any field of the item.
            switch (position) {
                case 0:
                    container.setBackgroundColor(Color.parseColor("#FDD835"));
                    this.position.setTextColor(Color.WHITE);
                    this.name.setTextColor(Color.WHITE);
                    this.score.setTextColor(Color.WHITE);
                    break;
                case 1:
                    container.setBackgroundColor(Color.parseColor("#757575"));
                    this.position.setTextColor(Color.WHITE);
                    this.name.setTextColor(Color.WHITE);
                    this.score.setTextColor(Color.WHITE);
                    break;
                case 2:
                    container.setBackgroundColor(Color.parseColor("#6D4C41"));
                    this.position.setTextColor(Color.WHITE);
                    this.name.setTextColor(Color.WHITE);
                    this.score.setTextColor(Color.WHITE);
                    break;
                default:
                    // Every branch sets the background and all three text colours, because a
                    // holder may move between top-three and ordinary positions.
                    container.setBackgroundColor(Color.TRANSPARENT);
                    this.position.setTextColor(defaultPositionColor);
                    this.name.setTextColor(defaultNameColor);
                    this.score.setTextColor(defaultScoreColor);
            }

            // The displayed rank is one-based: position 0 shows 1.
            this.position.setText(String.valueOf(position + 1));
            this.name.setText(item.getName());
            this.score.setText(String.valueOf(item.getScore()));
        }
    }

    /**
     * Constructor.
     *
     * @param context base context.
     * @param items   List of { @link GroupData}.
     */
    public GroupAdapter(Context context, List<GroupData> items) {
        super(context, items);
    }

    /**
     * Sets up each view.
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(position, data.get(position));
    }

    /**
     * Creates a new view with the custom row layout.
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_card, parent, false);
        return new GroupViewHolder(view);
    }
}
