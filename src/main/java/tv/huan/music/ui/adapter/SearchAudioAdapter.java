/*
 * Lists MusicMp3 search results as numbered rows with the keyword highlighted, each row carrying a
 * play button and a favorite toggle. getView binds the text and the favorite icon and attaches one
 * click listener per row. The play button opens MusicPlayerActivity for that track. The favorite
 * button stores the track, its id and the add-or-remove type in adapter fields, shows a loading
 * dialog and starts FavAsyncTask. The task sends the request off the UI thread, then updates the
 * track and the button on the UI thread and reports the outcome to the caller's Handler as a
 * message code.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.FavRspInfo;
import tv.huan.music.bean.MusicMp3;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.media.api.MyConstants;
import tv.huan.music.ui.MusicPlayerActivity;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

/**
 * 搜索音频列表的适配器
 */
public class SearchAudioAdapter extends BaseAdapter implements View.OnFocusChangeListener {

	private static final String TAG = "SearchAudioAdapter";
	/** 上下文 */
	private Context mContext;
	/** 列表数据 */
	private List<MusicMp3> mMusicMp3List;
	/** 上一个获得焦点的按钮 */
	private View theLastItemView;
	/** 搜索关键字 */
	private String mKeyword;
	/** 加载对话框 */
	public MusicLoadDialog mDialog;

	// 收藏音乐的异步任务
	private FavAsyncTask mFavAsyncTask;
	/**
	 * The favorite click sets these fields and FavAsyncTask reads them; each click overwrites
	 * them, so the task sees the values left by the latest click.
	 */
	private MusicMp3 myMusicMp3;
	private String mp3Id;
	/**
	 * "1" asks to add the track to favorites, "2" to remove it.
	 */
	private String favType = "";// 标记当前操作是添加收藏还是取消收藏
	private FavRspInfo mFavRspInfo = null; 
	/**
	 * Created once and passed to every favorite request; sendFavRequest reads its isError after
	 * each call.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	/**
	 * Receives message codes: 0 no network, 1 request failed, 11/12/14 add
	 * succeeded/failed/favorites full, 22/10 remove succeeded/failed.
	 */
	private Handler mHandler;

	public SearchAudioAdapter(Context context, Handler handler, String keyword) {
		Log.i(TAG, "SearchAudioAdapter...");
		mContext = context;
		mKeyword = keyword;
		mHandler = handler;
		mMusicMp3List = new ArrayList<MusicMp3>();
	}

	@Override
	public int getCount() {
		return mMusicMp3List.size();
	}

	@Override
	public MusicMp3 getItem(int position) {
		return mMusicMp3List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setMusicMp3List(List<MusicMp3> mMusicMp3List) {
		this.mMusicMp3List = mMusicMp3List;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call but kept only for a new row; a recycled row takes
		// the holder stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext).inflate(R.layout.search_video_audio_list_item,
					null));
			holder.textView = (TextView) convertView.findViewById(R.id.videoAudioNameText);
			holder.textView.setFocusable(false);
			holder.item_play_btn = (ImageButton) convertView.findViewById(R.id.item_play_btn);
			holder.item_fav = (ImageButton) convertView.findViewById(R.id.item_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still carry the background of a focused row, so it is reset to
			// the unfocused one.
			convertView.setBackgroundResource(R.drawable.search_list_unfocus);
		}
		MusicMp3 mMusicMp3 = mMusicMp3List.get(position);
		if (mMusicMp3 != null) {
			int index = position + 1;
			String singer;
			if (mMusicMp3.getSingerName() == null) {
				singer = "";
			} else {
				singer = " — " + mMusicMp3.getSingerName();
			}

			// An empty singer name produces " — ", which trims to "—", so the dash is dropped:
			// singer "" gives "01. Song", and singer "A" gives "01. Song — A".
			if (singer.trim().equals("—")) {
				singer = "";
			}
			// The index is padded to two digits below ten: index 3 gives "03. ", and index 12
			// gives "12. ".
			holder.textView.setText(AppUtil.keywordHighLight(
					(index <= 9 ? ("0" + index + ". ") : index + ". ") + mMusicMp3.getName() + singer,
					mKeyword));
			// Only an isFavor of "true", ignoring case, shows the filled btn4 icon; null or any
			// other value shows btn2.
			holder.item_fav.setBackgroundResource("true".equalsIgnoreCase(mMusicMp3.getIsFavor())
					? R.drawable.player_item_btn4_selector : R.drawable.player_item_btn2_selector);
		}
		// The play button is hidden on every bind, and onFocusChange hides the previous row's
		// button again when focus moves.
		holder.item_play_btn.setVisibility(View.GONE);
		holder.item_play_btn.setOnFocusChangeListener(this);
		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network, a click only sends message 0; it neither plays nor changes
				// favorites.
				if (!AppUtil.isNetworkAvailable(mContext)) {
					Log.i(TAG, "network state unlinked!!");
					Message msg = new Message();
					msg.what = 0;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
					return;
				}

