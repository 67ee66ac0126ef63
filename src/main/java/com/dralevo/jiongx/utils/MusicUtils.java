package com.dralevo.jiongx.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;

/**
 * The short sound played on a like. A generated tone, so no sound file is needed.
 */
public class MusicUtils {
    private static final int TONE_MS = 120;

    public static void playMusic(Context context) {
        try {
            // Volume 60 on a 0-100 scale, on the music stream.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 60);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, TONE_MS);
            // The release waits for the 120 ms tone plus 100 ms, so the beep is not cut off. It
            // runs on the main looper from any calling thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tone.release();
                }
            }, TONE_MS + 100);
        } catch (Exception e) {
            // ToneGenerator throws when the audio system has no free track; the like goes on
            // without a sound.
        }
    }
}
