/*
 * Shared constants for the player. They include integer message codes in the 1024 to 1086 range,
 * page-direction task types, play-style codes with matching string resources and mode names, sort
 * types and singer sex filters, plus one mutable static flag.
 */
package tv.huan.music.media.api;

import tv.huan.music.R;

public class MyConstants {

	public static final int MUSIC_MSG_PLAY_SHOWDIALOG = 1040;
	public static final int MUSIC_MSG_PLAY_SHUTDIALOG = 1041;
	public static final int MUSIC_INIT_SONGINFO = 1024;
	public static final int MUSIC_INIT_PROGRESS = 1026;
	public static final int MUSIC_UPDATE_LYRIC = 1025;
	public static final int MUSIC_UPDATE_PROGRESS = 1027;
	public static final int SHOW_MSG_SONGIMG = 1032;
	public static final int SHOW_MSG_AVDIMG = 1033;
	public static final int SHOW_MSG_ERROR = 1034;
	public static final int UPDATE_PLAYING_UI = 1035;
	public static final int UPDATE_STOPPLAY_UI = 1036;
	public static final int UPDATE_PAUSE = 1037;
	public static final int GET_FAV_LIST = 1038;
	public static final int GET_ALBUM_LIST = 1039;
	public static final int CLOSE_BOTTOM_MENU = 1080;
	public static final int PLAYER_FINISH = 1046;
	public static final int OPEN_BOTTOM_MENU = 1081;
	public static final int CLOSE_LOADING_DIALOG = 1082;
	public static final int OPEN_LOADING_DIALOG = 1083;
	public static final int VIDEO_PLAY_STOP = 1084;
	public static final int VIDEO_PAUSE = 1085;
	public static final int VIDEO_PLAY = 1086;

	/**
	 * The page-direction task types use the small values 1 and 2, which do not collide with the
	 * message codes above.
	 */
	public static final int TASK_TYPE_PAGE_PREV = 1;
	public static final int TASK_TYPE_PAGE_NEXT = 2;
	public static final int START_ADVIMG_CHANGE = 1030;
	public static final int STOP_ADVIMG_CHANGE = 1031;

	/**
	 * isAppKey is the only non-final member here, so any code can change it at runtime and every
	 * reader sees the change.
	 */
	public static boolean isAppKey = false;
	/**
	 * PLAY_STYLE, PLAY_STYLE_MSG and PLAY_MODE are parallel arrays: index 0 is sequence, 1 random
	 * and 2 single cycle, so one index picks the code, its label and the mode string that
	 * PlayerList checks. The constants below can be named here because they are compile-time
	 * constants, so the array holds 0x09, 0x0a and 0x0c.
	 */
	public static final int[] PLAY_STYLE = new int[] { MyConstants.PLAY_STYLE_SEQUENCE_PLAY,
			MyConstants.PLAY_STYLE_RANDOM_PLAY, MyConstants.PLAY_STYLE_SINGLE_CYCLE };
	public static final int PLAY_STYLE_SEQUENCE_PLAY = 0x09;
	public static final int PLAY_STYLE_RANDOM_PLAY = 0x0a;
	public static final int PLAY_STYLE_SINGLE_CYCLE = 0x0c;
	public static final int[] PLAY_STYLE_MSG = new int[] { R.string.play_style_sequence,
			R.string.play_style_random, R.string.play_style_single_cycle };
	public static final String[] PLAY_MODE = { "PLAY_ORDER", "PLAY_RANDOM", "PLAY_ONELOOP" };
	public final static int SORT_TYPE_DEFAULT = 0x07;
	public final static int SORT_TYPE_ABC = 0x08;

	/**
	 * Singer sex filters are strings, not ints, so compare them with equals.
	 */
	public final static String SINGER_SEX_ALL = "0";
	public final static String SINGER_SEX_MALE = "1";
	public final static String SINGER_SEX_FEMALE = "2";
	public final static String SINGER_SEX_ORCHESTRA = "3";
}
