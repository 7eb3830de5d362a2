package com.zaldefen.bikewificam.util;

import android.view.View;

public class EventHelper {

    /**
     * Sets one click listener on each of the views.
     */
    public static void setClickListener(View.OnClickListener listener, View... views) {
        // With no views nothing happens; a null entry throws.
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
