/*
 * Play queue that holds PlayingEntry items and moves a selection through them for previous and
 * next playback. The list and title belong to each instance, but selectedIndex, lastSelected and
 * showList are static, so every PlayerList shares one selection, and replacing the list does not
 * reset it. selectPrev and selectNext read the play mode from OnlineMusicApplication, not from the
 * mplaymode field, and return true when a step would pass an end of the list and is undone.
 * getSelectedEntry then reads the entry at the shared index and returns null when that index falls
 * outside this list.
 */
package tv.huan.music.media.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.PlayingEntry;

public class PlayerList {
	private static String TAG = PlayerList.class.getSimpleName();

	private ArrayList<PlayingEntry> playList = new ArrayList<PlayingEntry>();
	private static int lastSelected = 0;
	private static int selectedIndex = 0;
	private String mplaymode = "PLAY_ORDER";
	private String title = "";
	private static String showList;

	public int getLastSelected() {
		return lastSelected;
	}

	public void setLastSelected(int lastSelected) {
		PlayerList.lastSelected = lastSelected;
	}

	public String getShowList() {
		return showList;
	}

	public void setShowList(String showList) {
		PlayerList.showList = showList;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getSelectedIndex() {
		Log.d(TAG, "getSelectedIndex() selected = " + selectedIndex);
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		PlayerList.selectedIndex = selectedIndex;
	}

	public boolean selectPrev(boolean isautoplay) {
		boolean bRet = false;
		if (!isEmpty()) {
			// In single-cycle mode an automatic advance keeps the same index, so the current track
			// repeats; a manual step moves as in sequential mode.
			if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_ONELOOP")) {
				if (isautoplay) {
					bRet = false;
				} else {
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex++;
						bRet = true;
					} else {
						bRet = false;
					}
				}
			} else {
				// A mode string other than the three checked leaves the index unchanged and
				// returns false.
				if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_ORDER")) {
					selectedIndex--;
					if (selectedIndex < 0) {
						selectedIndex++;
						bRet = true;
					} else {
						bRet = false;
					}
				} else {
					if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_RANDOM")) {
						if (isautoplay) {
							// nextInt can be negative, so it is negated before the modulo; for
							// example, -7 on a five-entry list gives 7 % 5 = 2.
							Random r = new Random();
							int irandom = r.nextInt();
							if (irandom < 0) {
								irandom = -irandom;
							}
							selectedIndex = irandom % playList.size();
							bRet = false;
						} else {
							selectedIndex--;
							if (selectedIndex < 0) {
								selectedIndex++;
								bRet = true;
							} else {
								bRet = false;
							}
						}
					}
				}
			}
		}
		Log.d(TAG, "selectPrev(), selected=" + selectedIndex);
		return bRet;
	}

	public boolean selectNext(boolean isautoplay) {
		boolean bRet = false;
		if (!isEmpty()) {
			if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_ONELOOP")) {
				if (isautoplay) {
					bRet = false;
				} else {
					selectedIndex++;
					if (selectedIndex >= playList.size()) {
						selectedIndex--;
						bRet = true;
					} else {
						bRet = false;
					}
				}
			} else {
				if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_ORDER")) {
					selectedIndex++;
					if (selectedIndex >= playList.size()) {
						selectedIndex--;
						bRet = true;
					} else {
						bRet = false;
					}
				} else {
					if (OnlineMusicApplication.getInstance().getmPlaymode().equals("PLAY_RANDOM")) {
						if (isautoplay) {
							Random r = new Random();
							int irandom = r.nextInt();
							if (irandom < 0) {
								irandom = -irandom;
							}
							selectedIndex = irandom % playList.size();
							Log.d("ylm", "selected id is " + selectedIndex + ", play list size is "
									+ playList.size() + "!\n");
							bRet = false;
						} else {
							selectedIndex++;
							if (selectedIndex >= playList.size()) {
								selectedIndex--;
								bRet = true;
							} else {
								bRet = false;
							}
						}
					}
				}
			}
		} else {
			// An empty list reports reaching the end here, while selectPrev returns false for an
			// empty list.
			bRet = true;
		}
		Log.d(TAG, "selectNext(), selected=" + selectedIndex);
		return bRet;
	}

	public PlayingEntry getSelectedEntry() {
		Log.d(TAG, "getSelectedEntry() enter...");
		// The index is shared across instances, so it may have been set against a longer list and
		// must be range-checked here.
		if ((!isEmpty()) && selectedIndex >= 0 && selectedIndex < playList.size()) {
			return playList.get(selectedIndex);
		} else
			return null;
	}

	public boolean isEmpty() {
		return playList.size() == 0;
	}

	/**
	 * Returns the backing list itself, so any change a caller makes alters the queue directly.
	 */
	public List<PlayingEntry> getPlayList() {
		return playList;
	}

	public void addPlaylistEntry(PlayingEntry playlistEntry) {
		// Appends at the end, and duplicate entries are allowed.
		playList.add(playList.size(), playlistEntry);
	}

	/**
	 * The mode is only stored here; selectPrev and selectNext use the application-wide mode
	 * instead.
	 */
	public void setPlaymode(String playmode) {
		mplaymode = playmode;
	}

	public String getPlaymode() {
		return mplaymode;
	}
}
