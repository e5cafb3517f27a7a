package tv.huan.music.media.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 歌词解析器: reads "[mm:ss.xx]text" lines; a line may carry several time tags, lines without a
 * time tag ([ti:...], [ar:...], plain text) are skipped.
 */
public class LrcParser {

	/**
	 * "[01:02.50]" gives 62500 ms; a colon may stand for the dot, as in "[01:02:50]".
	 */
	private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	public LrcInfo parser(BufferedReader reader) throws IOException {
		LrcInfo lrcInfo = new LrcInfo();
		List<LrcItem> items = lrcInfo.getInfos();
		String line;
		while ((line = reader.readLine()) != null) {
			Matcher m = TIME_TAG.matcher(line);
			List<Long> times = new ArrayList<Long>();
			// The text starts after the last tag found, so "[00:10.00][00:20.00]Hi" gives two
			// items at 10000 and 20000 ms, both "Hi".
			int end = 0;
			while (m.find()) {
				// The fraction is hundredths in most files: ".5" is 500 ms, ".05" 50 ms, ".005" 5 ms.
				long ms = m.group(3) == null ? 0 : Long.parseLong((m.group(3) + "00").substring(0, 3));
				// Digits too long for a long throw NumberFormatException, which passes out of this
				// method.
				times.add((Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000 + ms);
				end = m.end();
			}
			String text = line.substring(end).trim();
			for (Long time : times) {
				LrcItem item = new LrcItem();
				item.setLrcTime(time);
				item.setLicString(text);
				items.add(item);
			}
		}
		// Closed only once every line was read.
		reader.close();
		// Restores time order across multi-tag lines; the sort is stable, so lines with equal
		// times keep file order.
		Collections.sort(items, new Comparator<LrcItem>() {
			@Override
			public int compare(LrcItem a, LrcItem b) {
				return a.getLrcTime().compareTo(b.getLrcTime());
			}
		});
		return lrcInfo;
	}
}
