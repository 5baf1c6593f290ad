/*
 * Stand-in for the HSP platform SDK's social graph (the platform cannot be had): the guest follows no one; only a
 * test may set the followers.
 */
package com.ixrorio.hsp;

import java.util.ArrayList;
import java.util.List;

public class HSPSocial {
    public interface HSPQueryFollowingMemberCountCB {
        void onMemberCountReceive(int memberCount, HSPResult result);
    }

    public interface HSPQueryFollowersCB {
        void onMembersReceive(List<Long> memberList, HSPResult result);
    }

    /** The member numbers of the followers; only a test may add some. */
    public static final List<Long> followers = new ArrayList<Long>();

    public static void queryFollowingMemberCount(final HSPQueryFollowingMemberCountCB callback) {
        final int count = followers.size();
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onMemberCountReceive(count, HSPResult.getSuccessResult("HSPSocial"));
            }
        });
    }

    /** Answers the page of followers from index start, at most count of them. */
    public static void queryFollowers(int start, int count, final HSPQueryFollowersCB callback) {
        int from = Math.min(start, followers.size());
        final List<Long> page = new ArrayList<Long>(followers.subList(from, Math.min(from + count, followers.size())));
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onMembersReceive(page, HSPResult.getSuccessResult("HSPSocial"));
            }
        });
    }
}
