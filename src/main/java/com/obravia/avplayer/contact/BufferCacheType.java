package com.obravia.avplayer.contact;

/**
 * Which buffer setBufferSize sizes.
 */
public enum BufferCacheType {
    /** Frames put into the player from a live stream. */
    StreamCache(0);

    private int value;

    BufferCacheType(int value) {
        this.value = value;
    }

    /**
     * The int form of this type, since the native calls take ints.
     */
    public int getValue() {
        return value;
    }
}
