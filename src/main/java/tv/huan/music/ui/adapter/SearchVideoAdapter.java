/*
 * Lists music videos found by a search as numbered rows, each with a play button and a favourite
 * toggle. A click on play starts VideoPlayerActivity with a bundle that carries the video id. A
 * click on favourite stores the target video, its id and the request type in adapter fields, shows
 * a MusicLoadDialog, and runs FavAsyncTask. FavAsyncTask sends addOrRemoveMVFavor in the
 * background, then on the UI thread updates the item's favour flag and button and reports the
 * outcome to the caller's Handler by message code. The click and the task share those fields, so a
 * second favourite click before the first task ends overwrites what the first task will read.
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
import tv.huan.music.bean.MusicMv;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.ui.VideoPlayerActivity;
import tv.huan.music.ui.view.MusicLoadDialog;
import tv.huan.music.utils.AppUtil;

public class SearchVideoAdapter extends BaseAdapter implements
		View.OnFocusChangeListener {
	private static final String TAG = "SearchAudioAdapter";

	private Context mContext;
	private List<MusicMv> mMusicMvList;
	/**
	 * Receives outcome codes in msg.what: 0 no network, 1 request failed, 11/12/14 for adding and
	 * 22/10 for removing. Every send is skipped when the Handler is null.
	 */
	private Handler mHandler;
	private String mKeyword;

	private FavAsyncTask mFavAsyncTask;
	
	/**
	 * Written by the favourite click and read by sendFavRequest on the background thread.
	 */
	private String mvId;

	/**
	 * "1" asks to add a favourite and "2" asks to remove one; onPostExecute branches on the same
	 * value.
	 */
	private String favType = "";
	/**
	 * Set by sendFavRequest in the background and read in onPostExecute; it stays null when the
	 * request throws.
	 */
	private FavRspInfo mFavRspInfo = null;

	/**
	 * One header object is reused for every request; sendFavRequest reads its isError after each
	 * call.
	 */
	private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();

	/**
	 * Only play buttons register this adapter as focus listener, so this holds the play button
	 * that last gained focus.
	 */
	private View theLastItemView;

	private MusicMv myMusicMv;

	public SearchVideoAdapter(Context context,Handler handler, String keyword) {
		Log.i(TAG, "SearchVideoAdapter...");
		mContext = context;
		mKeyword = keyword;
		mHandler = handler;
		mMusicMvList = new ArrayList<MusicMv>();
	}

	@Override
	public int getCount() {
		return mMusicMvList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicMvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_video_audio_list_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.videoAudioNameText);
			holder.textView.setFocusable(false);
			holder.item_play_btn = (ImageButton) convertView
					.findViewById(R.id.item_play_btn);
			holder.item_fav = (ImageButton) convertView.findViewById(R.id.item_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// A recycled row may still carry a focused background, so it is reset to the unfocused
			// one.
			convertView.setBackgroundResource(R.drawable.search_list_unfocus);
		}
		final MusicMv mMusicMv = mMusicMvList.get(position);
		if (mMusicMv != null) {
			// A null singer gives "", and a name such as "A" gives " — A".
			String singer = mMusicMv.getSingerName() == null ? "" : " — "
					+ mMusicMv.getSingerName();
			// An empty singer name would leave " — ", whose trimmed form is "—", so the dash is
			// dropped as well.
			if (singer.trim().equals("—")) {
				singer = "";
			}
			// Positions below 9 get a leading zero: position 0 gives "01. " and position 9 gives
			// "10. ". The whole line, index included, is passed through the keyword highlighter.
			holder.textView.setText(AppUtil.keywordHighLight((position + 1 <= 9 ? "0"
					+ (position + 1) + ". "
					: (position + 1) + ". ")
					+ mMusicMv.getName() + singer, mKeyword));
			// The favourite icon follows isFavor, compared case-insensitively with "true".
			holder.item_fav.setBackgroundResource("true".equalsIgnoreCase(mMusicMv.getIsFavor())
					? R.drawable.player_item_btn4_selector : R.drawable.player_item_btn2_selector);
		}
		// Every bind hides the play button, so a recycled row never shows one left over from its
		// last item.
		holder.item_play_btn.setVisibility(View.GONE);
		holder.item_play_btn.setOnFocusChangeListener(this);
		// A new listener is made on each bind and shared by both buttons; it tells them apart by
		// view id and uses the final position of this bind.
		View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!AppUtil.isNetworkAvailable(mContext)) {
					Log.i(TAG, "network state unlinked!!");
					Message msg = new Message();
					msg.what = 0;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}
				} else {
					int viewId = v.getId();
					if (viewId == R.id.item_play_btn) {
						// The item is read from the list again at click time, so the list set at
						// that moment decides which video plays.
						MusicMv mMusicMv = mMusicMvList.get(position);
						if (mMusicMv != null) {
							Intent intent = new Intent(mContext,
									VideoPlayerActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("showList", "0");
							bundle.putString("targetType", "5");
							bundle.putString("sourceId", mMusicMv.getId());
							bundle.putString("sourceType", "0");
							bundle.putString("title",
									mContext.getResources().getString(R.string.palyer_title_playlist));
							intent.putExtras(bundle);
 							mContext.startActivity(intent);
						}
					} else if (viewId == R.id.item_fav) {
						// 收藏或取消收藏
						myMusicMv = mMusicMvList.get(position);
						mvId = myMusicMv.getId();
						// The current flag decides the request: a favourite asks for removal
						// ("2"), and anything else asks to add ("1").
						favType = "true".equalsIgnoreCase(myMusicMv.getIsFavor()) ? "2" : "1";
						showDialog();
						mFavAsyncTask = new FavAsyncTask();
						// The clicked button is handed to the task so its background can change
						// once the server answers.
						mFavAsyncTask.execute(v);
					}
					
				}
			}
		};
		holder.item_play_btn.setOnClickListener(onClick);
		holder.item_fav.setOnClickListener(onClick);
		return convertView;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only a gain of focus is handled; the first focused view is just recorded. Later, a
		// different view clears the play button and background of the previous row's layout before
		// it is recorded.
		if (hasFocus) {
			if (view != null) {
				if (theLastItemView != null) {
					Log.i(TAG, "onFocusChange() enter");
					if (theLastItemView != view) {
						((LinearLayout) theLastItemView.getParent())
								.findViewById(R.id.item_play_btn).setVisibility(
										View.GONE);
						((LinearLayout) theLastItemView.getParent())
								.setBackgroundResource(R.drawable.search_list_unfocus);
						theLastItemView = view;
					}
				} else {
					theLastItemView = view;
				}
			}
		}
	}

	static class ViewHolder {
		TextView textView;
		ImageButton item_play_btn;
		ImageButton item_fav;
	}

	/**
	 * Created on the first showDialog and reused afterwards.
	 */
	public MusicLoadDialog mDialog;

	public void setMusicMvList(List<MusicMv> mMusicMvList) {
		this.mMusicMvList = mMusicMvList;
	}

	public void showDialog() {
		if (mDialog == null) {
			mDialog = new MusicLoadDialog(mContext);
		}
		mDialog.show();
	}


	public void dismissDialog() {
		// mDialog is null until showDialog runs, so this needs a prior showDialog.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	class FavAsyncTask extends AsyncTask<View, Void, Boolean> {
		ImageButton favBtn;

		@Override
		protected Boolean doInBackground(View... params) {
			// The clicked button is kept for onPostExecute; the result only says whether the
			// server header reported no error.
			favBtn = (ImageButton) params[0];
			if (!sendFavRequest()) {
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// A failed request or an exception sends code 1 and closes the dialog without touching
			// the item.
			if (!result) {
				Log.e(TAG, "onPostExecute result value is false!");
				Message msg = new Message();
				msg.what = 1;
				if (mHandler != null) {
					mHandler.sendMessage(msg);
				}
				dismissDialog();
			} else {
				if (mFavRspInfo != null) {
					// favType "1" adds a favourite, any other value removes it
					if ("1".equalsIgnoreCase(favType)) {
						// optError "false" means success, so the item is flagged and the button
						// switched. If optError is neither value and numOverLimit is "true", code
						// 14 is sent. If none of these match, no message is sent, but the dialog
						// still closes.
						if ("false".equalsIgnoreCase(mFavRspInfo.getOptError())) {
							Log.i(TAG, "收藏成功");
							myMusicMv.setIsFavor("true");
							favBtn.setBackgroundResource(R.drawable.player_item_btn4_selector);
							Message msg = new Message();
							msg.what = 11;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("true".equalsIgnoreCase(mFavRspInfo
								.getOptError())) {
							Log.i(TAG, "收藏失败");
							Message msg = new Message();
							msg.what = 12;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("true".equalsIgnoreCase(mFavRspInfo
								.getNumOverLimit())) {
							Log.i(TAG, "收藏夹已满！");
							Message msg = new Message();
							msg.what = 14;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}
					} else {
						// On a successful removal the flag is cleared and the button shows the
						// unselected icon again.
						if ("false".equalsIgnoreCase(mFavRspInfo.getOptError())) {
							Log.i(TAG, "取消收藏成功");
							myMusicMv.setIsFavor("false");
							favBtn.setBackgroundResource(R.drawable.player_item_btn2_selector);
							Message msg = new Message();
							msg.what = 22;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						} else if ("true".equalsIgnoreCase(mFavRspInfo
								.getOptError())) {
							Log.i(TAG, "取消收藏失败");
							Message msg = new Message();
							msg.what = 10;
							if (mHandler != null) {
								mHandler.sendMessage(msg);
							}
						}
					}
				} else {
					// A header without error but a null body is reported with the same code 12 as
					// a refused add.
					Message msg = new Message();
					msg.what = 12;
					if (mHandler != null) {
						mHandler.sendMessage(msg);
					}

				}
				dismissDialog();
			}
		}

		private boolean sendFavRequest() {
			// Returns true only when the header's isError equals "false", ignoring case. A null
			// value, any other value or an exception gives false.
			boolean bResult = false;
			try {
				mFavRspInfo = OnlineMusicApplication
						.getInstance()
						.getMusicNetInfoManage()
						.addOrRemoveMVFavor(serverRspInfo,
								mvId, favType);

				if (!"false".equalsIgnoreCase(serverRspInfo.getIsError())) {
					Log.e(TAG, "Get Singer List fail! Error Code is "
							+ serverRspInfo.getErrorCode());
					bResult = false;
				} else {
					bResult = true;
				}

			} catch (Exception e) {
				bResult = false;
				Log.e(TAG, "init SubjectList error!");
			}

			return bResult;
		}
	}
}
