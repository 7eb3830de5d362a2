/*
 * Declares callbacks for an integer state report and for playback start.
 */
package com.obravia.avplayer.surface;

public interface ISimplePlayer {
     void onReceiveState(int state);
     void onPlayStart();
}
