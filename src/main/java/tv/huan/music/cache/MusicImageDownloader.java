package tv.huan.music.cache;

import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import tv.huan.music.R;
import tv.huan.music.utils.AppUtil;
import tv.huan.music.utils.StrFormatUtil;

/**
 * Loads an image off the UI thread, shows it in the ImageView and keeps it in MusicBitmapCache
 * under its icon name. The type ("mv", "mp3", "artist") picks the default icon shown while
 * loading, which stays on failure; other types show none.
 */
public class MusicImageDownloader {

	private int mDefaultIcon;
	// The last URL asked for each view: a recycled row that now wants another image ignores the
	// earlier result. A map, not the view's tag, because adapters keep their holders in tags.
	private final Map<ImageView, String> mRequests = new WeakHashMap<ImageView, String>();

	/**
	 * Any other type leaves mDefaultIcon 0, and the view keeps what it showed while loading.
	 */
	public MusicImageDownloader(Context context, String type) {
		if ("mv".equals(type)) {
			mDefaultIcon = R.drawable.default_icon_video;
		} else if ("mp3".equals(type)) {
			mDefaultIcon = R.drawable.default_icon_music;
		} else if ("artist".equals(type)) {
			mDefaultIcon = R.drawable.default_icon_artist;
		}
	}

	public void download(String url, ImageView imageView) {
		// Recorded before the task starts, so a later call for the same view outdates this one.
		mRequests.put(imageView, url);
		if (mDefaultIcon != 0) {
			imageView.setImageResource(mDefaultIcon);
		}
		// On the thread pool, so the tiles of a grid load side by side rather than one after
		// another.
		new DownloadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class DownloadTask extends AsyncTask<Void, Void, Bitmap> {
		private String url;
		private ImageView imageView;
		// A caller that meanwhile set a cached bitmap on the view replaced this drawable.
		private Drawable shown;

		DownloadTask(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
			// Taken after download set the default icon, so it is that icon.
			this.shown = imageView.getDrawable();
		}

		@Override
		protected Bitmap doInBackground(Void... unused) {
			Bitmap bitmap = AppUtil.downloadBitmap(url);
			if (bitmap != null) {
				// Cached even when the view has moved on, so the next request for this icon finds
				// it.
				MusicBitmapCache.addBitmapToCache(StrFormatUtil.getIconName(url), bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (!url.equals(mRequests.get(imageView)) || imageView.getDrawable() != shown) {
				return;
			}
			// Done; another task for this view and URL now finds no entry and leaves the view
			// alone.
			mRequests.remove(imageView);
			// On failure the default icon stays.
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
