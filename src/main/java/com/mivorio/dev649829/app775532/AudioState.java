package com.mivorio.dev649829.app775532;

/**
 * This class only holds the Status enum and is never instantiated.
 */
public final class AudioState {
    private AudioState() {
    }

    /** The playback states an audio service reports. */
    public enum Status {
        Paused
    }
}
