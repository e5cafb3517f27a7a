/*
 * Fills list rows with singers from a search result, showing each name with the search keyword
 * highlighted and the singer's picture. getView inflates a row only when no recycled view is given
 * and keeps its two child views in a ViewHolder stored as the row's tag. A picture is taken from
 * MusicBitmapCache under the icon name derived from its URL; if it is not cached, the URL and
 * ImageView go to a downloader. setSingerList must run before the list queries the adapter,
 * because the list field starts null and getCount dereferences it.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.Singer;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.utils.AppUtil;
import tv.huan.music.utils.StrFormatUtil;

public class SearchSingerAdapter extends BaseAdapter {
	private static final String TAG = "SearchSingerAdapter";

	private Context mContext = null;

	/**
	 * Fixed at construction and passed to AppUtil.keywordHighLight for every name, so a new search
	 * needs a new adapter.
	 */
	private String mKeyword;

	/**
	 * Created on the first cache miss with the "artist" type and reused for every later row.
	 */
	private MusicImageDownloader mImageDownloader;

	/**
	 * Stays null until setSingerList, which stores the given reference rather than a copy.
	 */
	private List<Singer> mSingerList;
	
	public void setSingerList(List<Singer> singerList) {
		this.mSingerList = singerList;
	}

	public SearchSingerAdapter(Context context, String keyword) {
		mContext = context;
		mKeyword = keyword;
	}

	@Override
	public int getCount() {
		return mSingerList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSingerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only kept when a row is inflated; a recycled row replaces it with
		// the holder from its tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.search_singer_list_item, null);
			holder.singerImage = (ImageView) convertView
					.findViewById(R.id.search_singer_image);
			// The default artist icon is a background, so it stays visible behind the image until
			// a bitmap is set.
			holder.singerImage.setBackgroundResource(R.drawable.default_icon_artist);
			holder.singerName = (TextView) convertView
					.findViewById(R.id.search_singer_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (mSingerList != null && mSingerList.size() > 0) {
			Singer mSinger = mSingerList.get(position);
			if (mSinger != null) {
				holder.singerName.setText(AppUtil.keywordHighLight(
						mSinger.getName(), mKeyword));
				String url = mSinger.getImgUrl();
				// A null or empty URL skips both the cache and the download and falls through to
				// the default icon.
				if (url != null && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache
							.getBitmapFromCache(iconname);
					if (bitmap != null) {
						holder.singerImage.setImageBitmap(bitmap);
					} else {
						// The first miss creates the downloader; later misses reuse it.
						if (mImageDownloader == null) {
							mImageDownloader = new MusicImageDownloader(
									mContext, "artist");
						}
						// getView does not wait here; filling the ImageView is left to the
						// downloader.
						mImageDownloader.download(url,
								holder.singerImage);
					}
				} else {
					// A bitmap left in a recycled view is cleared, so the default icon shows.
					holder.singerImage.setImageDrawable(null);
					holder.singerImage
							.setBackgroundResource(R.drawable.default_icon_artist);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView singerImage;
		TextView singerName;
	}
	
}
