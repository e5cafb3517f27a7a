package tv.huan.music.media.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyric lines of one song, as LrcItem sorted by time; empty until LrcParser fills it.
 */
public class LrcInfo {

	private List<LrcItem> infos = new ArrayList<LrcItem>();

	/**
	 * The live list: LrcParser adds to it directly, no copy is made.
	 */
	public List<LrcItem> getInfos() {
		return infos;
	}
}
