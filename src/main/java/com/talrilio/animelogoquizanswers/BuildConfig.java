package com.talrilio.animelogoquizanswers;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
