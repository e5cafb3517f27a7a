/*
 * Tests LrcParser on lyric text read line by line: the resulting items must be sorted by time, and
 * empty input must give an empty list.
 */
package tv.huan.music.media.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class LrcParserTest {

	private List<LrcItem> parse(String lrc) throws Exception {
		return new LrcParser().parser(new BufferedReader(new StringReader(lrc))).getInfos();
	}

	@Test
	public void parsesTimedLinesInTimeOrder() throws Exception {
		// The title, artist and untagged lines give no items. A line with two time tags gives one
		// item per tag.
		List<LrcItem> items = parse("[ti:Song]\n[ar:Singer]\nno tag here\n"
				+ "[00:20.50]second\n[00:05.10][01:02.00]chorus\n[00:12]first\n");
		assertEquals(4, items.size());
		// [00:05.10] is 5100 ms, [00:12] is 12000, [00:20.50] is 20500 and [01:02.00] is 62000.
		long[] times = { 5100, 12000, 20500, 62000 };
		String[] texts = { "chorus", "first", "second", "chorus" };
		for (int i = 0; i < times.length; i++) {
			assertEquals(times[i], items.get(i).getLrcTime().longValue());
			assertEquals(texts[i], items.get(i).getLrcString());
		}
	}

	@Test
	public void emptyInputGivesEmptyList() throws Exception {
		assertTrue(parse("").isEmpty());
	}
}
