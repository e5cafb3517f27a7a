/*
 * Binds MusicAlbum items to Mp3AlbumItemView rows showing a cover, the album name and the singer.
 * For each row the cover is first looked up in MusicBitmapCache under the icon name that
 * StrFormatUtil.getIconName derives from the image url. On a miss, a MusicImageDownloader of kind
 * "mp3" is asked to load the url into the row's ImageView; it is created on the first miss and
 * shared by all later rows. setmAlbumList must run before the adapter is attached, because
 * getCount reads the list without a null check.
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
import tv.huan.music.bean.MusicAlbum;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.view.Mp3AlbumItemView;
import tv.huan.music.utils.StrFormatUtil;

public class Mp3AlbumItemViewAdapter extends BaseAdapter {
	private static final String TAG = "Mp3AlbumItemViewAdapter";
	private Context mContext;
	private List<MusicAlbum> mAlbumList;
	/**
	 * Stays null until the first cache miss, then serves every row of this adapter.
	 */
	private MusicImageDownloader mImageDownloader;

	public Mp3AlbumItemViewAdapter(Context context) {
		mContext = context;
	}

	public void setmAlbumList(List<MusicAlbum> mAlbumList) {
		this.mAlbumList = mAlbumList;
	}

	@Override
	public int getCount() {
		// Requires setmAlbumList to have been called with a non-null list.
		return mAlbumList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlbumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are built in code as Mp3AlbumItemView, and the holder keeps that view's child
		// widgets so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			Mp3AlbumItemView v = new Mp3AlbumItemView(mContext);
			holder.imagView = v.mImageView;
			// As a background, the default icon stays visible behind the cover until a bitmap is
			// set, and again after the cover is cleared.
			holder.imagView.setBackgroundResource(R.drawable.default_icon_music);
			holder.singername = v.mSingerName;
			holder.mName = v.mName;
			convertView = v;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((null != mAlbumList) && (mAlbumList.size() > 0)) {
			MusicAlbum ma = mAlbumList.get(position);
			if (null != ma) {
				String url = ma.getImgUrl();
				String name = ma.getName();
				String singerName = ma.getSingerName();
				if ((null != url) && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache.getBitmapFromCache(iconname);
					// A cache hit is shown at once and no download starts.
					if (bitmap != null) {
						holder.imagView.setImageBitmap(bitmap);
					} else {
						if (mImageDownloader == null) {
							mImageDownloader = new MusicImageDownloader(mContext,"mp3");
						}
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// Rows without an image URL clear a bitmap set on a recycled view and show the
					// background.
					holder.imagView.setImageDrawable(null);
					holder.imagView.setBackgroundResource(R.drawable.default_icon_music);
				}
				// A name that is null, empty or only spaces, such as "  ", shows the unknown
				// string; the singer follows the same rule.
				if ((null != name) && !name.trim().equalsIgnoreCase("")) {
					holder.mName.setText(name);
				} else {
					holder.mName.setText(R.string.unknown);
				}
				if ((null != singerName)
						&& !singerName.trim().equalsIgnoreCase("")) {
					holder.singername.setText(singerName);
				} else {
					holder.singername.setText(R.string.unknown);
				}
			}
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imagView;
		TextView mName;
		TextView singername;
	}

}
