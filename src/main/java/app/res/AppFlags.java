package app.res;

/**
 *
 * Build flags for the app.
 */
public final class AppFlags {
    public static final boolean enabled = true;
}
