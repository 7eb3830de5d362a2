package com.obravia.avplayer.contact;

/**
 * The event of a recCallBack.
 */
public enum RecEventType {
    /** The seconds recorded so far, in data. */
    RecTime(0);

    private int value;

    RecEventType(int value) {
        this.value = value;
    }

    /**
     * Matched against the eventType number in onNativeRecord; keep it fixed.
     */
    public int getValue() {
        return value;
    }
}
