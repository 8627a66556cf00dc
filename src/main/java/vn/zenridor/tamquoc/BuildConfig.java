package vn.zenridor.tamquoc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
