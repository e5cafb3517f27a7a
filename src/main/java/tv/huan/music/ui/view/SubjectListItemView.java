/*
 * Grid cell for a subject list entry, holding an image, a name and a singer text view privately.
 * Only the overlay layout changes afterwards, and it is visible just while the cell is selected.
 */
package tv.huan.music.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.huan.music.R;

public class SubjectListItemView extends FrameLayout{

	private LinearLayout layout;
	private ImageView mImageView;
	private TextView mTextView;
	private TextView singerTextView;
	private Context mContext;
	
	
	public SubjectListItemView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
	}

	public SubjectListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		// With attachToRoot true, view is this cell, so the lookups below search the children just
		// inflated into it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.music_subject_list_item,this, true);
		layout = (LinearLayout) view.findViewById(R.id.mvtopiclayout);
		mImageView = (ImageView) view.findViewById(R.id.mvtopicimage);
		mTextView= (TextView) view.findViewById(R.id.mvtopicname);
		singerTextView = (TextView) view.findViewById(R.id.singerName);
	}
	
	
	 /**
	  * Sets this cell's own selected flag, shows the overlay only when selected, using INVISIBLE
	  * so the cell keeps its size, then passes the state to the children through super.
	  */
	 @Override
	    public void dispatchSetSelected(boolean selected) {
	        setSelected(selected);
	        if(selected)
	        {
	            layout.setVisibility(View.VISIBLE);
	        }
	        else
	        {
	            layout.setVisibility(View.INVISIBLE);
	        }
	       
	        super.dispatchSetSelected(selected);
	    }
}
