package com.crashlytics.android.ndk;

/** Stand-in for the native-crash kit of the Fabric crash-reporting SDK: a kit object that Fabric.with() takes. */
public class CrashlyticsNdk {
}
