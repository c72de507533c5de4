// Replacement for ExoPlayer 2.9's DefaultTrackSelector: a radio stream has one track.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
