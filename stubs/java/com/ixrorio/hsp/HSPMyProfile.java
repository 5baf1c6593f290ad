/*
 * Stand-in for the HSP platform SDK's own profile (the platform cannot be had): the signed-in guest, with its
 * member number, no nickname and no picture.
 */
package com.ixrorio.hsp;

public class HSPMyProfile extends HSPProfile {
    public interface HSPLoadMyProfileCB {
        void onMyProfileLoad(HSPMyProfile profile, HSPResult result);
    }

    private HSPMyProfile(long memberNo) {
        super(memberNo, "", "");
    }

    public static void loadMyProfile(final HSPLoadMyProfileCB callback) {
        final HSPMyProfile profile = new HSPMyProfile(HSPCore.getInstance().getMemberNo());
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onMyProfileLoad(profile, HSPResult.getSuccessResult("HSPMyProfile"));
            }
        });
    }
}
