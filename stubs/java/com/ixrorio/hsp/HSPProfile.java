/*
 * Stand-in for the HSP platform SDK's member profile (the platform's profile server cannot be had): no profile of
 * another member can be loaded; only a test may add known profiles.
 */
package com.ixrorio.hsp;

import java.util.ArrayList;
import java.util.List;

public class HSPProfile {
    public interface HSPLoadProfilesCB {
        void onProfilesLoad(List<HSPProfile> profileList, HSPResult result);
    }

    /** The profiles the platform knows; only a test may add some. With none, a load fails. */
    public static final List<HSPProfile> knownProfiles = new ArrayList<HSPProfile>();

    private final long mMemberNo;
    private final String mNickname;
    private final String mImageUrl;

    public HSPProfile(long memberNo, String nickname, String imageUrl) {
        mMemberNo = memberNo;
        mNickname = nickname;
        mImageUrl = imageUrl;
    }

    public static void loadProfiles(List<Long> memberNoList, final HSPLoadProfilesCB callback) {
        final List<HSPProfile> profiles = new ArrayList<HSPProfile>();
        for (HSPProfile profile : knownProfiles) {
            if (memberNoList.contains(profile.mMemberNo)) {
                profiles.add(profile);
            }
        }
        final HSPResult result = knownProfiles.isEmpty() ? HSPResult.noService("HSPProfile")
                : HSPResult.getSuccessResult("HSPProfile");
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onProfilesLoad(profiles, result);
            }
        });
    }

    public String getNickname() {
        return mNickname;
    }

    public long getMemberNo() {
        return mMemberNo;
    }

    /** The same picture serves as thumbnail. */
    public String getProfileImageURL(boolean thumbnail) {
        return mImageUrl;
    }

    public boolean isValid() {
        return mMemberNo > 0;
    }
}
