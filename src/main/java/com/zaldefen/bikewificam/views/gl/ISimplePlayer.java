/*
 * Contract through which a player receives integer state codes and a playback-start notice.
 */
package com.zaldefen.bikewificam.views.gl;

public interface ISimplePlayer
{
	public void onReceiveState(int state);
	public void onPlayStart();
}
