/*
 * Feeds a spinner-style list of event categories in which row 0 is a placeholder hint. setItems
 * refills the list with a blank EventCategory followed by the given categories. The closed view
 * and the drop-down rows are built the same way: grey hint text at row 0, black category names
 * after it. Row 0 is disabled, so it cannot be picked.
 */
package com.brivatix.faustin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivatix.faustin.R;
import com.brivatix.faustin.data.EventCategory;

import java.util.List;

public class EventCategoriesAdapter extends ArrayAdapter<EventCategory> {
    private Context context;
    private List<EventCategory> data;

    /**
     * The given list is stored by reference and changed in place by setItems. super gets no items,
     * so getCount and getItem are overridden to read data.
     */
    public EventCategoriesAdapter(Context context, int textViewResourceId, List<EventCategory> data) {
        super(context, textViewResourceId);
        this.context = context;
        this.data = data;
    }

    public void setItems(List<EventCategory> data) {
        this.data.clear();
        this.data.add(new EventCategory());
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public EventCategory getItem(int i) {
        return data.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int position, View view, ViewGroup parent) {
        return set(position);
    }

    public View getDropDownView(int position, View view, ViewGroup parent) {
        return set(position);
    }

    public boolean isEnabled(int position) {
        return position > 0;
    }

    /**
     * A new TextView is created on every call; any view offered for reuse is ignored.
     */
    private TextView set(int position) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setPadding(10, 10, 10, 10);
        tv.setText(data.get(position).getName());
        tv.setText(position == 0 ? context.getString(R.string.event_category_hint) : data.get(position).getName());
        tv.setTextColor(position > 0 ? Color.BLACK : Color.GRAY);
        return tv;
    }
}
