/*
 * Builds a grid cell from the mv_item_focus_new layout and exposes its image, name and singer
 * views as public fields for callers to fill. An overlay layout is shown only while the cell is
 * selected.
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

public class MvNewItemView extends RelativeLayout {

	public LinearLayout layout;
	public ImageView mImageView;
	public TextView mName;
	public TextView mSingerName;
	public TextView mPlayCount;
	private Context mContext;

	public MvNewItemView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public MvNewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// With attachToRoot true, view is this cell, so the lookups below search the children just
		// inflated into it.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.mv_item_focus_new, this, true);
		layout = (LinearLayout) view.findViewById(R.id.mv_item_focus_layout_new);
		mImageView = (ImageView) view.findViewById(R.id.mv_item_focus_new_image);
		mName = (TextView) view.findViewById(R.id.mv_item_focus_new_name);
		mSingerName = (TextView) view.findViewById(R.id.mv_item_focus_new_singerName);
	}

	/**
	 * Marks this cell itself selected, toggles the overlay with INVISIBLE so the cell keeps its
	 * size, then lets super pass the state down to the children.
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
