// Stands in for the TV firmware's voice-search SDK (com.changhong.system.voice.search.audio), which can't be had:
// one search result as the app hands it to the voice assistant and gets it back in the start-play broadcast.
package com.changhong.system.voice.search.audio.aidls;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceAudioSearchMusic implements Parcelable {
	private String song;
	private String singer;
	private String singerurl;
	private String album;
	private String lrcurl;
	private String playurl;
	private String desc;
	private String style;
	private String id;

	public VoiceAudioSearchMusic() {
	}

	private VoiceAudioSearchMusic(Parcel in) {
		song = in.readString();
		singer = in.readString();
		singerurl = in.readString();
		album = in.readString();
		lrcurl = in.readString();
		playurl = in.readString();
		desc = in.readString();
		style = in.readString();
		id = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(song);
		dest.writeString(singer);
		dest.writeString(singerurl);
		dest.writeString(album);
		dest.writeString(lrcurl);
		dest.writeString(playurl);
		dest.writeString(desc);
		dest.writeString(style);
		dest.writeString(id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<VoiceAudioSearchMusic> CREATOR = new Parcelable.Creator<VoiceAudioSearchMusic>() {
		public VoiceAudioSearchMusic createFromParcel(Parcel in) {
			return new VoiceAudioSearchMusic(in);
		}

		public VoiceAudioSearchMusic[] newArray(int size) {
			return new VoiceAudioSearchMusic[size];
		}
	};

	public String getSong() { return song; }
	public void setSong(String song) { this.song = song; }
	public String getSinger() { return singer; }
	public void setSinger(String singer) { this.singer = singer; }
	public void setSingerurl(String singerurl) { this.singerurl = singerurl; }
	public String getAlbum() { return album; }
	public void setAlbum(String album) { this.album = album; }
	public void setLrcurl(String lrcurl) { this.lrcurl = lrcurl; }
	public String getPlayurl() { return playurl; }
	public void setPlayurl(String playurl) { this.playurl = playurl; }
	public String getDesc() { return desc; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
}