				switch (v.getId()) {
				case R.id.item_play_btn:
					Log.i(TAG, "播放,position = " + position);
					// The list is read at click time, so the track comes from the list most
					// recently set through setMusicMp3List, at the position captured when the row
					// was bound.
					MusicMp3 mMusicMp3 = mMusicMp3List.get(position);
					if (mMusicMp3 != null) {
						MyConstants.isAppKey = true;
						Log.i(TAG, "播放,mMusicMp3 = " + mMusicMp3.getName());

						Intent intent = new Intent(mContext, MusicPlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("showList", "1");
						bundle.putString("targetType", "6");
						bundle.putString("sourceId", mMusicMp3.getId());
						bundle.putString("sourceType", "0");
						bundle.putString("title", mContext.getResources().getString(R.string.palyer_title_playlist));
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					}

					break;
				case R.id.item_fav:
					// 收藏或取消收藏
					myMusicMp3 = mMusicMp3List.get(position);
					mp3Id = myMusicMp3.getId();
					// The current state picks the action: a track already marked favorite is
					// removed ("2"), and any other track is added ("1").
					favType = "true".equalsIgnoreCase(myMusicMp3.getIsFavor()) ? "2" : "1";
					showDialog();
					mFavAsyncTask = new FavAsyncTask();
					// The clicked button goes to the task so that its icon can change when the
					// request succeeds.
					mFavAsyncTask.execute(v);
					break;
				}
			}
		};
		holder.item_play_btn.setOnClickListener(onClick);
		holder.item_fav.setOnClickListener(onClick);
		return convertView;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {

		if (hasFocus) {
			if (view == null) {
				return;
			}

			if (theLastItemView != null) {
				Log.i(TAG, "onFocusChange() enter");
				if (theLastItemView != view) {

					((LinearLayout) theLastItemView.getParent()).findViewById(
							R.id.item_play_btn).setVisibility(View.GONE);
					((LinearLayout) theLastItemView.getParent()).setBackgroundResource(R.drawable.search_list_unfocus);
					theLastItemView = view;
				}
			} else {
				theLastItemView = view;

			}
		}
	}

	class FavAsyncTask extends AsyncTask<View, Void, Boolean> {
		ImageButton favBtn;

		@Override
		protected Boolean doInBackground(View... params) {

			favBtn = (ImageButton) params[0];
			if (!sendFavRequest()) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A false result means the request threw or the server header's isError was not
			// "false"; the user gets message 1.
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				// 提示用户请求链接服务器失败
				Message msg = new Message();
				msg.what = 1;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
				dismissDialog();
			} else {
				// 处理数据成功
				if (mFavRspInfo != null) {
					// For an add, optError "false" means success and "true" means failure.
					// numOverLimit is only checked when optError is neither, so a full favorites
					// list with optError "true" reports 12, not 14. If no branch matches, no
					// message is sent, but the dialog still closes.
					if ("1".equalsIgnoreCase(favType)) { // 收藏音乐
						if ("false".equalsIgnoreCase(mFavRspInfo.getOptError())) {
							Log.i(TAG, "收藏成功");
							myMusicMp3.setIsFavor("true");
							favBtn.setBackgroundResource(R.drawable.player_item_btn4_selector);
							Message msg = new Message();
							msg.what = 11;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("true".equalsIgnoreCase(mFavRspInfo.getOptError())) {
							Log.i(TAG, "收藏失败");
							Message msg = new Message();
							msg.what = 12;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("true".equalsIgnoreCase(mFavRspInfo.getNumOverLimit())) {
							Log.i(TAG, "收藏夹已满！");
							Message msg = new Message();
							msg.what = 14;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}

					} else { // 取消收藏音乐
						// 判断取消收藏是否成功
						if ("false".equalsIgnoreCase(mFavRspInfo.getOptError())) {
							// For a remove, only an optError of "false" or "true" sends a message.
							Log.i(TAG, "取消收藏成功");
							myMusicMp3.setIsFavor("false");
							favBtn.setBackgroundResource(R.drawable.player_item_btn2_selector);
							Message msg = new Message();
							msg.what = 22;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("true".equalsIgnoreCase(mFavRspInfo.getOptError())) {
							Log.i(TAG, "取消收藏失败");
							Message msg = new Message();
							msg.what = 10;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}
					}
				} else {
					// 没有收到收藏结果，按收藏失败提示
					Message msg = new Message();
					// A request that succeeded but brought no favorite result reports the
					// add-failure code 12, for removes as well.
					msg.what = 12;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				}
				dismissDialog();
			}
		}

		private boolean sendFavRequest() {
			boolean value = false;
			try {
				mFavRspInfo = OnlineMusicApplication.getInstance().getMusicNetInfoManage()
						.addOrRemoveMp3Favor(serverRspInfo, mp3Id, favType);

				// Only an isError of "false", ignoring case, counts as success; null or any other
				// value fails.
				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get Singer List fail! Error Code is " + serverRspInfo.getErrorCode());
				} else {
					value = true;
				}
			} catch (Exception e) {
				// Any exception during the request is logged and leaves the result false.
				Log.e(TAG, "init SubjectList error!");
			}
			return value;
		}
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(mContext);
		}
		mDialog.show();
	}

	/**
	 * Relies on showDialog having created mDialog; the task reaches this only after the click has
	 * called showDialog.
	 */
	public void dismissDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	static class ViewHolder {
		TextView textView;
		ImageButton item_play_btn;
		ImageButton item_fav;
	}
}
