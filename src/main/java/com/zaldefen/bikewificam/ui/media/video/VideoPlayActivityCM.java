/*
 * Video player screen that adds nothing to VideoPlayActivity and only forwards onCreate.
 */
package com.zaldefen.bikewificam.ui.media.video;

import android.os.Bundle;

public class VideoPlayActivityCM extends VideoPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
