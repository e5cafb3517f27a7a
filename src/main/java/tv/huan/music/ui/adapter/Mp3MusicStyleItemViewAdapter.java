/*
 * Binds MusicStyle items to image-only rows inflated from mp3_item_focus_music_style. Each image
 * url is first looked up in MusicBitmapCache by the icon name StrFormatUtil.getIconName gives for
 * it. On a miss, a MusicImageDownloader of kind "mp3" loads the url into the row; it is created
 * lazily and shared across rows. setmMusicStyleList must be called before use, since getCount does
 * not check the list for null.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.MusicStyle;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.utils.StrFormatUtil;

public class Mp3MusicStyleItemViewAdapter extends BaseAdapter {
	private static final String TAG = "MvCowItemViewAdapter";
	private Context mContext;
	private List<MusicStyle> mMusicStyleList;
	/**
	 * Created on the first cache miss and reused for every later row.
	 */
	private MusicImageDownloader mImageDownloader;

	public Mp3MusicStyleItemViewAdapter(Context context) {
		mContext = context;
	}

	public void setmMusicStyleList(List<MusicStyle> mMusicStyleList) {
		this.mMusicStyleList = mMusicStyleList;
	}

	@Override
	public int getCount() {
		// Requires a non-null list from setmMusicStyleList.
		return mMusicStyleList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMusicStyleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so layout attributes on the layout's root are not applied
			// and the containing view uses its own defaults.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mp3_item_focus_music_style,null);

			holder.imagView = (ImageView) convertView.findViewById(R.id.mp3_item_focus_music_style_image);
			// The default icon as background shows behind the image until a bitmap arrives, and
			// again once the image is cleared.
			holder.imagView.setBackgroundResource(R.drawable.default_icon_music);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((null != mMusicStyleList) && (mMusicStyleList.size() > 0)) {
			MusicStyle ms = mMusicStyleList.get(position);
			if (null != ms) {
				String url = ms.getImgurl();
				if ((null != url) && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache .getBitmapFromCache(iconname);
					// On a cache hit the bitmap is set directly and the downloader is never
					// created for this row.
					if (bitmap != null) {
						holder.imagView.setImageBitmap(bitmap);
					} else {
						if (mImageDownloader == null) {
							mImageDownloader = new MusicImageDownloader(mContext, "mp3");
						}
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// Without a URL a bitmap from a recycled row is cleared and the background
					// shows.
					holder.imagView.setImageDrawable(null);
					holder.imagView.setBackgroundResource(R.drawable.default_icon_music);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imagView;
	}

}
