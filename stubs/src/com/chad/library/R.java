// Small stand-in for BaseRecyclerViewAdapterHelper's R class (BRVAH 3.0.x), which can't be had here; written from the app's callers.
package com.chad.library;

/**
 * The library resources the app names through {@code com.chad.library.R} (app/loadmore/QuickLoadMoreView.kt).
 * BRVAH's own res/ is not available, so each field aliases the app's resource of the same name
 * (src/main/res/layout/brvah_quick_view_load_more.xml).
 */
public final class R {
    private R() {}

    public static final class layout {
        private layout() {}
        public static final int brvah_quick_view_load_more = com.gm.recovery.allphone.R.layout.brvah_quick_view_load_more;
    }

    public static final class id {
        private id() {}
        public static final int load_more_loading_view = com.gm.recovery.allphone.R.id.load_more_loading_view;
        public static final int load_more_load_complete_view = com.gm.recovery.allphone.R.id.load_more_load_complete_view;
        public static final int load_more_load_end_view = com.gm.recovery.allphone.R.id.load_more_load_end_view;
        public static final int load_more_load_fail_view = com.gm.recovery.allphone.R.id.load_more_load_fail_view;
    }
}
