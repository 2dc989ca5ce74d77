package com.solrifen.scut;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
