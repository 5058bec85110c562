/*
 * Converts between the music stream's volume steps and a 0-100 scale through AudioManager.
 */
package com.valretix.adx.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Reads and sets the music stream volume on a 0-100 scale.
 */
public class AudioHelper {
    private final AudioManager mAudioManager;

    public AudioHelper(Context context) {
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public int get100CurrentVolume() {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer division rounds down, so 7 of 15 steps gives 46. A max of 0 or less returns 0
        // instead of dividing by zero.
        return max <= 0 ? 0 : mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }

    public void setVoice100(int volume) {
        int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Rounds to the nearest step, so 50 with 15 steps gives 7.5 and sets 8. Flag 0 shows no
        // volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume * max / 100f), 0);
    }
}
