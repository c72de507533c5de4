// Replacement for ExoPlayer 2.9's DefaultHttpDataSourceFactory: MediaPlayer opens the stream itself.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {

    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
