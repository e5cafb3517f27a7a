/*
 * Fills list rows with the MVs of one topic, showing picture, title and singer in a
 * SubjectListItemView. Rows are reused through a ViewHolder tag. Each picture comes from
 * MusicBitmapCache by the icon name derived from its URL, or else from a downloader of type "mv"
 * created on the first miss. A blank singer name is replaced by the app's unknown string.
 * setTopicMvList swaps in the caller's list by reference and should be called with a non-null
 * list, since getCount dereferences it.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.MusicMv;
import tv.huan.music.cache.MusicBitmapCache;
import tv.huan.music.cache.MusicImageDownloader;
import tv.huan.music.ui.view.SubjectListItemView;
import tv.huan.music.utils.StrFormatUtil;

public class TopicMvAdapter extends BaseAdapter {

	private static final String TAG = "TopicMvAdapter";

	private Context mContext;

	private MusicImageDownloader mImageDownloader;

	/**
	 * Empty until setTopicMvList, so an adapter with no list set shows no rows.
	 */
	private List<MusicMv> mMvList;

	public TopicMvAdapter(Context context) {
		mContext = context;
		mMvList = new ArrayList<>();
	}

	public void setTopicMvList(List<MusicMv> mMvList) {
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
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			// The same row view as the topic list, with an extra singer text view looked up below.
			convertView = new SubjectListItemView(mContext);
			holder.imagView = (ImageView) convertView
					.findViewById(R.id.mvtopicimage);
			// The default video icon is a background, so it shows behind any image set later.
			holder.imagView
					.setBackgroundResource(R.drawable.default_icon_video);
			holder.textView = (TextView) convertView
					.findViewById(R.id.mvtopicname);
			holder.singerTView = (TextView) convertView
					.findViewById(R.id.singerName);
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list nothing is bound, but getCount is then 0, so getView is not reached
		// for it.
		if (mMvList != null && mMvList.size() > 0) {
			MusicMv mv = mMvList.get(position);
			if (mv != null) {
				String url = mv.getImgUrl();
				// A null or empty URL skips the cache and the download.
				if (url != null && !url.equalsIgnoreCase("")) {
					String iconname = StrFormatUtil.getIconName(url);
					Bitmap bitmap = MusicBitmapCache
							.getBitmapFromCache(iconname);
					if (bitmap != null) {
						holder.imagView.setImageBitmap(bitmap);
					} else {
						// The downloader is created on the first cache miss and reused for every
						// later row.
						if (mImageDownloader == null) {
							mImageDownloader = new MusicImageDownloader(
									mContext, "mv");
						}
						mImageDownloader.download(url, holder.imagView);
					}
				} else {
					// A bitmap from a recycled row is cleared, so the default icon shows.
					holder.imagView.setImageDrawable(null);
					holder.imagView
							.setBackgroundResource(R.drawable.default_icon_video);
				}
				// A null, empty or whitespace-only singer name, such as "  ", shows the unknown
				// string; otherwise the name is shown untrimmed.
				holder.singerTView
						.setText((mv.getSingerName() != null && !""
								.equals(mv.getSingerName().trim())) ? mv
								.getSingerName() : mContext.getResources()
								.getString(R.string.unknown));
				// The title is set as is, with no keyword highlighting.
				holder.textView.setText(mv.getName());
			}
		}
		return convertView;
	}

	static class ViewHolder {

		TextView singerTView;

		ImageView imagView;

		TextView textView;
	}

}
