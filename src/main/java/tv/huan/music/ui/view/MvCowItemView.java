/*
 * Builds a grid cell from the mv_item_focus_cow layout and exposes its image and name views as
 * public fields for callers to fill. It shows its overlay layout only while the cell is selected.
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

public class MvCowItemView extends RelativeLayout {

	public LinearLayout layout;
	public ImageView mImageView;
	public TextView mName;
	private Context mContext;

	public MvCowItemView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public MvCowItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot true makes view this cell itself, so the lookups search its inflated
		// children.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.mv_item_focus_cow, this, true);
		layout = (LinearLayout) view.findViewById(R.id.mv_item_focus_layout_cow);
		mImageView = (ImageView) view.findViewById(R.id.mv_item_focus_cow_image);
		mName = (TextView) view.findViewById(R.id.mv_item_focus_cow_name);
	}

	/**
	 * Selects this cell itself, shows the overlay only when selected, with INVISIBLE keeping its
	 * space, then passes the state to the children through super.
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
