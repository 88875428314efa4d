package com.lorlania.ayuanofindianas;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
