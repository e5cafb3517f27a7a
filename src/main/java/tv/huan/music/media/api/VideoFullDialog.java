/*
 * Drives a full-screen TV control bar for video playback: a progress bar with elapsed and total
 * time, plus prev, play/pause, next, list and favourite buttons. It works on state owned by a
 * VideoListDialog and a PlayerEngineVideo, both handed in through setlistDialog. It shares
 * isPlaying, the static playing entries, the list view selection and the adapter with that dialog.
 * Each button gaining focus shows a small popup label beside it, and losing focus hides it. The
 * favourite button flips the entry's flag at once and sends an AsyncTask to the server, which
 * confirms or reverts the flag and edits the favourites list. setlistDialog and setShowList must
 * come before show(), because onStart and the click handlers use listDialog, video_player and
 * showList without null checks, inside catch blocks.
 */
package tv.huan.music.media.api;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import tv.huan.music.R;
import tv.huan.music.app.OnlineMusicApplication;
import tv.huan.music.bean.FavRspInfo;
import tv.huan.music.bean.PlayingEntry;
import tv.huan.music.bean.ResponseHeadInfo;
import tv.huan.music.manage.MusicDBInfoManage;
import tv.huan.music.manage.MusicDBInfoManageImpl;
import tv.huan.music.media.player.PlayerEngineVideo;
import tv.huan.music.ui.VideoPlayerActivity;
import tv.huan.music.ui.view.HuanToast;

public class VideoFullDialog extends Dialog implements View.OnClickListener, View.OnFocusChangeListener {
   public static String TAG="VideoFullDialog";
    private AppProgressBar video_process_1;
    private Context mContext;
    private TextView video_c1_stime, video_c1_etime;
    private ImageButton video_c1_prev, video_c1_play, video_c1_next, video_c1_list, video_c1_fav;
    /**
     * Created in onCreate; used by the favourite code to rewrite the entry's recent-MV record, but
     * only when such a record already exists.
     */
    public MusicDBInfoManage dbManage;
    private ImageButton[] imgbtn_array;
    /**
     * Source of the shared playback state: isPlaying, mPosition, savedPlayState, pList, the list
     * view and the adapter.
     */
    private VideoListDialog listDialog;
    /**
     * Set to the current time on DPAD_LEFT and DPAD_RIGHT, and to 0 on SPACE, MENU and BACK.
     */
    public long lastTime = 0;
    private HuanToast toast;
    //PopupWindow for button item
    View video_popunwindwow,main;
    PopupWindow pop;
    private PlayerEngineVideo video_player;
    /**
     * Whole seconds of the current position, derived in onUpdateProgress from a millisecond value.
     */
    private int seconds = 0;
    /**
     * Duration in milliseconds from the media player; stays 0 until the first progress update, so
     * the bar starts with a max of 0.
     */
    private int totalTime = 0;
    public int play = 0;

    /**
     * Set true when prev or next starts another track from this dialog.
     */
    public boolean startedTrack = false;
    /**
     * Replaced in onCreate by MyConstants.PLAY_STYLE at the index that getCurrentPlayerType
     * returns.
     */
    private int play_style = MyConstants.PLAY_STYLE_SEQUENCE_PLAY;   // play mode
    private int sCurrentPlayerType = 0;
    /**
     * currSelected is re-read from the engine's playlist on every prev or next click.
     */
    int lastPostion = 0, currSelected = 0;
    /**
     * Reset to 0 by every key event and every click.
     */
    private int timeTick = 0;
    /**
     * Passed to every add-or-remove favourite request.
     */
    private ResponseHeadInfo serverRspInfo = new ResponseHeadInfo();
    /**
     * playerList serves show lists "0" and "1", favPlayerList serves "2" and hisPlayerList serves
     * "3", as chosen in onStart.
     */
    private PlayerList playerList=null;
    private PlayerList favPlayerList = null;
    private PlayerList hisPlayerList = null;
    /**
     * showList picks which of the three lists this dialog works against; "2" is the code paired
     * with favPlayerList throughout.
     */
    private String hisshowList,showList;
    // screen size, used to place the button popup
    private int screenWidth,screenHeight;

