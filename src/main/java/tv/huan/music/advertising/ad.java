package tv.huan.music.advertising;

/**
 * The ad element of a reply; no field of it is read yet.
 */
public class ad {

}
