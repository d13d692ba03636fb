package com.ixdaro;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static helpers for the view tree and the default display's size.
 */
public class NativeUtil {
    // Detaches a view from its parent, if it has one, so that it can be added elsewhere.
    public static void removeSelfFromParent(View view) {
        // A view with no parent fails instanceof, so it is left where it is.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // Screen width in pixels.
    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    // Screen height in pixels.
    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /**
     * A fresh DisplayMetrics, filled by the default display, whose sizes follow the current
     * rotation.
     */
    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
