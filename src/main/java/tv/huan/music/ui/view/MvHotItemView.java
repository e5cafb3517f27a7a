/*
 * Builds a grid cell from the mv_item_focus_hot layout and exposes image, name and singer views as
 * public fields for callers to fill. Selection toggles an overlay layout inside the cell.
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

public class MvHotItemView extends RelativeLayout {

	public LinearLayout layout;
	public ImageView mImageView;
	public TextView mName;
	public TextView mSingerName;
	private Context mContext;

	public MvHotItemView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public MvHotItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot true makes view this cell, so the lookups below search the views just
		// inflated into it.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.mv_item_focus_hot, this, true);
		layout = (LinearLayout) view.findViewById(R.id.mv_item_focus_layout_hot);
		mImageView = (ImageView) view.findViewById(R.id.mv_item_focus_hot_image);
		mName = (TextView) view.findViewById(R.id.mv_item_focus_hot_name);
		mSingerName = (TextView) view.findViewById(R.id.mv_item_focus_hot_singerName);
	}

	/**
	 * Sets this cell's own flag, shows the overlay only while selected, using INVISIBLE so the
	 * space stays reserved, then forwards the state to the children through super.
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
