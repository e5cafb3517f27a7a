/*
 * Declares what a player offers: prepare, start, pause, stop, seek and reset, state queries,
 * position and duration as long values, three ways to set a data source, chaining to a next
 * player, and registration of five listener types.
 */
package com.nl.draaplayer;

public interface DraPlayerInterface {
    void start();
    void stop();
    void pause();
    void seekTo(long nMillse, long[] snapTolerance, int flags);
    void reset();
    long getCurrentPosition();
    long getDuration();
    boolean isPlaying();
    boolean isPausing();
    boolean isPrepared();
    boolean isAlive();
    void prepare();
    void prepareAsync();

    void setDataSource(DraPlayerSource source);
    void setDataSource(String uri);
    void setDataSource(String uri, String path);
    void setNextMediaPlayer(DraPlayer nextPlayer);
    void setOnPreparedListener(OnPreparedListener listener);
    void setOnCompletionListener(OnCompletionListener listener);
    void setOnInfoListener(OnInfoListener listener);
    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);
    void setOnErrorListener(OnErrorListener listener);
}
