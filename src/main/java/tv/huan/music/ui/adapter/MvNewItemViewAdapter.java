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
import tv.huan.music.bean.MusicMv;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.view.MvNewItemView;
import tv.huan.music.utils.StrFormatUtil;

/**
 * @ClassName : MvNewItemViewAdapter.java
 * @Description : 新MV榜
 */
public class MvNewItemViewAdapter extends BaseAdapter {

	/**
	 * Each row shows an MV cover image, MV name and singer name, with placeholders when data is
	 * missing.
	 */
	private static final String TAG = "MvNewItemViewAdapter";
	private Context mContext;
	// 用于接收异步获取图片的对象
	private MusicImageDownloader mImageDownloader;

	private List<MusicMv> mMvList = null;

	public MvNewItemViewAdapter(Context context) {

		mContext = context;

	}

	/**
	 * The list is kept by reference. getCount and getView read it on every call.
	 */
	public void setmMvList(List<MusicMv> mMvList) {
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
		MvNewItemView view = null;
		// The default video icon is set as the background only when a row is created. A recycled
		// row keeps its earlier image until a cached bitmap or a download replaces it, or a row
		// without an image URL clears it.
		if (convertView == null) {
			holder = new ViewHolder();
			view = new MvNewItemView(mContext);
			holder.imagView = view.mImageView;

			holder.imagView.setBackgroundResource(R.drawable.default_icon_video);

			holder.singername = view.mSingerName;
			holder.mName = view.mName;
			convertView = view;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mMvList != null && mMvList.size() > 0) {
			MusicMv mv = mMvList.get(position);
			if (mv != null) {
				// 设置图片
				String url = mv.getImgUrl();
				// MV名称
				String name = mv.getName();
				String singerName = mv.getSingerName();
				if (url != null && !url.equalsIgnoreCase("")) {
					// The cache is looked up by the icon name taken from the URL, not by the full
					// URL.
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap newBitmap = MusicBitmapCache
							.getBitmapFromCache(iconname);
					if (newBitmap != null) {
						holder.imagView.setImageBitmap(newBitmap);
					} else {
						// 如果还没缓存，缓存并显示
						if (mImageDownloader==null) 
						   mImageDownloader = new MusicImageDownloader(
								mContext, "mv");
						// The downloader is created on the first cache miss with the "mv" tag,
						// then reused for every later miss.
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// On a recycled row, an image bitmap set earlier is cleared, so this
					// background shows.
					holder.imagView.setImageDrawable(null);
					holder.imagView
							.setBackgroundResource(R.drawable.default_icon_video);
				}
				// 设置节目名称
				if (name != null && !name.trim().equalsIgnoreCase("")) {
					holder.mName.setText(name);
				} else {
					// Null, empty or whitespace-only names show the "unknown" string.
					holder.mName.setText(R.string.unknown);
				}
				// 设置歌手名字
				if (singerName != null && !singerName.trim().equalsIgnoreCase("")) {
					holder.singername.setText(singerName);
				} else {
					// Singer names follow the same rule as the MV name.
					holder.singername.setText(R.string.unknown);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {

		ImageView imagView;
		TextView singername;
		TextView mName;
	}

}
