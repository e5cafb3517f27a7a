/*
 * Binds a list of InterestingBillBoard items to rows in one of two modes, chosen by mFlag. In the
 * default "recommed" mode each row is a single image. A GetImageTask fetches that image on a
 * background thread and sets it only if the row's ImageView still carries the same url in its tag.
 * In any other mode each row is a coloured button with a name on up to two lines, split on ';'.
 * setmBillBoardList must be called before the adapter is attached. The two modes inflate different
 * layouts but share convertView, so the flag is to be set before any rows are built.
 */
package tv.huan.music.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import tv.huan.music.R;
import tv.huan.music.bean.InterestingBillBoard;
import tv.huan.music.utils.AppUtil;

public class BillBoardAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView image;

		// for interesting billboard
		ImageButton imageButton;
		TextView nameLine1;
		TextView nameLine2;
	}

	private Context mContext = null;
	private List<InterestingBillBoard> mBillBoardList;
	private String TAG = "BillBoardAdapter";
	/**
	 * Compared, ignoring case, with "recommed", which selects the image-only layout; any other
	 * value selects the coloured-button layout.
	 */
	private String mFlag = "recommed";

	public BillBoardAdapter(Context context) {
		this.mContext = context;
	}

	public void setmBillBoardList(List<InterestingBillBoard> billBoardList) {
		this.mBillBoardList = billBoardList;
	}

	public void setmFlag(String flag) {
		this.mFlag = flag;
	}

	@Override
	public int getCount() {
		// Needs setmBillBoardList to have been called with a non-null list; the null checks in
		// getView do not cover this call.
		return mBillBoardList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBillBoardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is built on every call and replaced by the tagged one when a recycled
		// view is passed in.
		ViewHolder holder = new ViewHolder();

		if (mFlag.equalsIgnoreCase("recommed")) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.music_mp3_billboard_recomd_item, null);

				holder.image = (ImageView) convertView
						.findViewById(R.id.music_mp3_billboard_list_image);
				// The default icon is drawn as the background, so it shows behind the image until
				// a download fills it, and again whenever the image is cleared.
				holder.image.setBackgroundResource(R.drawable.default_icon_music);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if ((null != mBillBoardList) && (mBillBoardList.size() > 0)) {
				InterestingBillBoard recomed = mBillBoardList.get(position);
				if (null != recomed) {
					// The image view's tag is the url this row now shows; a download for another
					// url leaves the row alone.
					holder.image.setTag(recomed.getUrl());
					String id = recomed.getId();
					// An item with a blank id gets its own default drawable and starts no
					// download.
					if ((null != id) && !id.equalsIgnoreCase("")) {
						String url = recomed.getUrl();
						if ((null != url) && !url.equalsIgnoreCase("")) {
							// A new task per bind, with no cancel; the tag keeps a recycled row
							// from getting the image of an earlier position.
							GetImageTask task = new GetImageTask();
							task.execute(url, holder.image);
						} else {
							holder.image.setImageDrawable(null);
							holder.image
									.setBackgroundResource(R.drawable.default_icon_music);
						}
					} else {
						holder.image.setImageDrawable(null);
						holder.image.setBackgroundResource(recomed
								.getDufaultImageId());
					}
				}
			}

		} else {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.music_mp3_billboard_interest_item, null);

				holder.imageButton = (ImageButton) convertView
						.findViewById(R.id.mp3_billboard_button);
				holder.nameLine1 = (TextView) convertView
						.findViewById(R.id.mp3_billboard_tv);
				holder.nameLine2 = (TextView) convertView
						.findViewById(R.id.mp3_billboard_tv_1);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if ((mBillBoardList != null) && (mBillBoardList.size() > 0)) {
				InterestingBillBoard billboar = mBillBoardList.get(position);

				if (null != billboar) {
					// With a blank id, the default colour string is parsed as given. Otherwise the
					// stored colour gets a leading '#', so "FF8800" becomes "#FF8800". A null or
					// unparsable value falls back to a fixed colour.
					if ((null == billboar.getId())
							|| billboar.getId().equalsIgnoreCase("")) {
						try {
							holder.imageButton.setBackgroundColor(Color
									.parseColor(billboar.getDufaultColor()));
						} catch (Exception e) {
							holder.imageButton.setBackgroundColor(0xFF00FF00);
						}
					} else {
						String color = billboar.getColor();

						try {
							holder.imageButton.setBackgroundColor(Color
									.parseColor("#" + color));
						} catch (Exception e) {
							holder.imageButton.setBackgroundColor(0xFF00FF00);
						}
					}

					final String interestName = billboar.getName();

					if (null != interestName) {
						// For "Pop;Rock" the two parts fill both lines. A name without ';' goes
						// whole into the first line, and any parts after the second are not shown.
						final String[] tempStr = billboar.getName().split(";");

						int length = tempStr.length;
						if (length > 0) {
							if (length > 1) {
								holder.nameLine1.setText(tempStr[0]);
								holder.nameLine2.setText(tempStr[1]);
							} else {
								holder.nameLine1.setText(interestName);
							}
						} else {
							// Only reached when the name is made only of ';', since split then
							// returns no elements; an empty name gives one empty element.
							holder.nameLine1.setText(R.string.unknown);
							holder.nameLine2.setText("");
						}
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * An inner class, so it reaches the adapter's mContext and TAG; getView creates one task per
	 * bind, as an AsyncTask runs only once.
	 */
	class GetImageTask extends AsyncTask<Object, Void, Bitmap> {

		/**
		 * Both are set in doInBackground from the execute arguments and read back on the UI thread
		 * in onPostExecute, to check the row still shows this url.
		 */
		ImageView iv;
		String url;

		@Override
		protected Bitmap doInBackground(Object... params) {
			// Arguments come in the order getView passes them: the url first, then the target
			// ImageView.
			url = (String) params[0];
			iv = (ImageView) params[1];

			if ((null != url) && (!url.equalsIgnoreCase(""))) {
				try {
					return downloadImage(url);
				} catch (Resources.NotFoundException e) {
					// Failures are only printed, and the null result then clears the image in
					// onPostExecute.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result clears the image, leaving only the view background visible. A row
			// rebound to another url since keeps its own image.
			if (url.equals(iv.getTag())) {
				iv.setImageBitmap(result);
			}
		}

		/**
		 * Reads the url's content as a stream and decodes it through BitmapDrawable. A malformed
		 * url, or any other failure, decodes the bundled default_icon_music resource instead. The
		 * try catches every Exception, so the declared exceptions can only come from those
		 * fallback branches.
		 */
		public Bitmap downloadImage(String url) throws Resources.NotFoundException,
				IOException {

			Bitmap bitmap;
			try {
				InputStream in = (InputStream) new URL(url).getContent();
				BitmapDrawable db = new BitmapDrawable(in);
				in.close();
				bitmap = db.getBitmap();
			} catch (MalformedURLException e) {
				Log.e(TAG, "downloadImage url  is error");
				InputStream is = mContext.getResources().openRawResource(
						R.drawable.default_icon_music);
				byte[] bt = AppUtil.InputStreamTOByte(is);
				bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
			} catch (Exception e) {
				Log.e(TAG, "downloadImage   Bitmap  is failed");
				InputStream is = mContext.getResources().openRawResource(
						R.drawable.default_icon_music);
				byte[] bt = AppUtil.InputStreamTOByte(is);
				bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
			}

			return bitmap;
		}

	}
}
