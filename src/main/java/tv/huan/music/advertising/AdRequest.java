package tv.huan.music.advertising;

/**
 * One ad request handed to AdManager.sendRequest; the slot and targeting values come from the
 * AdManager that sends it.
 */
public class AdRequest {

}
