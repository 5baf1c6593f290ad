/*
 * Stand-in for the HSP platform SDK's core (sign-in to the LINE game platform, which cannot be had): the player
 * signs in as a guest with no account link, no member number and no ticket. Every callback is posted to the main
 * looper, never run on the calling thread.
 */
package com.ixrorio.hsp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class HSPCore {
    public interface HSPLoginCB {
        void onLogin(HSPResult result, boolean isAuthorized);
    }

    public interface HSPRequestMappingToAccountCB {
        void onIdpIDMap(HSPResult result);
    }

    public interface HSPSuspendCB {
        void onSuspend(HSPResult result);
    }

    /** The answer to a login; only a test may set another. */
    public static HSPResult loginResult = HSPResult.getSuccessResult("HSPCore");

    private static HSPCore sInstance;

    private final int mGameNo;
    private final String mGameId;
    private final String mGameVersion;
    private final HSPServiceProperties mServiceProperties = new HSPServiceProperties();
    private HSPState mState = HSPState.HSP_STATE_INIT;

    private HSPCore(int gameNo, String gameId, String gameVersion) {
        mGameNo = gameNo;
        mGameId = gameId;
        mGameVersion = gameVersion;
    }

    /** Starts a new session, signed out. */
    public static boolean createInstance(Context context, int gameNo, String gameId, String gameVersion) {
        sInstance = new HSPCore(gameNo, gameId, gameVersion);
        return true;
    }

    public static HSPCore getInstance() {
        return sInstance;
    }

    /** Runs an answer on the main looper, as the platform's answers arrive. */
    public static void answer(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public String getGameID() {
        return mGameId;
    }

    public int getGameNo() {
        return mGameNo;
    }

    public String getGameVersion() {
        return mGameVersion;
    }

    public HSPState getState() {
        return mState;
    }

    public HSPServiceProperties getServiceProperties() {
        return mServiceProperties;
    }

    public void login(Activity activity, boolean showDialog, final HSPLoginCB callback) {
        final HSPResult result = loginResult;
        answer(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    mState = HSPState.HSP_STATE_ONLINE;
                }
                callback.onLogin(result, result.isSuccess());
            }
        });
    }

    /** A guest cannot be linked to a LINE account here. */
    public void requestMappingToAccount(final HSPRequestMappingToAccountCB callback) {
        answer(new Runnable() {
            @Override
            public void run() {
                callback.onIdpIDMap(HSPResult.noService("HSPCore"));
            }
        });
    }

    /** The session stays online; the next resume signs in again. */
    public void suspend(final HSPSuspendCB callback) {
        answer(new Runnable() {
            @Override
            public void run() {
                callback.onSuspend(HSPResult.getSuccessResult("HSPCore"));
            }
        });
    }

    /** A guest holds no platform ticket. */
    public String getTicket() {
        return null;
    }

    /** A guest has no member number. */
    public long getMemberNo() {
        return 0;
    }
}
