package com.zaldefen.lan.entity;

/**
 * Stream resolution settings; only named by the native get and set calls, which nothing calls.
 */
public class VideoResolutionInfo {
}
