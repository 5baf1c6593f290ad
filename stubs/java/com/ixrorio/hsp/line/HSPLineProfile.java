/*
 * Stand-in for the HSP platform SDK's LINE friend profile (the SDK cannot be had).
 */
package com.ixrorio.hsp.line;

public class HSPLineProfile {
    private final String mDisplayName;
    private final String mMid;
    private final long mMemberNo;
    private final String mPhotoUrl;

    public HSPLineProfile(String displayName, String mid, long memberNo, String photoUrl) {
        mDisplayName = displayName;
        mMid = mid;
        mMemberNo = memberNo;
        mPhotoUrl = photoUrl;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getMid() {
        return mMid;
    }

    public long getMemberNo() {
        return mMemberNo;
    }

    /** The same picture serves as thumbnail. */
    public String getPhotoUrl(boolean thumbnail) {
        return mPhotoUrl;
    }
}
