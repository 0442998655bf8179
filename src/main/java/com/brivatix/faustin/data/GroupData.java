/*
 * Pairs a Group with the votes cast for it; id and name are read from the group, and the score is
 * the number of votes.
 */
package com.brivatix.faustin.data;

import java.util.ArrayList;
import java.util.List;

public class GroupData {

    private Group group;

    private List<Vote> votes;

    public GroupData(Group group){
        this.votes = new ArrayList<>();
        this.group= group;
    }


    public void add(Vote vote) {
        votes.add(vote);
    }

    public void addAll(List<Vote> votes) {
        this.votes.addAll(votes);
    }


    public int getId() {
        return group.getId();
    }

    public String getName() {
        return group.getName();
    }

    /**
     * True when any vote carries this device id; the check calls equals on each vote's deviceId,
     * so a stored vote with a null deviceId throws NullPointerException.
     */
    public boolean hasVote(String deviceId) {
        for (Vote vote : votes) {
            if (vote.deviceId.equals(deviceId))
                return true;
        }
        return false;
    }

    /**
     * Counts every vote added, so the same vote added twice counts twice; three votes give 3.
     */
    public int getScore() {
        return votes.size();
    }
}
