// Replacement for ExoPlayer 2.9's DefaultBandwidthMeter: MediaPlayer measures nothing for it.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
}
