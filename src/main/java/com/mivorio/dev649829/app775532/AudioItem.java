package com.mivorio.dev649829.app775532;

/** The item an audio service reports, as InterstitialHelperBase's receiver keeps it. */
public class AudioItem {
}
