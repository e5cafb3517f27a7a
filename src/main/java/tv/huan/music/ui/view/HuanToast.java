/*
 * Shows a centered toast whose body is the inflated huantoast layout. Each constructor builds that
 * view first and can then fill the message from a string or a string resource, and later text
 * changes go to the same TextView.
 */
package tv.huan.music.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import tv.huan.music.R;

public class HuanToast extends Toast {
	private static String TAG = "HuanToast";
	private TextView msgtv;
	private Context mContext;

	public HuanToast(Context context) {
		super(context);
		mContext = context;
		setupViews();
	}

	public HuanToast(Context context, String msg) {
		super(context);
		mContext = context;
		setupViews();
		msgtv.setText(msg);
	}

	public HuanToast(Context context, int resid) {
		super(context);
		mContext = context;
		setupViews();
		msgtv.setText(context.getResources().getString(resid));

	}

	/**
	 * Must run before any setText, because msgtv is only looked up here.
	 */
	private void setupViews() {
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.huantoast, null);
		setView(rootView);
		setGravity(Gravity.CENTER, 0, 0);
		msgtv = (TextView) rootView.findViewById(R.id.toast_msg);
	}

	public void setText(String message) {
		msgtv.setText(message);
	}

	/**
	 * Sends the text to the custom TextView, since the base Toast version works only with the view
	 * that makeText builds.
	 */
	@Override
	public void setText(int resid) {
		msgtv.setText(resid);
	}

}
