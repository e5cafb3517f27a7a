/*
 * Builds one row per PlayingEntry of a PlayerList for the video list dialog, numbering it, marking
 * the playing row and showing its favourite state. The caller sets showList, playList, fromList
 * and play before the list is drawn. getView compares showList with the list's own showList and
 * reads the static VideoListDialog.playingEntry and the player's state to pick colours and icons.
 * Each row's buttons start hidden, and onFocusChange reveals them on the row whose play button has
 * focus, remembering that button in fview.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.huan.music.R;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.media.api.PlayerList;
import tv.huan.music.media.api.VideoListDialog;
import tv.huan.music.media.player.PlayerEngineVideo;

/**
 * 视频列表Adapter: the rows of VideoListDialog (current, favourite and history lists), as
 * PlayerAdapter does for music.
 */
public class VideoAdapter extends BaseAdapter implements View.OnFocusChangeListener {

	private Context mContext;
	private PlayerEngineVideo video_player;

	private PlayerList playList = null;

	// 当前显示列表的标志 1当前 2收藏 3历史
	private String showList;
	// 1: the list was loaded from the server, so its playing row is found by id
	private int fromList = 0;
	// 1: a play was just started from the full-screen bar, so the playing row shows as playing
	private int play = 0;

	private View fview = null;

	public VideoAdapter(Context context, PlayerEngineVideo video_player) {
		mContext = context;
		this.video_player = video_player;
	}

	public void setShowList(String showList) {
		this.showList = showList;
	}

	public void setPlayList(PlayerList playList) {
		this.playList = playList;
	}

	public void setFromList(int fromList) {
		this.fromList = fromList;
	}

	public void setPlay(int play) {
		this.play = play;
	}

	@Override
	public int getCount() {
		// A list or entry list that is not set counts as empty, so the dialog can be drawn before
		// data arrives.
		if (playList != null && playList.getPlayList() != null) {
			return playList.getPlayList().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Item and id are both just the position; entries are read from the play list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlayingEntry entry = playList.getPlayList().get(position);
		View view = LayoutInflater.from(mContext).inflate(R.layout.video_list_item, null);

		TextView txtView = (TextView) view.findViewById(R.id.item_text);
		// Numbers get two digits up to 9: position 0 gives "01. " and position 9 gives "10. ".
		txtView.setText((position + 1 <= 9 ? ("0" + (position + 1) + ". ") : (position + 1) + ". ") + entry.getName());
		txtView.setTag(entry.getName());
		ImageButton item_player = (ImageButton) view.findViewById(R.id.item_player);
		ImageButton item_fav = (ImageButton) view.findViewById(R.id.item_fav);
		// 按钮默认隐藏，获得焦点时再显示
		item_player.setVisibility(View.INVISIBLE);
		item_fav.setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.item_enty_id)).setText(entry.getId());
		// Only the play button listens, so focus on it decides which row shows its buttons.
		item_player.setOnFocusChangeListener(this);

		// A row can be playing only when this adapter shows the same list kind as the play list. A
		// server-loaded list (fromList 1) then matches by the playing entry's id; otherwise the
		// list's selected index must equal the position.
		boolean playing = showList.equals(playList.getShowList());
		if (playing) {
			PlayingEntry playingEntry = VideoListDialog.playingEntry;
			playing = (fromList == 1 && playingEntry != null) ? TextUtils.equals(playingEntry.getId(), entry.getId())
					: playList.getSelectedIndex() == position;
		}
		if (playing) {
			txtView.setTextColor(0xff00ff00);
			// The playing icon appears when a play was just started from the full-screen bar or
			// the player is playing.
			item_player.setBackgroundResource(play == 1 || video_player.isPlaying()
					? R.drawable.player_item_btn3_selector : R.drawable.player_item_btn1_selector);
		} else {
			txtView.setTextColor(0xffffffff);
			item_player.setBackgroundResource(R.drawable.player_item_btn1_selector);
		}

		// 收藏列表里每一项都是已收藏
		if (showList.equals("2")) {
			// This sets the flag on the entry itself, so it stays marked after the row is drawn.
			entry.setIsFavorite("true");
		}
		item_fav.setBackgroundResource("true".equals(entry.getIsFavorite())
				? R.drawable.player_item_btn4_selector : R.drawable.player_item_btn2_selector);
		return view;
	}

	/** Shows the buttons of the row whose play button got focus and hides those of the last one. */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus, or focus returning to the same button, changes nothing.
		if (!hasFocus || fview == v) {
			return;
		}
		try {
			if (fview != null) {
				// The button's parent is cast to a LinearLayout row. A failure is only printed,
				// and fview then keeps the previous button.
				LinearLayout last = (LinearLayout) fview.getParent();
				last.findViewById(R.id.item_player).setVisibility(View.INVISIBLE);
				last.findViewById(R.id.item_fav).setVisibility(View.INVISIBLE);
				last.setBackgroundDrawable(null);
			}
			LinearLayout row = (LinearLayout) v.getParent();
			row.findViewById(R.id.item_player).setVisibility(View.VISIBLE);
			row.findViewById(R.id.item_fav).setVisibility(View.VISIBLE);
			fview = v;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
