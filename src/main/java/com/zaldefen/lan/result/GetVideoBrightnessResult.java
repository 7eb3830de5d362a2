/*
 * Result of the brightness query, fixed to getVideoBrightness.
 */
package com.zaldefen.lan.result;

public class GetVideoBrightnessResult extends BaseResult {
	private int level;
	public GetVideoBrightnessResult(int code, int level) {
		super(PlatCmd.getVideoBrightness, code);
		this.level = level;
	}
	public int getBrightnessLevel() {
		return level;
	}
	@Override
	public String toString() {
		// Prints only the level and leaves out platCmd and responseCode.
		return "GetVideoBrightnessResult [level=" + level + "]";
	}
}
