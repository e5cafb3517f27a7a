/*
 * Shows the entries of a PlayerList as numbered play-list rows, each with a play button and a
 * favorite button that start hidden. getView inflates a fresh row on every call. The row at the
 * list's selected index turns green when this adapter's showList flag matches the PlayerList's.
 * The favorite icon comes from the entry, and every entry is forced to favorite when showList is
 * "2". Each row's play button reports focus back to the adapter, which keeps the last focused
 * button in fview so that only the focused row shows its buttons. setPlayList and setShowList must
 * be called before rows are requested.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.huan.music.R;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.media.api.PlayerList;

/**
 * 唱片列表Adapter
 */
public class PlayerAdapter extends BaseAdapter implements View.OnFocusChangeListener {

	private static String TAG = "PlayerAdapter";
	private  Context mContext;

	/**
	 * getCount reports zero while this list, or the list inside it, is null.
	 */
	private PlayerList playList = null;

	private LayoutInflater mInflater;

	// 当前显示列表的标志
	private String showList;

	/**
	 * Last play button that gained focus; onFocusChange uses it to find and hide the previous
	 * row's buttons.
	 */
	private View fview = null;
	

	public PlayerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 设置当前显示列表的标志
	 */
	public void setShowList(String showList) {
		this.showList = showList;
	}
	
	public void setPlayList(PlayerList playList) {
		this.playList = playList;
	}

	@Override
	public int getCount() {

		if (playList != null && playList.getPlayList() != null) {
			return playList.getPlayList().size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {

		// Returns the boxed position, not the PlayingEntry at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 设置红星状态
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.d(TAG, "getView() enter...");
		final View view;

		// With no play list, getView returns null; getCount is zero in that case, so a list view
		// requests no rows.
		if (playList == null) {
			view = null;
		} else {
			Log.e(TAG, "getView()======================showList ="
					+ showList);

			final PlayingEntry playerEntity = playList.getPlayList().get(
					position);
			mInflater = LayoutInflater.from(mContext);

			Log.i(TAG, "getView(),playerEntity lrcUrl="
					+ playerEntity.getLrcUrl());
			Log.i(TAG, "getView(),playerEntity musicName="
					+ playerEntity.getName());
			Log.i(TAG, "getView(),playerEntity musicUrl="
					+ playerEntity.getUrl());
			

			// A new row is inflated on every call and convertView is never reused, so each row
			// starts from the layout defaults.
			view = mInflater.inflate(R.layout.play_list_item, null);
			Log.d(TAG, "getView(),view height = " + view.getHeight());

			final TextView txtView = (TextView) view.findViewById(R.id.item_text);
			// Numbers are one-based and padded to two digits below ten: position 0 gives "01. ",
			// and position 9 gives "10. ".
			txtView.setText((position + 1 <= 9 ? ("0" + (position + 1) + ". ")
					: (position + 1) + ". ")

					+ playerEntity.getName());
			txtView.setTag(playerEntity.getName());
			

			// 按钮默认隐藏，获得焦点时再显示
			view.findViewById(R.id.item_player)
					.setVisibility(View.INVISIBLE);
			view.findViewById(R.id.item_fav)
					.setVisibility(View.INVISIBLE);
			((TextView) view.findViewById(R.id.item_enty_id))
					.setText(playerEntity.getId());
			view.findViewById(R.id.item_player)
					.setOnFocusChangeListener(this);

			// The highlight needs two things: this adapter must show the same list the PlayerList
			// marks (the showList values match), and this position must be the PlayerList's
			// selected index. That row gets green text (0xff00ff00) and the btn3 play background;
			// every other row gets white text and btn1.
			if (showList.equals(playList.getShowList())
					&& playList.getSelectedIndex() == position) {

				((TextView) view.findViewById(R.id.item_text))
						.setTextColor(0xff00ff00);
				view.findViewById(R.id.item_player).setBackgroundResource(
						R.drawable.player_item_btn3_selector);
			} else {
				((TextView) view.findViewById(R.id.item_text))
						.setTextColor(0xffffffff);
				view.findViewById(R.id.item_player).setBackgroundResource(
						R.drawable.player_item_btn1_selector);

			}

			Log.i(TAG, "showList----------" + showList);
			// When showList is "2", each entry is written as favorite on the PlayingEntry itself
			// and shown with btn4. Otherwise an isFavorite of "true" picks btn4, and any other
			// value, null included, picks btn2.
			if (showList.equals("2")) {

				playerEntity.setIsFavorite("true");
				view.findViewById(R.id.item_fav)
						.setBackgroundResource(R.drawable.player_item_btn4_selector);

			} else {
				String isfav = playerEntity.getIsFavorite();
				if ("true".equals(isfav)) {
					view.findViewById(R.id.item_fav)
							.setBackgroundResource(R.drawable.player_item_btn4_selector);

				} else {
					view.findViewById(R.id.item_fav)
							.setBackgroundResource(R.drawable.player_item_btn2_selector);

				}
			}
			Log.d(TAG, "getView() level...");
		}
		return view;

	}

	@Override
	public void onFocusChange(final View v, boolean hasFocus) {
		Log.d(TAG, "onFocusChange() enter... ");
		Log.d(TAG, "onFocusChange() hasFocus= " + hasFocus);
		// Only gains of focus are handled; when a button loses focus, its row's buttons stay as
		// they are.
		if (hasFocus) {
			try {
				if (fview != null) {
					Log.i(TAG, "onFocusChange() enter");
					// When focus moves to another row's play button, the previous row loses both
					// buttons and its background, and the new row shows both; focusing the same
					// button again changes nothing.
					if (fview != v) {
						((LinearLayout) fview.getParent()).findViewById(
								R.id.item_player).setVisibility(View.INVISIBLE);
						((LinearLayout) fview.getParent()).findViewById(
								R.id.item_fav).setVisibility(View.INVISIBLE);
						((LinearLayout) fview.getParent())
								.setBackgroundDrawable(null);

						((LinearLayout) v.getParent())
								.findViewById(R.id.item_player).setVisibility(
										View.VISIBLE);
						((LinearLayout) v.getParent()).findViewById(
								R.id.item_fav).requestFocus();
						((LinearLayout) v.getParent()).findViewById(
								R.id.item_fav).setVisibility(View.VISIBLE);
						((LinearLayout) v.getParent()).findViewById(
								R.id.item_fav).clearFocus();
						fview = v;
					}
				} else {
					((LinearLayout) v.getParent()).findViewById(
							R.id.item_player).setVisibility(View.VISIBLE);
					((LinearLayout) v.getParent()).findViewById(R.id.item_fav)
							.setVisibility(View.VISIBLE);
					// On the first focus seen, this row's buttons are shown and no earlier row
					// needs hiding.
					fview = v;
				}
			} catch (Exception e) {
				// Casting a parent to LinearLayout or looking up a button can throw; any exception
				// is logged and that focus change is dropped.
				e.printStackTrace();
				Log.e(TAG, "onFocusChange(),change focus error ");
			}

		}
		Log.d(TAG, "onFocusChange() level... ");
	}

	
}
