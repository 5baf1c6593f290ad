/*
 * Stand-in for the HSP platform SDK's LINE link (LINE and its messaging cannot be had): the guest's account is not
 * linked to LINE, no friend list can be read, no message can be sent and the LINE app is not installed; only a
 * test may link the account, set the friends or let messages go out.
 */
package com.ixrorio.hsp.line;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;

import java.util.ArrayList;
import java.util.List;

public class HSPLine {
    public interface HSPQueryLineFriendsCB {
        void onFriendsReceive(List<HSPLineProfile> lineFriendList, int count, HSPResult result);
    }

    public interface HSPSendAppLinkMessageCB {
        void onMessageSend(HSPResult result);
    }

    public interface HSPRequestMissionStickerCB {
        void onMissionStickerRequest(HSPResult result);
    }

    /** Whether the account is linked to LINE, its LINE friends, and whether messages go out; only a test may set them. */
    public static boolean accountAuthorized;
    public static final List<HSPLineProfile> friends = new ArrayList<HSPLineProfile>();
    public static boolean messagesSent;

    public static boolean isAccountAuthorized() {
        return accountAuthorized;
    }

    /** Answers the page of friends from index start, at most count of them, with the number of all friends. */
    public static void queryLineFriends(int start, int count, final HSPQueryLineFriendsCB callback) {
        int from = Math.min(start, friends.size());
        final List<HSPLineProfile> page = new ArrayList<HSPLineProfile>(
                friends.subList(from, Math.min(from + count, friends.size())));
        final int total = friends.size();
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onFriendsReceive(page, total, accountAuthorized ? HSPResult.getSuccessResult("HSPLine")
                        : HSPResult.noService("HSPLine"));
            }
        });
    }

    public static void sendAppLinkMessageWithMid(List<String> receiverMids, String text, String imageUrl,
            String subText, String altText, String linkText, String linkUrl, String linkUrlIOS,
            HSPSendAppLinkMessageCB callback) {
        sendAppLinkMessage(callback);
    }

    public static void sendAppLinkMessageWithMemberNo(List<Long> receiverMemberNos, String text, String imageUrl,
            String subText, String altText, String linkText, String linkUrl, String linkUrlIOS,
            HSPSendAppLinkMessageCB callback) {
        sendAppLinkMessage(callback);
    }

    private static void sendAppLinkMessage(final HSPSendAppLinkMessageCB callback) {
        final HSPResult result = messagesSent ? HSPResult.getSuccessResult("HSPLine") : HSPResult.noService("HSPLine");
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onMessageSend(result);
            }
        });
    }

    public static void requestMissionSticker(String packageId, final HSPRequestMissionStickerCB callback) {
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onMissionStickerRequest(HSPResult.noService("HSPLine"));
            }
        });
    }

    public static boolean launchLineShop(String packageId) {
        return false;
    }
}
