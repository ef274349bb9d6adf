package md.apps.bigds.fargo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