    /**
     * Only stores the context; views, the popup and dbManage are built later in onCreate.
     */
    public VideoFullDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setHisshowList(String hisshowList){
        this.hisshowList = hisshowList;
    }
    public void setShowList(String showList){
        this.showList = showList;
    }

    public void setPlayerList(PlayerList playerList) {
        this.playerList = playerList;
    }

    public void setFavPlayerList(PlayerList favPlayerList) {
        this.favPlayerList = favPlayerList;
    }

    public void setHisPlayerList(PlayerList hisPlayerList) {
        this.hisPlayerList = hisPlayerList;
    }

    /**
     * setContentView must run before initComponent, because initComponent looks up every view by
     * id; the window spans the full width and wraps its content height.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_controler_1);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initComponent();
        dbManage = new MusicDBInfoManageImpl(mContext);

        // The mode index doubles as the index into PLAY_STYLE, so both arrays must line up entry
        // for entry.
        sCurrentPlayerType = getCurrentPlayerType();
        play_style = MyConstants.PLAY_STYLE[sCurrentPlayerType];

    }

    private void initComponent() {

        main = findViewById(R.id.fullmain);

       video_process_1 = (AppProgressBar) findViewById(R.id.video_process_1);
       video_c1_stime = (TextView) findViewById(R.id.video_c1_stime);
       video_c1_etime = (TextView) findViewById(R.id.video_c1_etime);
       video_c1_prev = (ImageButton) findViewById(R.id.video_c1_prev);
       video_c1_play = (ImageButton) findViewById(R.id.video_c1_play);	
       video_c1_next = (ImageButton) findViewById(R.id.video_c1_next);
       video_c1_list = (ImageButton) findViewById(R.id.video_c1_list);
       video_c1_fav = (ImageButton) findViewById(R.id.video_c1_fav);
       // The play button takes focus first, so the first focus change puts its popup label up.
       video_c1_play.requestFocus();

       video_c1_prev.setOnFocusChangeListener(this);
       video_c1_play.setOnFocusChangeListener(this);
       video_c1_next.setOnFocusChangeListener(this);
       video_c1_fav.setOnFocusChangeListener(this);
       video_c1_list.setOnFocusChangeListener(this);

       video_popunwindwow = LayoutInflater.from(mContext).inflate(R.layout.pop, null);
       // The popup is inflated once and reused for every button; only its text and position
       // change. Turning off its focusability keeps D-pad focus on the control buttons.
       pop = new PopupWindow(video_popunwindwow,WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT, true);
       pop.setFocusable(false);
       // Order here is the order in which the buttons get listeners and focus setup.
       imgbtn_array = new ImageButton[] { video_c1_prev, video_c1_play,
                video_c1_next,video_c1_list, video_c1_fav };
        setComponentListener();
    }

    /**
     * Makes every control button clickable through onClick and focusable for the D-pad. The bar's
     * max here is totalTime, which is still 0; onUpdateProgress sets the real duration later.
     */
    private void setComponentListener() {
        for (int i = 0; i < imgbtn_array.length; i++) {
            imgbtn_array[i].setOnClickListener(this);
             imgbtn_array[i].setFocusable(true);
        }
        // seekbar
        video_process_1.setMax(totalTime);
        video_process_1.setProgress(0);
        //combin button to group,it can be desc to next group with KEYORD_DPAD_UP
        setButtonNextFocusUpId();
    }

    /**
     * Prev and next read the index from this video_player but move through
     * listDialog.video_player, so both should be the same engine.
     */
    public void setlistDialog(VideoListDialog lstdialog, PlayerEngineVideo videoplayer){
        listDialog = lstdialog;
        video_player = videoplayer;
    }
    /**
     * combin button to group,it can be desc to next group with KEYORD_DPAD_UP
     */
    private void setButtonNextFocusUpId() {
        for (int i = 0; i < imgbtn_array.length; i++) {
            imgbtn_array[i]
                    .setNextFocusUpId(imgbtn_array[i].getId());
        }
    }

