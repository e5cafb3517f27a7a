/*
 * Turns a share intent carrying the extras "type", "typeId" and "name" into a MusicPlayerActivity
 * launch, on first creation and again for each new intent. The launch uses REQUEST_SHARE, and this
 * activity finishes itself only when that request comes back with RESULT_SHARE. When it is
 * destroyed it stops the application's music player engine.
 */
package tv.huan.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.media.api.MyConstants;

public class ShareActivity extends Activity{

	/**
	 * Result code that makes this activity finish when it comes back for REQUEST_SHARE;
	 * VideoPlayerActivity sets it on back when its "share" extra is "ShareActivity".
	 */
	public static final int RESULT_SHARE = 5;
	public static final int REQUEST_SHARE = 4;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("ShareActivity", "onCreate......");
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share);

		StartHuanPlayer(getIntent());
	}


	@Override
	protected void onNewIntent(Intent intent) {
		Log.e("ShareActivity", "onNewIntent()=" + intent);
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls see this new share rather than
		// the one the activity was created with.
		setIntent(intent);
		StartHuanPlayer(intent);
	}

	/**
	 * Only types "7", "1" and "2" start the player; any other non-empty type sets
	 * MyConstants.isAppKey and then does nothing. getExtras() returns null for an intent with no
	 * extras, which is read as an empty bundle, so such an intent starts nothing.
	 */
	private void StartHuanPlayer(Intent intent){
		Log.e("ShareActivity", "StartHuanPlayer()");
		Bundle from = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		String targetType = from.getString("type");
		String sourceId = from.getString("typeId");
		String title = from.getString("name");

		if(targetType!= null && !"".equalsIgnoreCase(targetType)){
			MyConstants.isAppKey = true;
			Intent to;
			to = new Intent(ShareActivity.this,MusicPlayerActivity.class);		
			Bundle bundle = new Bundle();
			bundle.putString("showList","5");
			bundle.putString("title",title);
			bundle.putString("sourceId", sourceId);
			if(targetType.equalsIgnoreCase("7")){
				// Type "7" gets sourceType "9", while types "1" and "2" get sourceType "8"; all
				// three keep their type as targetType.
				bundle.putString("targetType", "7");
				bundle.putString("sourceType", "9");
				to.putExtras(bundle);
				startActivityForResult(to,REQUEST_SHARE);
			}else if(targetType.equalsIgnoreCase("1") || targetType.equalsIgnoreCase("2") ){
				bundle.putString("targetType", targetType);
				bundle.putString("sourceType", "8");
				to.putExtras(bundle);
				startActivityForResult(to,REQUEST_SHARE);
			}
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_SHARE:
			switch (resultCode) {
			case RESULT_SHARE:
				finish();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Any other request or result code leaves the activity open and only passes on to the
		// default handling.
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onDestroy() {
		try{
			// IllegalArgumentException from stop is swallowed so that super.onDestroy still runs.
			OnlineMusicApplication.getInstance().getMusicPlayerInterface().stop();
		}catch (IllegalArgumentException e) {
		}

		super.onDestroy();
	}
}
