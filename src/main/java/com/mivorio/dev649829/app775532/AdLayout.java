package com.mivorio.dev649829.app775532;

public final class AdLayout {
    private AdLayout() {
    }

    /** Where on a screen a banner goes. */
    public enum Slot {
        /**
         * CONTENT is the only place a banner can be given.
         */
        CONTENT
    }
}
