/*
 * Holds two constant dotted identifier strings, named Home and Mp3player.
 */
package tv.huan.music.advertising;

public class PvUrl {
     public static final String Home = "tv.huan.music.720.home";
     public static final String Mp3player = "tv.huan.music.720.mp3player";
}
