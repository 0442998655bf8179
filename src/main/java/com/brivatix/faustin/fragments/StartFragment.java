/*
 * Home page with two event lists, events happening now and today's events, each showing its own
 * placeholder view when empty. onActivityCreated builds both lists around empty adapters. load
 * fills them from AppManager, passing 4 to getNowEvents. reload is the public entry point; it runs
 * load only once the fragment is added, and onActivityCreated calls it itself only when AppManager
 * already reports being initialized.
 */
package com.brivatix.faustin.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.adapters.EventAdapter;
import com.brivatix.faustin.data.Event;
import com.brivatix.faustin.utils.BaseFragment;
import com.brivatix.faustin.utils.EmptyRecyclerView;

import java.util.ArrayList;

public class StartFragment extends BaseFragment {

    private EventAdapter nowEventsAdapter;
    private EventAdapter todayEventsAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        EmptyRecyclerView nowEventsList = getActivity().findViewById(R.id.now_list);
        View noResView = getActivity().findViewById(R.id.now_events_no_result);
        // The placeholder replaces the now list whenever its adapter holds no events.
        nowEventsList.setEmptyView(noResView);

        nowEventsAdapter = new EventAdapter(getActivity(), new ArrayList<Event>());
        nowEventsList.setAdapter(nowEventsAdapter);

        LinearLayoutManager nowEventsListLayoutManager = new LinearLayoutManager(getContext());
        nowEventsListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        nowEventsList.setLayoutManager(nowEventsListLayoutManager);


        EmptyRecyclerView todayEventsList = getActivity().findViewById(R.id.today_list);
        View noResView2 = getActivity().findViewById(R.id.today_events_no_result);
        // Same empty handling for today's list, with its own placeholder.
        todayEventsList.setEmptyView(noResView2);

        todayEventsAdapter = new EventAdapter(getActivity(), new ArrayList<Event>());
        todayEventsList.setAdapter(todayEventsAdapter);

        LinearLayoutManager todayEventsListLayoutManager = new LinearLayoutManager(getContext());
        todayEventsListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        todayEventsList.setLayoutManager(todayEventsListLayoutManager);

        //se i dati sono già inizializzati ricarico
        if(AppManager.getInstance().getIsInitialized()) {
            reload();
        }
    }


    @Override
    protected void load() {
        super.load();
        // The now list is given getNowEvents(4) and the today list getTodayEvents, and both
        // replace their previous items.
        nowEventsAdapter.setItems(AppManager.getInstance().getNowEvents(4));
        todayEventsAdapter.setItems(AppManager.getInstance().getTodayEvents());
    }


    public void reload() {
        //il fragment potrebbe non essere ancora aggiunto
        if(!isAdded()) {
            return;
        }

        load();
    }
}
