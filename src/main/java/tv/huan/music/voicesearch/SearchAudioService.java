/*
 * Answers a voice search started by SearchAudioReceiver. onStart keeps the search terms from the
 * extras and installs a bind listener on the shared VoiceAudioBinderService instance. When that
 * listener fires, it registers the auth id and starts a SearchAudioRunnable thread. The runnable's
 * result arrives on myHandler, which hands the list and start-app info to the binder, then
 * unregisters and releases it. The terms are fields, so a later start overwrites those of an
 * earlier one.
 */
package tv.huan.music.voicesearch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.changhong.system.voice.search.audio.aidls.VoiceAudioSearchMusic;
import com.changhong.system.voice.search.audio.aidls.VoiceStartAudioApp;
import com.changhong.system.voice.search.audio.binder.IVoiceAudioBinderListener;
import com.changhong.system.voice.search.audio.binder.VoiceAudioBinderService;

import java.util.ArrayList;

public class SearchAudioService extends Service {

	private static final String TAG = "SearchVideoService";
	private static final String AUTHID = "YOUR_AUTH_ID";
	private static final String TYPE = "type";
	private static final String PARAM1 = "param1";
	private static final String PARAM2 = "param2";
	private VoiceAudioBinderService mBinder;
	private String mSong = "";
	private String mSinger = "";
	private String mType = "";
	private boolean mTimeOut = false;

	/**
	 * Starts the search whenever a binder instance exists, whatever isBinded reports; a
	 * RemoteException from registering skips the search.
	 */
	private IVoiceAudioBinderListener mylistener = new IVoiceAudioBinderListener() {

		@Override
		public void onBinded(Context context, boolean isBinded) {
			Log.d("voicebinder", "IVoiceBinderListener is " + isBinded);
			if (mBinder != null) {
				try {
					mBinder.registerApplication(AUTHID);
					searchAudioList();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent does nothing. mType is read but used only for logging.
		if (intent != null) {
			mType = intent.getStringExtra(TYPE);
			mSong = intent.getStringExtra(PARAM1);
			mSinger = intent.getStringExtra(PARAM2);
			SearchCommonData.LOG(TAG, "type is " + mType);
			SearchCommonData.LOG(TAG, "song is " + mSong);
			SearchCommonData.LOG(TAG, "singer is " + mSinger);
			mBinder = VoiceAudioBinderService.getInstance(getBaseContext());
			mBinder.setBindedListener(mylistener);
		}
	}

	/**
	 * Starts the worker thread and schedules searchTimeOut 15000 ms later, first removing any
	 * pending one so at most one is queued.
	 */
	private Thread searchAudioList() {
		SearchAudioRunnable searchRunnable = new SearchAudioRunnable(getBaseContext(), mSong,
				mSinger, myHandler,SearchCommonData.PLATFORM_AUDIO_JUJING);
		Thread th = new Thread(searchRunnable);
		SearchCommonData.LOG(TAG, "thread is start");
		th.start();
		myHandler.removeCallbacks(searchTimeOut);
		myHandler.postDelayed(searchTimeOut, 15000);
		return th;
	}

	/**
	 * Created without a Looper, so it uses the thread that builds the service, and handleMessage
	 * runs there.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			SearchCommonData.LOG(TAG, "msg.what = " + msg.what);
			// Only msg.obj is used; a null payload is ignored and the binder is left registered.
			SearchAudioData searchData = (SearchAudioData) msg.obj;
			if (searchData != null) {
				ArrayList<VoiceAudioSearchMusic> medialist = searchData.getMediaList();
				VoiceStartAudioApp startApp = searchData.getStartApp();
				printInfo(medialist);
				printStartApp(startApp);
				try {
					// The list goes to the binder before the auth id is unregistered and the
					// binder released; a null list is passed on as is.
					mBinder.setEpgList(medialist, startApp);
					mBinder.unRegister(AUTHID);
					mBinder.release();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	};

	Runnable searchTimeOut = new Runnable() {

		@Override
		public void run() {
		}
	};

	/**
	 * Logs each result's fields through SearchCommonData.LOG, so nothing is written while debug is
	 * false.
	 */
	private void printInfo(ArrayList<VoiceAudioSearchMusic> list) {
		if (list == null) {
			SearchCommonData.LOG(TAG, "media is null");
			return;
		}

		SearchCommonData.LOG(TAG, "media list size is " + list.size());

		for (int i = 0; i < list.size(); i++) {
			SearchCommonData.LOG(TAG, "*******************   " + i + "   ************");
			SearchCommonData.LOG(TAG, "*******************   getSong "
					+ list.get(i).getSong() + "   ************");
            SearchCommonData.LOG(TAG, "*******************   getSinger "
                    + list.get(i).getSinger() + "   ************");
			SearchCommonData.LOG(TAG, "*******************   getPlayurl "
					+ list.get(i).getPlayurl() + "   ************");
			SearchCommonData.LOG(TAG, "*******************   getDesc "
					+ list.get(i).getDesc() + "   ************");
			SearchCommonData.LOG(TAG, "*******************   getAlbum "
					+ list.get(i).getAlbum() + "   ************");
			SearchCommonData.LOG(TAG, "********************************************");
		}
	}

	private void printStartApp(VoiceStartAudioApp app) {
		if (app == null) {
			return;
		}

		SearchCommonData.LOG(TAG, "---------------------------------");
		SearchCommonData.LOG(TAG, "getAction = " + app.getAction());
		SearchCommonData.LOG(TAG, "getActivity = " + app.getActivity());
		SearchCommonData.LOG(TAG, "getAppName = " + app.getAppName());
		SearchCommonData.LOG(TAG, "getAuthId = " + app.getAuthId());
		SearchCommonData.LOG(TAG, "getPackageName = " + app.getPackageName());
		SearchCommonData.LOG(TAG, "getPlayMode = " + app.getPlayMode());
		SearchCommonData.LOG(TAG, "getStartMode = " + app.getStartMode());
		SearchCommonData.LOG(TAG, "---------------------------------");
	}
}
