package com.bririnex;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
