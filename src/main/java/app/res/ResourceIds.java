/*
 * Holds integer resource ids as compile-time constants, grouped into nested classes by kind, so
 * callers inline the values and must be recompiled if any of them changes.
 */
package app.res;

/**
 *
 * Resource ids for the project.
 */
public final class ResourceIds {
    public static final class DrawableIds {
        public static final int drawableIcon = 0x7f020000;
        public static final int drawableBackground = 0x7f020001;
    }

    public static final class MiscIds {
        public static final int mainId = 0x7f040000;
    }

    public static final class LayoutIds {
        public static final int layoutDialog = 0x7f030000;
        public static final int layoutItem = 0x7f030001;
    }

    /**
     * These ids are not declared in numeric order, so refer to them by name rather than by
     * position.
     */
    public static final class StringIds {
        public static final int stringTitle = 0x7f060000;
        public static final int stringHint = 0x7f060004;
        public static final int stringDataError = 0x7f060002;
        public static final int stringButton = 0x7f060001;
        public static final int stringNetError = 0x7f060003;
    }

    public static final class AnimIds {
        public static final int animFade = 0x7f050000;
    }

    public static final class Placeholder {
    }
}
