package android.databinding;

import com.zaldefen.bikewificam.R;
import com.zaldefen.bikewificam.databinding.ActivityMainBindingImpl;

/**
 * The mapper DataBindingUtil uses to make a binding for a layout, written as a data binding
 * compiler would generate it for the one binding layout, activity_main.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Returns null for a layout it does not know; a known layout whose view has no tag or another
     * tag throws instead.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.activity_main) {
            final Object tag = view.getTag();
            if (tag == null) throw new RuntimeException("view must have a tag");
            if ("layout/activity_main_0".equals(tag)) {
                return new ActivityMainBindingImpl(bindingComponent, view);
            }
            throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        return null;
    }

    /**
     * Only merge layouts bind several roots; the app has none.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    /**
     * 0 means the tag names no known layout.
     */
    int getLayoutId(String tag) {
        if ("layout/activity_main_0".equals(tag)) {
            return R.layout.activity_main;
        }
        return 0;
    }

    /**
     * Maps a BR id back to its name, e.g. 1 gives "viewmodel"; an id out of range gives null.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        /**
         * Indexed by BR id, so the order must match BR.
         */
        static String[] sKeys = new String[]{"_all", "viewmodel"};
    }
}
