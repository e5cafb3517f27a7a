/*
 * Binds a list of MvTopic entries to MvTopicItemView rows, each showing a cover image and a topic
 * name. getView reuses recycled rows through a ViewHolder kept in the row's tag. It takes the
 * cover from MusicBitmapCache when the icon name derived from the URL is cached, and otherwise
 * hands the URL and the ImageView to a MusicImageDownloader created on first need. The list must
 * be set through setTopicList before the adapter is asked for its count or rows.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.MvTopic;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.view.MvTopicItemView;
import tv.huan.music.utils.StrFormatUtil;

/**
 * @ClassName : MvTopicItemViewAdapter.java
 * @Description : mv栏目 专题详情
 */
public class MvTopicItemViewAdapter extends BaseAdapter {

	private static final String TAG = "MvFormerItemViewAdapter";
	private Context mContext;
	// 用于接收异步获取图片的对象
	private MusicImageDownloader mImageDownloader;

	/**
	 * Replaced, not copied, by setTopicList; getCount and getItem read it with no null check, so
	 * it has to be set before they run.
	 */
	private List<MvTopic> mMvList = null;

	public MvTopicItemViewAdapter(Context context) {

		mContext = context;

	}

	public void setTopicList(List<MvTopic> mMvList) {
		this.mMvList = mMvList;
	}

	@Override
	public int getCount() {

		return mMvList.size();
	}

	@Override
	public Object getItem(int position) {

		return mMvList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		MvTopicItemView view = null;
		// Only a newly built row gets the default video background here; a recycled row keeps its
		// last image until the cache, a download or an empty URL replaces it.
		if (convertView == null) {
			holder = new ViewHolder();
			view = new MvTopicItemView(mContext);
			holder.imagView = view.mImageView;

			holder.imagView.setBackgroundResource(R.drawable.default_icon_video);

			holder.mName = view.mName;
			convertView = view;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mMvList != null && mMvList.size() > 0) {
			MvTopic mv = mMvList.get(position);
			if (mv != null) {
				// 设置图片
				String url = mv.getImgurl();
				// 专题名称
				String name = mv.getName();
				if (url != null && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap newBitmap = MusicBitmapCache
							.getBitmapFromCache(iconname);
					if (newBitmap != null) {
						holder.imagView.setImageBitmap(newBitmap);
					} else {
						// 如果还没缓存，缓存并显示
						if (mImageDownloader == null)
							mImageDownloader = new MusicImageDownloader(
									mContext, "mv");
						// One downloader serves every row; it is created with the "mv" argument on
						// the first cache miss and kept afterwards.
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// A bitmap left from the row's earlier item is cleared, so the background
					// shows.
					holder.imagView.setImageDrawable(null);
					holder.imagView
							.setBackgroundResource(R.drawable.default_icon_video);
				}
				// 设置节目名称 MV栏目没有歌手名字
				if (name != null && !name.trim().equalsIgnoreCase("")) {
					holder.mName.setText(name);
				} else {
					// Names that are blank or only whitespace show the unknown string, because the
					// name is trimmed before the empty check.
					holder.mName.setText(R.string.unknown);
				}

			}
		}
		return convertView;
	}

	static class ViewHolder {

		ImageView imagView;
		TextView mName;
	}

}
