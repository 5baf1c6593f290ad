package com.crashlytics.android;

/** Stand-in for the Crashlytics kit of the Fabric crash-reporting SDK: a kit object that Fabric.with() takes. */
public class Crashlytics {
}
