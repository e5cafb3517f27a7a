/*
 * Callback pair for buffering progress: an int percent, or a list of DraPlayer.DownloadCfg.Block
 * entries.
 */
package com.nl.draaplayer;

import java.util.List;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(DraPlayer player, int percent);
    void onBufferingUpdate1(DraPlayer player, List<DraPlayer.DownloadCfg.Block> blockList);
}
