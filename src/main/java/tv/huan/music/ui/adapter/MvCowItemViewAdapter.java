/*
 * Binds MusicMv items to MvCowItemView cells that show a thumbnail and a name. A thumbnail is
 * taken from MusicBitmapCache when its icon name from StrFormatUtil.getIconName is already cached.
 * Otherwise a MusicImageDownloader of kind "mv" loads the url into the cell; it is created lazily
 * and shared by all rows. Missing thumbnails fall back to the video default icon, and blank names
 * to the unknown string. setmMvList has to be called before the adapter is attached.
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
import tv.huan.music.bean.MusicMv;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.view.MvCowItemView;
import tv.huan.music.utils.StrFormatUtil;

public class MvCowItemViewAdapter extends BaseAdapter {
	private static final String TAG = "MvCowItemViewAdapter";
	private Context mContext;
	private List<MusicMv> mMvList;
	/**
	 * Null until a thumbnail misses the cache, then reused by every later cell.
	 */
	private MusicImageDownloader mImageDownloader;

	public MvCowItemViewAdapter(Context context) {
		mContext = context;
	}

	public void setmMvList(List<MusicMv> mMvList) {
		this.mMvList = mMvList;
	}

	@Override
	public int getCount() {
		// Reads the list without a null check, so setmMvList must have supplied one.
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
		ViewHolder holder;
		// Cells are built in code as MvCowItemView, and the holder keeps its public child views
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			MvCowItemView v = new MvCowItemView(mContext);
			holder.imagView = v.mImageView;
			// The video default icon sits behind the thumbnail as background.
			holder.imagView.setBackgroundResource(R.drawable.default_icon_video);
			holder.mName = v.mName;
			convertView = v;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if ((null != mMvList) && (mMvList.size() > 0)) {
			MusicMv mv = mMvList.get(position);
			if (null != mv) {

				String url = mv.getImgUrl();
				String name = mv.getName();

				if ((null != url) && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache .getBitmapFromCache(iconname);
					if (bitmap != null) {
						holder.imagView.setImageBitmap(bitmap);
					} else {
						if (mImageDownloader == null) {
							mImageDownloader = new MusicImageDownloader(mContext, "mv");
						}
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// Without a URL a bitmap from a recycled row is cleared and the background
					// shows.
					holder.imagView.setImageDrawable(null);
					holder.imagView.setBackgroundResource(R.drawable.default_icon_video);
				}

				// Whitespace-only names count as blank and show the unknown string.
				if ((null != name) && !name.trim().equalsIgnoreCase("")) {
					holder.mName.setText(name);
				} else {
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
