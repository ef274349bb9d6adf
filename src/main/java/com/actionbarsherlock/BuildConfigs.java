package com.actionbarsherlock;

public final class BuildConfigs {
    /**
     * Compile-time constant, so code guarded by it is dropped when false.
     */
    public final static boolean DEBUG = false;
}
