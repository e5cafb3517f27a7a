/*
 * A single callback, OnCompleted, that receives the DraPlayer it is about.
 */
package com.nl.draaplayer;

public interface OnCompletionListener {
    void OnCompleted(DraPlayer player);
}
