/*
 * Stands in for NativeSoundTouch of the SoundTouch demo library (com.example.soundtouchdemo), which
 * no registry serves: holds the pitch shift that SoundTouchRecorder applies at playback.
 */
package com.example.soundtouchdemo;

public class NativeSoundTouch {

    private static final NativeSoundTouch instance = new NativeSoundTouch();

    /** Pitch shift in semitones, read by SoundTouchRecorder when playback starts. */
    volatile float pitchSemiTones;

    public static NativeSoundTouch getSoundTouch() {
        return instance;
    }

    public void setPitchSemiTones(float semiTones) {
        pitchSemiTones = semiTones;
    }
}
