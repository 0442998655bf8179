/*
 * Shows groups ranked by score and controls one vote per device. Exactly one of three panels is
 * shown: a countdown before the voting window, a vote button during the window when online and not
 * yet voted, or an already-voted notice. Choosing a group from the dialog writes a Vote under the
 * year, group id and device id in Firebase Realtime Database, keeping the connection online only
 * for that write. On success it adds the vote locally and reruns load. load reveals the content,
 * picks the panel in initDates, sorts the groups and rebuilds the name array that the dialog
 * indexes into, and onStop cancels the running countdown.
 */
package com.brivatix.faustin.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.brivatix.faustin.AppManager;
import com.brivatix.faustin.R;
import com.brivatix.faustin.adapters.GroupAdapter;
import com.brivatix.faustin.data.GroupData;
import com.brivatix.faustin.data.Vote;
import com.brivatix.faustin.utils.BaseFragment;
import com.brivatix.faustin.utils.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class StatsFragment extends BaseFragment {

    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout countdownLayout;
    private LinearLayout alreadyVoteLayout;
    private LinearLayout voteLayout;

    /**
     * Names shown in the vote dialog. Position i is mapped back with getGroups().get(i), so it
     * relies on getGroups() keeping the order the names were built from.
     */
    private String[] groups;

    private GroupAdapter adapter;

    private AppCompatTextView txtCountdown;
    /**
     * Created by initDates only when a countdown starts, and cancelled in onStop.
     */
    private CountDownTimer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No activity means no views to look up, so the whole setup is skipped.
        if(getActivity() == null) {
            return;
        }

        loadingLayout = getActivity().findViewById(R.id.stats_loading);
        contentLayout = getActivity().findViewById(R.id.stats_content);
        countdownLayout = getActivity().findViewById(R.id.countdown_box);
        alreadyVoteLayout = getActivity().findViewById(R.id.already_vote_box);
        voteLayout = getActivity().findViewById(R.id.vote_box);

        voteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.select_group);

                builder.setItems(groups, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The picked dialog position indexes directly into AppManager's group
                        // list.
                        final GroupData group = AppManager.getInstance().getGroups().get(i);
                        final String deviceId = AppManager.getInstance().getUniqueId();
                        // Each vote records the device id and the current time.
                        final Vote vote = new Vote(deviceId, new Date());

                        //devo andare online per forza
                        final FirebaseDatabase database = FirebaseDatabase.getInstance();
                        // Both the success and failure callbacks call goOffline, so the connection
                        // is open only around this single write.
                        database.goOnline();

                        // The path ends in the device id, so a second vote from the same device
                        // for the same group overwrites the stored value instead of adding
                        // another.
                        database.getReference().child("root").child("data").child(String.valueOf(AppManager.getInstance().getYear())).child("votes").child(group.getId() + "").child(deviceId).setValue(vote).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                database.goOffline();

                                // The vote is added locally without rereading the database, and
                                // load then re-sorts the ranking and re-picks the panels.
                                group.add(vote);

                                load();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                database.goOffline();
                                // The application context, as the fragment may be detached by now.
                                Toast.makeText(AppManager.getInstance(), AppManager.getInstance().getString(R.string.vote_error), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                builder.show();
            }
        });

        //contatore per la votazione
        txtCountdown = getActivity().findViewById(R.id.countdown_text);

        //lista gruppi
        EmptyRecyclerView statsList = getActivity().findViewById(R.id.stats_list);
        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size.
        statsList.setHasFixedSize(true);

        adapter = new GroupAdapter(getActivity(), new ArrayList<GroupData>());
        statsList.setAdapter(adapter);

        LinearLayoutManager statsListLayoutManager = new LinearLayoutManager(getContext());
        statsListLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        statsList.setLayoutManager(statsListLayoutManager);

        //ora inizializzati sono per forza informazioni di default poichè i valori reali saranno messi dopo
        countdownLayout.setVisibility(View.GONE);
        voteLayout.setVisibility(View.GONE);
        alreadyVoteLayout.setVisibility(View.GONE);
    }


    @Override
    protected void load() {
        super.load();

        // Data is ready by the time load runs, so the loading panel is swapped for the content.
        loadingLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        initDates();

        List<GroupData> list = AppManager.getInstance().getGroups();

        Collections.sort(list, new Comparator<GroupData>() {
            @Override
            public int compare(GroupData group1, GroupData group2) {
                // Sorts in descending score order: with scores 7 and 3, 3 - 7 = -4, so the 7 comes
                // first.
                return group2.getScore() - group1.getScore();
            }
        });

        adapter.setItems(list);

        // Rebuilt on every load so the dialog entries follow the freshly sorted ranking.
        groups = new String[list.size()];

        int i = 0;
        for(GroupData group : AppManager.getInstance().getGroups()) {
            groups[i] = group.getName();
            i++;
        }
    }


    private void initDates() {
        // Inside the window the countdown is hidden. When offline, neither the vote button nor the
        // already-voted notice is shown. When online, hasVote chooses between them.
        if(AppManager.getInstance().isBetween()) {
            countdownLayout.setVisibility(View.GONE);

            if(!AppManager.getInstance().isOnline()) {
                //la votazione è attiva ma non c'è internet
                voteLayout.setVisibility(View.GONE);

                alreadyVoteLayout.setVisibility(View.GONE);
            }
            else {
                if(!AppManager.getInstance().hasVote()) {
                    //la votazione è attiva e si può ancora votare
                    voteLayout.setVisibility(View.VISIBLE);

                    alreadyVoteLayout.setVisibility(View.GONE);
                }
                else {
                    //si è già votato
                    voteLayout.setVisibility(View.GONE);

                    alreadyVoteLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            //la votazione non è attiva
            countdownLayout.setVisibility(View.VISIBLE);
            voteLayout.setVisibility(View.GONE);

            DateTime now = AppManager.getInstance().getNow();
            // Milliseconds from now to the target, negative once the target has passed.
            Duration duration = new Duration(now.getMillis(), AppManager.getInstance().getTargetDateMillis());

            //l'anno target deve essere quello corrente
            if(duration.getMillis() >= 0 && AppManager.getInstance().sameYear()) {
                // Ticks once per second for the whole remaining duration.
                timer = new CountDownTimer(duration.getMillis(), 1 * 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The remaining time is split into components, for example 93,784,000 ms
                        // gives 93784 s, 1563 min, 26 h and 1 day, shown as 1 day, 02, 03, 04. The
                        // day count picks the plural form, and each component of 9 or less gets a
                        // leading zero.
                        long seconds = millisUntilFinished / 1000;
                        long minutes = seconds / 60;
                        long hours = minutes / 60;
                        long days = hours / 24;

                        String text = String.format(getResources().getQuantityString(R.plurals.countdown_vote, (int)days), days, (hours % 24 <= 9 ? "0"+ (hours % 24) : hours % 24), (minutes % 60 <= 9 ? "0"+ (minutes % 60) : minutes % 60), (seconds % 60 <= 9 ? "0"+ (seconds % 60) : seconds % 60));
                        txtCountdown.setText(text);
                    }

                    @Override
                    public void onFinish() {
                        countdownLayout.setVisibility(View.GONE);
                        alreadyVoteLayout.setVisibility(View.GONE);

                        if(AppManager.getInstance().isOnline()) {
                            voteLayout.setVisibility(View.VISIBLE);
                        }
                        else {
                            voteLayout.setVisibility(View.GONE);
                        }
                    }
                }.start();
            }
            else {
                //data già passata o anno target diverso da quello corrente
                txtCountdown.setText(getString(R.string.end));
            }

            // Outside the window the already-voted notice is always hidden, whether or not a
            // countdown runs.
            alreadyVoteLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStop() {
        // Stops the per-second ticks, which touch txtCountdown, once the fragment is no longer
        // visible. A later load builds a fresh timer in initDates.
        super.onStop();

        if(timer != null) {
            timer.cancel();
        }
    }
}
