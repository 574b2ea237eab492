package com.mirinia.functiongenerator;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
