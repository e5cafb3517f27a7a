/*
 * Custom progress bar built from two stacked images inflated from a layout: a back image for the
 * full range and a front image whose right padding shrinks as progress grows. The XML constructor
 * inflates the layout and adds it so that it fills the bar. setMax and setProgress keep progress
 * within 0..max, and the front image stays hidden while progress is 0.
 */
package tv.huan.music.media.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tv.huan.music.R;

public class AppProgressBar extends LinearLayout {
	
	private int mMax=100;
    private int mProgress=0;
    
    private ImageView pro_back;
    private ImageView pro_front;
    
    public  AppProgressBar(Context context,AttributeSet attrs){
    	super(context,attrs);
    	View view = setupViews(context);
    	LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(
    			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    	addView(view,layout);
    }  
		
    private View setupViews(Context context) {
    	
    	FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.appprogressbar, null);
    	
        pro_back = (ImageView)view.findViewById(R.id.appprogressbar_back);
        pro_front = (ImageView)view.findViewById(R.id.appprogressbar_front);
        
        // mProgress is still 0 while the constructor runs, so the front image always starts
        // hidden.
        if(mProgress == 0){
        	pro_front.setVisibility(View.INVISIBLE);
        }
        return view;
      }
    
    public void setMax(int max){
    	// Zero or negative maxima are ignored, so the later division by mMax never divides by
    	// zero.
    	if(max>0){
        	mMax=max;
        }
    }
    
    public void setProgress(int pro){
    	// Values outside 0..mMax are dropped silently, leaving the previous progress and padding
    	// in place.
    	if(pro>=0&&pro<=mMax){
        	mProgress=pro;
        	if(mProgress > 0){
        		pro_front.setVisibility(View.VISIBLE);
        		// Example: back width 400, progress 25 of 100 gives right padding 300. Before
        		// layout getWidth() is 0, so the padding is 0.
        		pro_front.setPadding(0,0,pro_back.getWidth()*(mMax-mProgress)/mMax,0);
            	pro_front.requestLayout();
        	}else{
        		pro_front.setVisibility(View.INVISIBLE);
        	}
        }
    }
}
