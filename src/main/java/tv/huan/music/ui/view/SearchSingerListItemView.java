/*
 * Grid cell for a singer search result, made of a frame, an image and a name. Selection swaps the
 * frame background between a selector drawable and a transparent one and shows the name only while
 * selected. The views are private, so after inflation only selection changes the cell.
 */
package tv.huan.music.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.huan.music.R;

public class SearchSingerListItemView extends FrameLayout{
	private FrameLayout layout;
	private ImageView mImageView;
	private TextView mTextView;
	private Context mContext;
	
	
	public SearchSingerListItemView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public SearchSingerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot true makes view this cell, so the lookups below search its inflated
		// children.
		View view = LayoutInflater.from(mContext).inflate(R.layout.search_singer_list_item,this, true);
		layout = (FrameLayout) view.findViewById(R.id.search_singer_frame);
		mImageView = (ImageView) view.findViewById(R.id.search_singer_image);
		mTextView= (TextView) view.findViewById(R.id.search_singer_name);
	}
	
	
	 /**
	  * Sets this cell's own flag first, then swaps the background and the name's visibility. The
	  * name's own selected flag is set too, so any state-dependent text styling follows the cell,
	  * and super then passes the state to the children.
	  */
	 @Override
	    public void dispatchSetSelected(boolean selected) {
	        setSelected(selected);
	        if(selected)
	        {
	            layout.setBackgroundResource(R.drawable.gridview_selector);
	            mTextView.setVisibility(View.VISIBLE);
	            mTextView.setSelected(true);
	        }
	        else
	        { 
	            layout.setBackgroundResource(R.drawable.trans_window);
	            mTextView.setVisibility(View.INVISIBLE);
	            mTextView.setSelected(false);
	        }
	       
	        super.dispatchSetSelected(selected);
	    }
}
