package com.obravia.avplayer.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays decoded PCM on the music stream. channel 2 is stereo, any other value mono; bits 8 is
 * 8-bit, any other value 16-bit.
 */
public class GosAudioTrack {
    private AudioTrack audioTrack;

    public GosAudioTrack(int sampleRate, int channel, int bits) {
        int channelConfig = channel == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int format = bits == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        // The smallest buffer the platform accepts for this rate, channel layout and encoding.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, format);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, format, bufferSize,
                AudioTrack.MODE_STREAM);
    }

    public void play() {
        audioTrack.play();
    }

    public int write(byte[] data, int len) {
        // Returns what AudioTrack.write returns, the bytes written or a negative error code; len
        // must not run past data.
        return audioTrack.write(data, 0, len);
    }

    public void stop() {
        audioTrack.stop();
    }

    public void release() {
        audioTrack.release();
    }
}
