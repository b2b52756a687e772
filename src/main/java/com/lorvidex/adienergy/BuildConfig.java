package com.lorvidex.adienergy;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
