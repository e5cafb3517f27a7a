/*
 * Fills list rows with MV topics, each showing a picture and a name in a SubjectListItemView.
 * getView builds the row view only when none is recycled, keeps its image and text views in a
 * ViewHolder tag, and takes the picture from MusicBitmapCache by the icon name derived from its
 * URL. On a cache miss, the URL and ImageView go to a downloader of type "mv" that is created
 * once. The list starts empty, and setSubjectList swaps in the caller's list by reference.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.MvTopic;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.view.SubjectListItemView;
import tv.huan.music.utils.StrFormatUtil;

public class SubjectListAdapter extends BaseAdapter {
	
	private static final String TAG = "SubjectListAdapter";

	private Context mContext;

	private MusicImageDownloader mImageDownloader;

	/**
	 * Starts as an empty list, so getCount returns 0 before setSubjectList; a null passed to the
	 * setter would break getCount.
	 */
	private List<MvTopic> mSubjectList;

	public SubjectListAdapter(Context context) {
		Log.i(TAG, "SubjectListAdapter...");
		mContext = context;
		mSubjectList = new ArrayList<MvTopic>();
	}

	@Override
	public int getCount() {
		return mSubjectList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubjectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSubjectList(List<MvTopic> mSubjectList) {
		this.mSubjectList = mSubjectList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			// The row layout comes from SubjectListItemView, so the ids looked up below must exist
			// in that view.
			convertView = new SubjectListItemView(mContext);
			holder.imagView = (ImageView)convertView.findViewById(R.id.mvtopicimage);
			// On creation the default icon is set as a background, behind any later image.
			holder.imagView.setBackgroundResource(R.drawable.default_icon_video);
			holder.textView = (TextView) convertView
					.findViewById(R.id.mvtopicname);
			convertView.setTag(holder);
		}
		
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This guard only matters when the list is non-null and non-empty; otherwise a recycled
		// row keeps its old content.
		if (mSubjectList != null && mSubjectList.size() > 0 ) {
			MvTopic mTopic = mSubjectList.get(position);
			if (mTopic != null) {
				String url = mTopic.getImgurl();
				if (url != null && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache
							.getBitmapFromCache(iconname);
					if (bitmap != null) {
						holder.imagView.setImageBitmap(bitmap);
					} else {
						// The downloader is created on the first cache miss and shared by all
						// rows.
						if (mImageDownloader == null) {
							mImageDownloader = new MusicImageDownloader(
									mContext, "mv");
						}
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// A topic without a URL gets the default icon as its image source. This also
					// replaces a bitmap left from the row's earlier topic.
					holder.imagView.setImageResource(R.drawable.default_icon_video);
				}
		
				holder.textView.setText(mTopic.getName());
			}
		}
		return convertView;
	}

	static class ViewHolder {
		
		ImageView imagView;
		
		TextView textView;
	}
}
