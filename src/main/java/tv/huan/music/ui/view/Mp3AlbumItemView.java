/*
 * Builds an album grid cell from the mp3_item_focus_album layout and exposes its image, name and
 * singer views as public fields for callers to fill. Selection shows or hides an overlay layout
 * inside the cell.
 */
package tv.huan.music.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.huan.music.R;

public class Mp3AlbumItemView extends RelativeLayout {

	public LinearLayout layout;
	public ImageView mImageView;
	public TextView mName;
	public TextView mSingerName;
	private Context mContext;

	public Mp3AlbumItemView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public Mp3AlbumItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// With attachToRoot true the returned view is this cell itself, so the lookups below
		// search its newly inflated children.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.mp3_item_focus_album, this, true);
		layout = (LinearLayout) view
				.findViewById(R.id.mp3_item_focus_layout_album);
		mImageView = (ImageView) view
				.findViewById(R.id.mp3_item_focus_album_image);
		mName = (TextView) view.findViewById(R.id.mp3_item_focus_album_name);
		mSingerName = (TextView) view.findViewById(R.id.mp3_item_focus_album_singerName);
	}

	/**
	 * Sets this cell's own selected flag, shows the overlay only while selected, then lets super
	 * pass the state on to the children. INVISIBLE keeps the overlay's space, so the cell size
	 * does not change when selection moves.
	 */
	@Override
	public void dispatchSetSelected(boolean selected) {
		setSelected(selected);
		if (selected) {
			layout.setVisibility(VISIBLE);
		} else {
			layout.setVisibility(INVISIBLE);
		}
		super.dispatchSetSelected(selected);
	}
}
