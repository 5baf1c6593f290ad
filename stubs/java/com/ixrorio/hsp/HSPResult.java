/*
 * Stand-in for the HSP platform SDK's result of a call (the SDK cannot be had): a domain, a code (0 is success)
 * and a detail text.
 */
package com.ixrorio.hsp;

public class HSPResult {
    /** The code of every answer that needs the platform's servers, which this stand-in does not have. */
    public static final int CODE_NO_SERVICE = -1;

    private final String mDomain;
    private final int mCode;
    private final String mDetail;

    private HSPResult(String domain, int code, String detail) {
        mDomain = domain;
        mCode = code;
        mDetail = detail;
    }

    public static HSPResult getSuccessResult(String domain) {
        return new HSPResult(domain, 0, "");
    }

    public static HSPResult getResult(String domain, int code, String detail) {
        return new HSPResult(domain, code, detail);
    }

    public static HSPResult noService(String domain) {
        return new HSPResult(domain, CODE_NO_SERVICE, "the platform service is not available");
    }

    public boolean isSuccess() {
        return mCode == 0;
    }

    public int getCode() {
        return mCode;
    }

    public String getDomain() {
        return mDomain;
    }

    public String getDetail() {
        return mDetail;
    }

    @Override
    public String toString() {
        return "HSPResult[" + mDomain + ", " + mCode + ", " + mDetail + "]";
    }
}
