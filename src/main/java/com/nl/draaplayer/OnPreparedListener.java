/*
 * A single callback, onPrepared, that receives the DraPlayer it is about.
 */
package com.nl.draaplayer;

public interface OnPreparedListener {
    void onPrepared(DraPlayer player);
}
