/*
 * Supplies place names to a spinner, with a grey hint row fixed at position 0 that cannot be
 * picked. Counts and items come from the list given to the constructor, which setItems rebuilds.
 * Both the closed spinner and its drop-down rows are built by set.
 */
package com.brivatix.faustin.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivatix.faustin.R;
import com.brivatix.faustin.data.Place;

import java.util.List;

public class PlaceSearchAdapter extends ArrayAdapter<Place> {

    private Context context;
    private List<Place> data;

    /**
     * super gets no list, so ArrayAdapter's own storage stays empty and the overrides below read
     * data instead.
     */
    public PlaceSearchAdapter(@NonNull Context context, int resource, List<Place> itemList) {
        super(context, resource);
        this.context = context;
        this.data = itemList;
    }


    /**
     * Clears the held list and refills it with the hint entry followed by the places, so three
     * places give a count of four.
     */
    public void setItems(List<Place> itemList) {
        data.clear();
        // position 0 is a placeholder entry that shows the search hint
        data.add(new Place());
        data.addAll(itemList);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return data.size();
    }

    @Nullable
    @Override
    public Place getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return set(position);
    }

    /**
     * Keeps the hint row from being chosen in the drop-down; every later row is selectable.
     */
    @Override
    public boolean isEnabled(int position) {
        return position > 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return set(position);
    }


    private TextView set(int position) {
        TextView item = new TextView(context);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        item.setPadding(10, 10, 10, 10);
        // Position 0 shows the hint string rather than the placeholder Place's name; real places
        // are drawn black and the hint grey.
        item.setText(position == 0 ? context.getString(R.string.place_search_hint) : data.get(position).getName());
        item.setTextColor(position > 0 ? Color.BLACK : Color.GRAY);
        return item;
    }


}
