package com.zaldefen.bikewificam.util;

import com.zaldefen.lan.entity.AvFrame;

/**
 * The 28-byte little-endian header put in front of each frame handed to the player SDK: key flag
 * at 0, AV type at 4, timestamp at 8, frame length at 12, rate at 16, video cap at 20 and a
 * reserved int at 24.
 */
public class RecoderVideoFrameHeader {

    /**
     * Takes every header field from the frame as the camera sent it.
     */
    public static byte[] parse(AvFrame avFrame, boolean isVideo) {
        return parse(avFrame.nIFrame, isVideo, avFrame.dwTimeStamp, avFrame.dwSize, avFrame.dwFrameRate,
                avFrame.gsVideoCap, avFrame.gsReserved);
    }

    /**
     * Bytes 16-19 hold 32000 only for audio (8 kHz, 4 bytes a sample); the rest stay zero.
     */
    public static byte[] parse(int frameLen, int iTimeStamp, boolean isVideo, boolean isKeyFrame) {
        // Mind the order: the length comes first here but fourth in the header.
        return parse(isKeyFrame, isVideo, iTimeStamp, frameLen, isVideo ? 0 : 8000 * 4, 0, 0);
    }

    private static byte[] parse(boolean isKeyFrame, boolean isVideo, int timeStamp, int frameLen, int frameRate,
                                int videoCap, int reserved) {
        // Key frames are marked 1 and all others 2, not 0; video is 1 and audio 2.
        int[] fields = {isKeyFrame ? 1 : 2, isVideo ? 1 : 2, timeStamp, frameLen, frameRate, videoCap, reserved};
        // Seven 4-byte fields fill all 28 bytes, e.g. a frame length of 1000 puts E8 03 00 00 at
        // 12.
        byte[] header = new byte[28];
        for (int i = 0; i < fields.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(fields[i]), 0, header, i * 4, 4);
        }
        return header;
    }
}
