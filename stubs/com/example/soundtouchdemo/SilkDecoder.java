/*
 * Stands in for SilkDecoder of the SoundTouch demo library (com.example.soundtouchdemo), which no
 * registry serves. The app only declares one and never builds it, so it holds no decoder.
 */
package com.example.soundtouchdemo;

public class SilkDecoder {

    private String decodedFile;

    /** Path of the decoded PCM file. */
    public String getDecodedFile() {
        return decodedFile;
    }
}
