/*
 * A single callback, onSeekFinished, that receives the DraPlayer it is about.
 */
package com.nl.draaplayer;

public interface OnSeekCompleteListener {
    void onSeekFinished(DraPlayer player);
}
