/*
 * Stand-in for the HSP platform SDK's service properties (the platform's launching server cannot be had): the
 * service is open, its game server is a host name of this machine, and its maintenance page is the platform's own.
 */
package com.ixrorio.hsp;

public class HSPServiceProperties {
    public interface HSPLoadServicePropertiesCB {
        void onServicePropertiesLoad(HSPResult result);
    }

    public enum HSPLaunchingState {
        HSP_LAUNCHINGSTATE_OK,
        HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION,
        HSP_LAUNCHINGSTATE_GAME_INSPECTION,
        HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION,
        HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL,
        HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST,
        HSP_LAUNCHINGSTATE_GAME_INFO_FAIL,
        HSP_LAUNCHINGSTATE_RESOURCE_UPDATE_FAIL,
        HSP_LAUNCHINGSTATE_BLOCKED_DEVICE,
        HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE,
        HSP_LAUNCHINGSTATE_SERVICE_CLOSED,
        HSP_LAUNCHINGSTATE_INTERNAL_ERROR,
        HSP_LAUNCHINGSTATE_ACCESS_DENIED
    }

    public enum HSPServerName {
        HSP_SERVERNAME_GAMESVR
    }

    public enum HSPWebName {
        HSP_WEBNAME_MAINTENANCE_INFO_URL
    }

    /** The launching state; only a test may set another. */
    public static HSPLaunchingState launchingState = HSPLaunchingState.HSP_LAUNCHINGSTATE_OK;

    /** The game server's host name (stubs/server/hosts points it at this machine) and the maintenance page. */
    private static final String GAME_SERVER = "gamesvr.vendor.example";
    private static final String MAINTENANCE_URL = "http://alpha-hsp.touch.ixrorio.co.jp/maintenance";

    public void loadServiceProperties(final HSPLoadServicePropertiesCB callback) {
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onServicePropertiesLoad(HSPResult.getSuccessResult("HSPServiceProperties"));
            }
        });
    }

    public HSPLaunchingState getLaunchingState() {
        return launchingState;
    }

    public String getServerAddress(HSPServerName name) {
        return GAME_SERVER;
    }

    public String getWebURL(HSPWebName name) {
        return MAINTENANCE_URL;
    }
}
