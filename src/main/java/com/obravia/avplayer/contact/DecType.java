package com.obravia.avplayer.contact;

/**
 * What a decoded frame holds: the output format set by setDecodeType, and the type of each
 * decCallBack.
 */
public enum DecType {
    /** Planar YUV 4:2:0 (I420): Y plane, then U, then V. */
    YUV420(1),
    /** PCM samples. */
    AUDIO(2);

    private int value;

    DecType(int value) {
        this.value = value;
    }

    /**
     * Matched against the decType number in onNativeDecode, so the values must not change.
     */
    public int getValue() {
        return value;
    }
}
