/*
 * Binds Day items to day cards in a filterable RecyclerView. Each card shows a weekday prefix and
 * the day of the month, and gets a fixed highlight colour when AppManager.sameDay accepts its
 * date. A weather icon glyph is shown only while AppManager.isBetween is true and AppManager
 * returns a weather icon id for that date.
 */
package com.brivatix.faustin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.FontManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.data.Day;
import com.brivatix.faustin.utils.FilterableRecyclerViewAdapter;

import java.util.List;

import org.joda.time.DateTime;

public class DayAdapter extends FilterableRecyclerViewAdapter<Day, DayAdapter.DayViewHolder> {
    static class DayViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView txtDayWord;
        AppCompatTextView txtDayNumber;
        AppCompatTextView txtDayIcon;
        /**
         * Background of the freshly inflated layout, kept so that recycled cards can drop the
         * highlight colour.
         */
        Drawable defaultBackground;

        DayViewHolder(View itemView) {
            super(itemView);

            defaultBackground = itemView.getBackground();
            txtDayWord = itemView.findViewById(R.id.day_word);
            txtDayNumber = itemView.findViewById(R.id.day_number);
            txtDayIcon = itemView.findViewById(R.id.day_icon);
        }

        void bind(Context context, Day day) {
            // Both branches set the background, because holders are reused and a highlight would
            // otherwise stick to the next day bound to the same card.
            if (AppManager.getInstance().sameDay(new DateTime(day.getDate()))) {
                itemView.setBackgroundColor(Color.parseColor("#BBDEFB"));
            } else {
                itemView.setBackground(defaultBackground);
            }

            // Joda weekdays run from 1 (Monday) to 7 (Sunday), so subtracting one gives an index
            // from 0 to 6; a Wednesday, for example, becomes 2.
            txtDayWord.setText(AppManager.getInstance().getDayOfWeekPreffix(new DateTime(day.getDate()).getDayOfWeek() - 1));
            txtDayNumber.setText(String.valueOf(new DateTime(day.getDate()).getDayOfMonth()));

            // When isBetween is false the icon is hidden, also on a card that showed one before.
            if (!AppManager.getInstance().isBetween()) {
                txtDayIcon.setVisibility(View.GONE);
                return;
            }

            // The icon text view is given the weather font so that the string set below renders as
            // a glyph.
            FontManager.markAsIconContainer(txtDayIcon, AppManager.getInstance().getWeatherFont());
            int weatherIconResId = AppManager.getInstance().getWeatherIconId(new DateTime(day.getDate()));
            // An id of -1 means there is no icon for that date, and the view is hidden. Any other
            // id selects the string resource wi_owm_ followed by the id; id 800, for example,
            // looks up wi_owm_800.
            txtDayIcon.setVisibility(weatherIconResId != -1 ? View.VISIBLE : View.GONE);
            if (weatherIconResId != -1) {
                txtDayIcon.setText(context.getResources().getIdentifier("wi_owm_" + weatherIconResId, "string", context.getPackageName()));
            }
        }
    }

    /**
     * Constructor.
     *
     * @param context base context.
     * @param items   List of { @link Day}.
     */
    public DayAdapter(Context context, List<Day> items) {
        super(context, items);
    }

    /**
     * Sets up each view.
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(DayViewHolder holder, int position) {
        Day day = data.get(position);
        holder.bind(context, day);
    }

    /**
     * Creates a new view with the custom row layout.
     *
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.day_card, parent, false);
        return new DayViewHolder(view);
    }
}
