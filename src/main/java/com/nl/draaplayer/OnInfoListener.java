/*
 * Callback receiving the player, a DRAPLAYER_RETURN_STATE value and a message string.
 */
package com.nl.draaplayer;

public interface OnInfoListener {
    void onInfo(DraPlayer player, DraPlayer.DRAPLAYER_RETURN_STATE state, String message);
}
