/*
 * Binds MusicMv items to MvFormerItemView cells showing a thumbnail, the title and the singer. A
 * thumbnail already in MusicBitmapCache, keyed by the icon name StrFormatUtil.getIconName derives
 * from the url, is set immediately. Any other thumbnail goes to a MusicImageDownloader of kind
 * "mv", created on the first miss and shared by later cells. An empty url shows the video default
 * icon, and a blank title or singer shows the unknown string. The list must be supplied through
 * setmMvList before getCount is called.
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
import tv.huan.music.ui.view.MvFormerItemView;
import tv.huan.music.utils.StrFormatUtil;

public class MvFormerItemViewAdapter extends BaseAdapter {
	private static final String TAG = "MvFormerItemViewAdapter";
	private Context mContext;
	private List<MusicMv> mMvList;
	/**
	 * Created on the first cache miss; every later miss reuses it.
	 */
	private MusicImageDownloader mImageDownloader;


	public MvFormerItemViewAdapter(Context context) {
		mContext = context;
	}

	public void setmMvList(List<MusicMv> mMvList) {
		this.mMvList = mMvList;
	}

	@Override
	public int getCount() {
		// Fails unless setmMvList has set a non-null list.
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
		// A recycled view already carries its holder in the tag, so only new cells build a
		// MvFormerItemView and wire up its child views.
		if (convertView == null) {
			holder = new ViewHolder();
			MvFormerItemView v = new MvFormerItemView(mContext);
			holder.imagView = v.mImageView;
			// The video default icon as background shows through until a thumbnail is set.
			holder.imagView.setBackgroundResource(R.drawable.default_icon_video);
			holder.singername = v.mSingerName;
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
				String singerName = mv.getSingerName();

				if ((null != url) && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache.getBitmapFromCache(iconname);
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

				// trim() makes a name of only spaces count as blank, so it shows the unknown
				// string instead.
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
