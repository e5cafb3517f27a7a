/*
 * Callback receiving the player, a DRAPLAYER_RETURN_STATE error value and a message.
 */
package com.nl.draaplayer;

public interface OnErrorListener {
    void OnError(DraPlayer player, DraPlayer.DRAPLAYER_RETURN_STATE error, String message);
}
