package com.zaldefen.lan.entity;

/**
 * Image colour settings; only named by the native get and set calls, which nothing calls.
 */
public class ImageColor {
}