    /**
     * Linear search of MyConstants.PLAY_MODE for the application's current mode string. If
     * PLAY_MODE[2] matches, the loop breaks at 2 and returns 2; if nothing matches, ret ends at
     * the array length and falls back to 0.
     */
    private int getCurrentPlayerType(){
        int ret = 0;
        String playmode = OnlineMusicApplication.getInstance()
                .getmPlaymode();
        for (ret=0; ret<MyConstants.PLAY_MODE.length; ret++) {
            if (playmode.equals(MyConstants.PLAY_MODE[ret])) {
                break;
            }
        }
        if(ret>= MyConstants.PLAY_MODE.length){
            ret = 0;
        }
        Log.e(TAG,"@@@@@@@@@--playmode--"+playmode+"--i="+ret);
        return ret;
    }

    /**
     * MENU closes the dialog. Every handled key also resets timeTick, and the key is still passed
     * to the base Dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            Log.d(TAG,"onKeyDown(),enter...1234567");
            switch (keyCode) {
                case KeyEvent.KEYCODE_SPACE:
                    lastTime = 0;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    lastTime = System.currentTimeMillis();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    lastTime = System.currentTimeMillis();
                    break;
                case KeyEvent.KEYCODE_MENU:
                    lastTime = 0;
                    this.dismiss();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    lastTime = 0;
                    break;
            }
            timeTick = 0;
            Log.i(TAG, "timeTick-00000000000000000___________" + timeTick);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs for every key event, both down and up, before normal dispatch, so timeTick resets even
     * for keys that onKeyDown ignores.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        timeTick = 0;
        Log.i(TAG, "timeTick-dddddddddddddddddd___________" + timeTick);
        return super.dispatchKeyEvent(event);
    }
    /**
     * Dispatches on the clicked view's id. prev and next move the engine and keep the list
     * dialog's selection in step; play toggles pause; fav toggles the favourite; list swaps this
     * dialog for the list dialog.
     */
    @Override
    public void onClick(View v){
        timeTick = 0;
        Log.d(TAG,"onClick(),enter...");
        int id = v.getId();
        if (id == video_c1_prev.getId()) {
            Log.d(TAG, "onClick(),video prev");
            try {
                // When both this dialog and the list dialog show the favourites list "2", the
                // shared playing position moves back one before the bounds check. At index 0 it is
                // put back to 0 and a first-item toast ends the click.
                currSelected = video_player.mPlaylist.getSelectedIndex();
                 if (showList.equalsIgnoreCase("2") && showList.equalsIgnoreCase(listDialog.pList.getShowList())) {
                    VideoListDialog.playingEntry.setPosition(currSelected - 1);
                }
                if (currSelected == 0) {
                     if (showList.equalsIgnoreCase("2") && showList.equalsIgnoreCase(listDialog.pList.getShowList())) {
                        VideoListDialog.playingEntry.setPosition(currSelected);
                    }
                    showToast(R.string.first_data);
                    return;
                }
                //setPlay(1) -- clock ,play video form fullscreen
                listDialog.setPlay(1);
                startedTrack = true;
                //current playing index to be focus
                video_player.mPlaylist.setLastSelected(currSelected);

                listDialog.video_player.prev();
                if (listDialog.video_listv != null) {
                    listDialog.video_listv.setSelection(currSelected - 1);
                }
                listDialog.isPlaying = true;
            } catch (Exception e) {
                // Any exception from the engine or the list dialog leaves isPlaying false.
                listDialog.isPlaying = false;
                e.printStackTrace();
            }

        } else if (id == video_c1_play.getId()) {
            try {
                // Pausing shows the play icon and starting shows the pause icon, so the icon
                // always offers the opposite action.
                if (listDialog.isPlaying) {// press to pause
                    video_c1_play.setBackgroundResource(R.drawable.player_btn_selector);
                    ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText("暂停");
                    listDialog.video_player.pause();
                    listDialog.isPlaying = false;
                } else {// press to play
                    video_c1_play.setBackgroundResource(R.drawable.pause_btn_selector);
                    ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText("播放");
                    listDialog.video_player.play();
                    listDialog.isPlaying = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == video_c1_next.getId()) {
            try {
                // The end-of-list check depends on the list. For favourites shown in both dialogs,
                // it stops only when the playing entry's id matches favPlayerList at currSelected
                // and that index is the last one in the list dialog's favourites. Otherwise it
                // stops when currSelected + 1 equals the engine playlist size; with 5 items and
                // currSelected 4 it shows the last-item toast.
                currSelected = video_player.mPlaylist.getSelectedIndex();
                Log.i(TAG,"currSelected_________"+currSelected);
                Log.i(TAG,"video_player.mPlaylist.getPlayList().size()"+
                        video_player.mPlaylist.getPlayList().size());
               if(showList.equalsIgnoreCase("2")
                       && showList.equalsIgnoreCase(listDialog.pList.getShowList())){
                       // The favourites position moves ahead one before the check, and the check
                       // sets it back to currSelected when already at the end.
                       VideoListDialog.playingEntry.setPosition(currSelected + 1);
                       if (VideoListDialog.currPlayingEntry.getId()
                            .equalsIgnoreCase(favPlayerList.getPlayList().get(currSelected).getId()) &&
                               currSelected+1 == listDialog.favPlayerList.getPlayList().size()) {
                       Log.w(TAG, "onClick() already last music currSelected = " + currSelected);
                       VideoListDialog.playingEntry.setPosition(currSelected);
                       showToast(R.string.last_data);
                       return;
                    }
                }else if (currSelected + 1 == video_player.mPlaylist.getPlayList().size()){
                               Log.w(TAG, "onClick() already last music currSelected = " + currSelected);
                               showToast(R.string.last_data);
                               return;
                }
                startedTrack = true;

                listDialog.setPlay(1);//setPlay(1) -- clock ,play video form fullscreen
                // As with prev, the outgoing index is stored before next() runs, and the list view
                // then selects currSelected + 1.
                video_player.mPlaylist.setLastSelected(currSelected);

                listDialog.video_player.next();
                Log.i(TAG,"currSelected------------"+currSelected);
                if (listDialog.video_listv != null) {
                    listDialog.video_listv.setSelection(currSelected + 1);
                }
                // Set only when next went through, so a failed next leaves isPlaying false.
                listDialog.isPlaying = true;
            } catch (Exception e) {
                listDialog.isPlaying = false;
                e.printStackTrace();
            }
        } else if (id == video_c1_fav.getId()){
            try {
                // Across both branches the result is the same: if the engine's playlist is the
                // favourites list "2", the toggle is refused with a play-later toast, whatever
                // list this dialog shows. Otherwise getFavButton runs.
                if (showList.equalsIgnoreCase("2")){
                    if (showList.equals(video_player.mPlaylist.getShowList())){
                        showToast(R.string.fav_play_later);
                        return;
                    }
                    getFavButton();
                }else if(!showList.equalsIgnoreCase("2")){
                    if (video_player.mPlaylist.getShowList().equals("2")){
                        showToast(R.string.fav_play_later);
                        return;
                    }
                    getFavButton();
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (id == video_c1_list.getId()) {
            //show listplayer
            try {
                // This dialog is dismissed first, so only the list dialog stays on screen.
                if (isShowing()){
                    this.dismiss();
                }
                if (listDialog != null && !listDialog.isShowing()){
                    listDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * pseconds is the position in milliseconds: 125500 gives seconds 125 and the label "02:05".
     * The bar's max and progress both stay in milliseconds, while the end label gets whole seconds
     * through toTime.
     */
    public void onUpdateProgress(int pseconds) {
        Log.d(TAG,"updateprogress() enter...");

        seconds = pseconds / 1000;
        Log.d(TAG, "onUpdateProgress(),seconds = "+seconds);
        // The duration is fetched again on each update, so the max follows the current media
        // player after a track change.
        totalTime = video_player.mCurrentMediaPlayer.getDuration();
        if (video_process_1 != null) {
            video_process_1.setMax(totalTime);
        }
        Log.d(TAG, "onUpdateProgress(),totalTime = "+totalTime);
        StringBuilder mm = new StringBuilder();
        StringBuilder ss = new StringBuilder();
        // Minutes get a leading zero below 10 and are never wrapped into hours, so 3725 seconds
        // shows as "62:05".
        if ((seconds / 60) < 10){
            mm.append(0);
            mm.append(seconds/60);
        }else{
            mm.append((seconds / 60));
        }

        if ((seconds % 60) < 10) {
            ss.append(0);
            ss.append(seconds % 60);
        }else{
            ss.append(seconds % 60);
        }
        Log.i(TAG,"mm------------------"+mm);
        Log.i(TAG,"ss-------------------"+ss);

        // The labels change only once onCreate has built the views, which the bar's null check
        // stands in for.
        if (video_process_1 != null) {
            video_c1_stime.setText(mm + ":" + ss );
            video_process_1.setProgress(pseconds);
            video_c1_etime.setText(toTime(totalTime / 1000));
        }
    }

    /**
     * Formats whole seconds as mm:ss with the same padding as the elapsed label. For example, 65
     * gives "01:05" and 600 gives "10:00".
     */
    public String toTime(int time){
        StringBuilder mm = new StringBuilder();
        StringBuilder ss = new StringBuilder();
        if ((time / 60) < 10){
            mm.append(0);
            mm.append(time/60);
        }else{
            mm.append((time / 60));
        }

        if ((time % 60) < 10) {
            ss.append(0);
            ss.append(time % 60);
        }else{
            ss.append(time % 60);
        }
        return mm + ":" + ss;
    }

    /**
     * Checks views.isFocused() instead of the hasFocus argument. A focused button gets its label
     * and shows the popup at the focused view's left and top inside the fullmain layout. A button
     * losing focus hides the popup.
     */
    @Override
    public void onFocusChange(View views,boolean hasFocus){
        try {
            Log.e(TAG,"screenWidth is --------------"+screenWidth);
            Log.e(TAG,"screenHeight is ---------------"+screenHeight);
            if (views.isFocused()){
                switch (views.getId()){
                    case R.id.video_c1_prev:
                        ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_prev);
                        pop.update();
                        // Offsets are set only for 1280x720 (about 50 px down) and 1920x1080
                        // (about 80 px down); at any other screen size the text is updated but the
                        // popup is not shown.
                        if (screenWidth == 1280 && screenHeight == 720) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 3, main.findFocus().getTop() + 50);
                        }
                        if (screenWidth == 1920 && screenHeight == 1080) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 5, main.findFocus().getTop() + 80);
                        }
                        break;
                    case R.id.video_c1_play:
                       // The label follows listDialog.isPlaying at the moment focus arrives, not
                       // the icon that onClick set.
                       if (listDialog.isPlaying) {
                            ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_play);
                        } else {
                            ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_pause);
                        }
                        pop.update();
                        if (screenWidth == 1280 && screenHeight == 720) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 2, main.findFocus().getTop() + 50);
                        }
                        if (screenWidth == 1920 && screenHeight == 1080) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 4, main.findFocus().getTop() + 80);
                        }
                        break;
                    case R.id.video_c1_next:
                        ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_next);
                        pop.update();
                        if (screenWidth == 1280 && screenHeight == 720) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 3, main.findFocus().getTop() + 50);
                        }
                        if (screenWidth == 1920 && screenHeight == 1080) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 5, main.findFocus().getTop() + 80);
                        }
                        break;
                    case R.id.video_c1_fav:
                        // With no current entry, the fav button gets no popup at all; the flag is
                        // compared with the literal strings "true" and "false".
                        if (video_player.mCurrentMediaPlayer != null && video_player.mCurrentMediaPlayer.playlistEntry != null) {
                            if (video_player.mCurrentMediaPlayer.playlistEntry.getIsFavorite().equals("true")){
                                ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_fav);
                            }
                            if (video_player.mCurrentMediaPlayer.playlistEntry.getIsFavorite().equals("false")){
                                ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_no_fav);
                            }
                            pop.update();
                            if (screenWidth == 1280 && screenHeight == 720) {
                                pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 3, main.findFocus().getTop() + 50);
                            }
                            if (screenWidth == 1920 && screenHeight == 1080) {
                                pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft() + 5, main.findFocus().getTop() + 80);
                            }
                        }
                        break;
                    case R.id.video_c1_list:
                        ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText(R.string.pop_showlist);
                        pop.update();
                        if (screenWidth == 1280 && screenHeight == 720) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft(), main.findFocus().getTop() + 50);
                        }
                        if (screenWidth == 1920 && screenHeight == 1080) {
                            pop.showAtLocation((View) findViewById(R.id.fullmain), Gravity.TOP | Gravity.LEFT, main.findFocus().getLeft(), main.findFocus().getTop() + 80);
                        }
                        break;
                    default:
                        break;
                }
            }else{
                if (pop.isShowing()){
                    pop.dismiss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart(){
        try {
            // savedPlayState carries the play state handed over from the list dialog. It is read once and then
            // cleared, so a later onStart uses the live isPlaying value.
            if (listDialog.savedPlayState != null) {//get data
                listDialog.isPlaying = (Boolean) listDialog.savedPlayState.get("p_isPlaying");
                listDialog.savedPlayState = null;
            }
            // update ui
            if (listDialog.isPlaying) {// playing
                video_c1_play.setBackgroundResource(R.drawable.pause_btn_selector);
            } else {// is pause
                video_c1_play.setBackgroundResource(R.drawable.player_btn_selector);
            }
            // entry stays null when showList is none of the four codes or the chosen list is null;
            // favourites also need a non-empty list.
            PlayingEntry entry = null;
            if (showList.equals("0") || showList.equals("1")) {
                if (playerList != null) {
                    entry = playerList.getPlayList().get(listDialog.mPosition);
                }
            } else if (showList.equals("2")) {
                if (favPlayerList != null && favPlayerList.getPlayList().size()>0) {
                    entry = favPlayerList.getPlayList().get(listDialog.mPosition);
                }
            } else if (showList.equals("3")) {
                if (hisPlayerList != null) {
                    entry = hisPlayerList.getPlayList().get(listDialog.mPosition);
                }
            }
            // The fav icon follows the flag on the entry now playing, not the entry picked from
            // the list above.
            if (video_player.mCurrentMediaPlayer != null) {
                if (video_player.mCurrentMediaPlayer.playlistEntry.getIsFavorite().equalsIgnoreCase("true")) {
                    video_c1_fav.setBackgroundResource(R.drawable.fav2_btn_selector);
                } else {
                    video_c1_fav.setBackgroundResource(R.drawable.fav1_btn_selector);
                }
            }
            if (video_player.mCurrentMediaPlayer == null && video_player.mPlaylist == null) {
                return;
            }
            // applyFavChanges runs only when the playing entry's name matches the entry at the
            // list dialog's position and the list view exists.
            if (video_player.mCurrentMediaPlayer != null && video_player.mPlaylist != null && video_player.mCurrentMediaPlayer.playlistEntry.getName().equals(entry.getName())) {
                if (listDialog.video_listv != null) {
                    listDialog.applyFavChanges();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // super.onStart sits outside the try, so it runs even when the code above threw and was
        // caught.
        super.onStart();
    }

    /**
     * One HuanToast is created on first use and then reused, so a new message replaces the text of
     * the same toast.
     */
    private void showToast(int stringRes) {
        if (toast == null) {
            toast = new HuanToast(mContext);
        }
        toast.setText(stringRes);
        toast.show();
    }

    /**
     * Shows the play icon and clears isPlaying, but only once onCreate has built the buttons.
     */
    public void endUpdata(){
        try {
            if (video_c1_play != null) {
                video_c1_play.setBackgroundResource(R.drawable.player_btn_selector);
                listDialog.isPlaying = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Toggles favourite for the current entry: "1" adds it and "2" removes it on the server. The
     * local flag is flipped right away, before the task finishes, and a failure puts it back.
     * Returns false only when nothing is playing.
     */
    public Boolean getFavButton(){
        try {
            // Without a playing entry, nothing is sent and no flag changes.
            if ((video_player.mCurrentMediaPlayer == null || video_player.mCurrentMediaPlayer.playlistEntry == null)) {
                showToast(R.string.no_video_playing);
                return false;
            }

            // A favourite entry sends "2" and becomes "false"; any other entry sends "1" and
            // becomes "true". Each task is built before the flag flips, so it captures the same
            // entry.
            if (video_player.mCurrentMediaPlayer.playlistEntry.getIsFavorite().equalsIgnoreCase("true")) {
                Log.i(TAG,"showList-------------"+showList);
                VideoFavButtonTask videoFavButtonTask = new VideoFavButtonTask();
                String[] arrb = {video_player.mCurrentMediaPlayer.playlistEntry.getId(), "2"};
                videoFavButtonTask.execute(arrb);
                video_player.mCurrentMediaPlayer.playlistEntry.setIsFavorite("false");
                //关联上一曲和下一曲 设置fav状态
                VideoPlayerActivity.setmEntry(video_player.mCurrentMediaPlayer.playlistEntry);
                if (dbManage.getMvRecentListById(video_player.mCurrentMediaPlayer.playlistEntry.getId()) != null) {
                    dbManage.updateMvRecentById(video_player.mCurrentMediaPlayer.playlistEntry);
                }

            } else {
                VideoFavButtonTask videoFavButtonTask = new VideoFavButtonTask();
                String[] arrb = {video_player.mCurrentMediaPlayer.playlistEntry.getId(), "1"};
                videoFavButtonTask.execute(arrb);
                video_player.mCurrentMediaPlayer.playlistEntry.setIsFavorite("true");
                //关联上一曲和下一曲 设置fav状态
                VideoPlayerActivity.setmEntry(video_player.mCurrentMediaPlayer.playlistEntry);
                if (dbManage.getMvRecentListById(video_player.mCurrentMediaPlayer.playlistEntry.getId()) != null) {
                    dbManage.updateMvRecentById(video_player.mCurrentMediaPlayer.playlistEntry);
                }


            }

        }catch (Exception e){
            e.printStackTrace();
        }

        // Also reached after a caught exception, so true does not mean the request was sent.
        return true;
    }

    /**
     * Sets the pause icon without checking isPlaying, so callers use it when playback has started.
     * The fav icon is blue-style fav2 for "true" and fav1 otherwise.
     */
    public void updatePlayingButtons(){
        if (video_c1_play !=null){
            video_c1_play.setBackgroundResource(R.drawable.pause_btn_selector);

        }
        if (video_player.mCurrentMediaPlayer != null) {
            if (video_c1_fav != null) {//背景图标颜色 收藏了为蓝色
                if (video_player.mCurrentMediaPlayer.playlistEntry.getIsFavorite().equalsIgnoreCase("true")) {
                    video_c1_fav.setBackgroundResource(R.drawable.fav2_btn_selector);
                } else {
                    video_c1_fav.setBackgroundResource(R.drawable.fav1_btn_selector);
                }
            }

        }
    }

    /**
     * Runs one favourite add ("1") or remove ("2") request off the UI thread, taking the entry id
     * and the action code as its two string parameters.
     */
    class VideoFavButtonTask extends AsyncTask<String, MediaStore.Video, Boolean> {
        String id;
        String isfav;
        // the entry pressed, which stays the one updated if another MV starts meanwhile
        PlayingEntry favEntry = video_player.mCurrentMediaPlayer.playlistEntry;
        /**
         * Written on the worker thread in getfavdata and read in onPostExecute, where it picks the
         * failure message.
         */
        boolean overLimit = false;


        @Override
        protected Boolean doInBackground(String... arg0){

            id = arg0[0];
            isfav = arg0[1];
            // getfavdata returns false when the request fails or the server reports an error.
            if (getfavdata(id,isfav)){
                return true;
            }else {
                return false;
            }


        }

        @Override
        protected  void onPostExecute(Boolean result){
            if (result){
                if (isfav.equals("1")){
                    showToast(R.string.add_fav_success);
                    video_c1_fav.setBackgroundResource(R.drawable.fav2_btn_selector);
                    ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText("收藏");
                    //更新收藏列表数据
                    if (favPlayerList == null){
                        return;
                    }
                    // An add puts favEntry into favPlayerList only if no item already has its id,
                    // so repeated adds never duplicate it.
                    boolean isFlag = false;
                    for (int i=0; i<favPlayerList.getPlayList().size();i++){
                        PlayingEntry enPlayingEntry = favPlayerList.getPlayList().get(i);
                        System.out.println("enPlayingEntry.getId()" +"-----"+ enPlayingEntry.getId());
                        System.out.println("entry.getId()()" +"-----"+favEntry.getId());
                        if (enPlayingEntry.getId().equals(favEntry.getId())){
                            isFlag = true;
                            break;
                        }
                    }
                    if (!isFlag) {
                        favPlayerList.getPlayList().add(favEntry);
                        // The adapter is pointed at the edited list and refreshed only while this
                        // dialog shows the favourites list.
                        if (showList.equals("2")) {
                            listDialog.videoAdapter.setPlayList(favPlayerList);
                            listDialog.videoAdapter.notifyDataSetInvalidated();
                        }
                    }
                }
                if (isfav.equals("2")){
                    showToast(R.string.del_fav_success);
                    video_c1_fav.setBackgroundResource(R.drawable.fav1_btn_selector);
                    ((TextView) video_popunwindwow.findViewById(R.id.poptext)).setText("未收藏");
                    if (favPlayerList == null){
                        return;
                    }
                    // Removes the first entry whose id matches the one pressed. It breaks right
                    // after removing, so the index loop does not go on past a list that has just
                    // changed.
                    for (int i=0;i<favPlayerList.getPlayList().size();i++){
                        PlayingEntry entry = favPlayerList.getPlayList().get(i);
                        System.out.println("enPlayingEntry.getId()" +"-----"+ entry.getId());
                        System.out.println("entry.getId()()" +"-----"+favEntry.getId());
                        if (entry.getId().equals(favEntry.getId())){
                            favPlayerList.getPlayList().remove(entry);
                            if (showList.equals("2")) {
                                listDialog.videoAdapter.setPlayList(favPlayerList);
                                listDialog.videoAdapter.notifyDataSetInvalidated();
                            }
                            break;
                        }
                    }
                }
            }else{
                // Puts back the flag getFavButton flipped: a failed add ("1") sets "false", a
                // failed remove ("2") sets "true". The recent-MV record is updated only if one
                // exists.
                favEntry.setIsFavorite(isfav.equals("1") ? "false" : "true");
                if (dbManage.getMvRecentListById(id) != null) dbManage.updateMvRecentById(favEntry);
                if (isfav.equals("1")){
                    // A failed add shows the 999-limit message when the server flagged the limit,
                    // and the plain failure message otherwise.
                    showToast(overLimit ? R.string.fav_NumOverLimit_999 : R.string.add_fav_fail);
                }
                if (isfav.equals("2")){
                    showToast(R.string.del_fav_fail);
                }
            }
            super.onPostExecute(result);
        }

        /**
         * Returns false on any exception or when the server's optError is "true", and true
         * otherwise. numOverLimit only sets overLimit, so the limit message can appear only
         * together with a failure.
         */
        protected Boolean getfavdata(String id,String isFav) {
            FavRspInfo favRspInfo = new FavRspInfo();
            try {
                favRspInfo = OnlineMusicApplication.getInstance()
                        .getMusicNetInfoManage()
                        .addOrRemoveMVFavor(serverRspInfo, id,isFav);

                // The server reports the favourites limit (999); onPostExecute shows it on the UI
                // thread.
                if (favRspInfo.getNumOverLimit().equalsIgnoreCase("true")) {//超过999了
                    overLimit = true;
                }
                // The error flag makes the request a failure.
                if (!favRspInfo.getOptError().equalsIgnoreCase("true")) {//成功了

                } else {
                    Log.i(TAG,"get data error");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

    }

}
