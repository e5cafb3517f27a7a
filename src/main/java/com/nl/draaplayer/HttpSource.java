/*
 * Serves media bytes to the player from a local file or from an http or https URL. URLs are
 * downloaded on a background thread, either into an in-memory ring buffer or into a cache file
 * whose downloaded ranges are tracked in a side .cfg profile. HttpSource forwards every call to
 * SourceMannager, which owns one HttpDownLoadThread. That thread loops through connecting, opening
 * the cache, answering a pending seek and downloading a chunk, while the player calls receive,
 * SeekTo, Start, Pause and Stop. Both sides share the thread's positions, flags and buffers under
 * the single mLock and hand off through mSeekCondition and mDownloadCondition. The required order
 * is open, then an optional setBufSize, then Start or Pause; seeks are accepted only while paused.
 */
package com.nl.draaplayer;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.nio.channels.ClosedChannelException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.ConnectionClosedException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each overridden or public method checks mSourceMannager and returns a fixed fallback (0, -1,
 * false or 1203) until open has succeeded, so calls made before that never reach a thread.
 */
public class HttpSource extends DraPlayerSource {
    /**
     * Used for both setConnectTimeout and setReadTimeout, so a connect or a single stalled read
     * gives up after 2000 ms with an InterruptedIOException; each such timeout costs one unit of
     * mConenctionTimeoutRetryCnt.
     */
    private static final int mConnectTimeOutInterval = 2000;   // 链接超时的时间间隔
    private static final String TAG = "HttpSource";
    /**
     * Default length of mhttpDownloadBuf in bytes. Without a cache it is the whole ring buffer;
     * with a cache it caps each read, and it is also the look-ahead passed to
     * needNotifyBufFinished and the amount seekResponseLocked compares the ready bytes after a
     * seek target against.
     */
    private static final int mnNumBytesofHttpDownLoadBufSizeDefault = 1000000;
    /**
     * Start value of the counter that throttles notifyBufEmpty in receive; the traces there show
     * how many consecutive empty reads pass between notifications in each mode.
     */
    private static final int mNotifyRepeatCntDefault = 5;
    /**
     * Lower bound on the length requested from the http stream in cache mode: when available()
     * reports fewer bytes, the read still asks for 512 and blocks until at least one arrives.
     */
    private static final int mnMinDownloadSize = 512;

    /**
     * Stays null until open constructs it without an exception; a failed open sets it back to
     * null.
     */
    private SourceMannager mSourceMannager;
    private DraPlayer mPlayer;

    /**
     * One lock for all shared state, taken both by player-facing calls and by the download loop.
     * Methods whose names end in Locked are entered with it held and return with it held,
     * releasing it only around blocking network work, sleeps and notify calls so the other side
     * can make progress.
     */
    final Lock mLock = new ReentrantLock();
    /**
     * SeekTo waits on this until seekResponseLocked clears mbSeekPresent or Stop resets the
     * thread; every resolution path in seekResponseLocked signals it.
     */
    Condition mSeekCondition = mLock.newCondition();
    /**
     * Signalled after a blocking download read ends or is given up, and by Stop and
     * StopDownloadLocked; SeekTo waits on it after disconnecting, so it registers a seek only once
     * no read is in flight.
     */
    Condition mDownloadCondition = mLock.newCondition();

    /** 超时重试逻辑：
     * 1.mConenctionTimeoutRetryThreldhold是超时重试次数的阈值，默认为int型的正数最大值
     * 2.每次链接和每次下载的超时时间间隔为mConnectTimeOutInterval毫秒
     * 3.每次超时mConenctionTimeoutRetryCnt减1，成功后恢复为阈值；不大于0时报告超时，并重新设置为阈值
     */
    private int mConenctionTimeoutRetryThreldhold = Integer.MAX_VALUE;
    /**
     * Worked example: after setConenctionTimeout(6) the threshold is 3; three timeouts in a row
     * take the count to 2, 1 and 0, and at 0 the failure is reported and the count goes back to 3.
     * With the default Integer.MAX_VALUE the report is practically never reached.
     */
    private int mConenctionTimeoutRetryCnt = Integer.MAX_VALUE;
    /**
     * Pending seek request, set to true only in SeekTo. While it is true the connection, cache and
     * download steps return without work, receive throws and Start refuses; seekResponseLocked,
     * SeekTo itself or Stop clear it.
     */
    private boolean mbSeekPresent = false;
    /**
     * Target byte offset of the pending seek; it is consulted only while mbSeekPresent is true.
     */
    private long mlSeekPos = 0;
    /**
     * Copied into a new array when run first leaves IDLE; setBufSize refuses changes while the
     * thread is in START or PAUSE.
     */
    private int mnNumBytesofHttpDownLoadBufSize;
    /**
     * Counts down across consecutive empty receive calls so notifyBufEmpty fires on the first
     * empty call and then only periodically; any successful read puts it back to the default.
     */
    private int mSendEmptyFlagRepeatCnt;
    private int mSendFullFlagRepeatCnt;
    /**
     * May be null; every use checks it first. It is assigned under mLock and called by the
     * download thread while the lock is held, with an integer percentage and, in cache mode, the
     * block list.
     */
    public  OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Holds the media and cache paths plus the cache file handles and owns the single download
     * thread; its methods only forward to that thread, whose fields hold the real state.
     */
    private class SourceMannager {                         // 缓存管理类
        /**
         * For a local source this is the media file itself, opened read-only; for an http source
         * with a cache path it is the file that downloaded bytes are written into.
         */
        private File mCacheFile;                           // 缓存文件对象
        /**
         * Side profile at the cache path plus .cfg that records which ranges are downloaded. A
         * full-length cache file without it is read as a finished download, which is why it is
         * deleted on completion.
         */
        private File mCacheConfigFile;
        /**
         * Shared by receive on the player thread and by the download loop; every read and every
         * write seeks first, under mLock, because the file pointer is common to both.
         */
        private RandomAccessFile mCacheFileStream;         // 缓存文件读写对象
        private String mMediaPath;                         // 媒体路径
        private String mCachePath;                         // 缓存路径
        /**
         * Decided once in the constructor from the path prefix; false means the path is opened as
         * a local file.
         */
        private boolean mbIsHttpSource = false;            // 是否通过http播放的标志
        /**
         * Created and started by the constructor and never replaced, so one SourceMannager serves
         * one media path.
         */
        private HttpDownLoadThread mDownloadThread;        // 媒体下载链接对象+数据读取缓存线程

        /**
         * A null mCachePath selects the in-memory ring buffer for http sources, a non-null one the
         * cache file. The IllegalArgumentException for a null media path is thrown before any
         * thread exists, and open catches it.
         */
        SourceMannager(String strMediaPath, String strCachePath) {
            mCachePath = strCachePath;
            mMediaPath = strMediaPath;
            mDownloadThread = null;
            if (mMediaPath == null) {                                                  // 判断媒体路径是否合法
                DraPlayerLog.e(TAG, "empty media path");
                throw new IllegalArgumentException("empty media path");
            } else {
                DraPlayerLog.v(TAG, "media path = " + mMediaPath);
                DraPlayerLog.v(TAG, "cache path = " + mCachePath);
                if (mMediaPath.startsWith("http://") || mMediaPath.startsWith("https://")) { // 判断是否为网络播放
                    mbIsHttpSource = true;
                }
            }

            // The thread starts at once but only sleeps in 20 ms steps until Start or Pause moves
            // it out of IDLE, which leaves room for setBufSize and setOnBufferingUpdateListener
            // first.
            mDownloadThread = new HttpDownLoadThread();
            mDownloadThread.start();
        }

        public float getDownloadPercent() {
            return mDownloadThread.getDownloadPercent();
        }

        public boolean needAutoPause() {
            return mDownloadThread.needAutoPause();
        }

        /**
         * Accepted only while the thread is not alive, in practice before the first Start or
         * Pause; the new size matters because run allocates mhttpDownloadBuf lazily on its first
         * non-idle pass. Sizes of zero or less keep the current value.
         */
        public void setBufSize(int size) {
            HttpSoureLog("setBufSize enter");
            mLock.lock();
            if (mDownloadThread.IsAlive() == true) {
                mLock.unlock();
                // The lock is released before sendMessage, so the player handles the message
                // without mLock held.
                mPlayer.sendMessage(1207, "set buf function can only excution berfore start ");
            } else {
                if (size > 0) {
                    mnNumBytesofHttpDownLoadBufSize = size;
                }
                HttpSoureLog("mnNumBytesofHttpDownLoadBufSize=" + mnNumBytesofHttpDownLoadBufSize);
                mLock.unlock();
                HttpSoureLog("setBufSize exit");
            }
        }

        public int receive(byte[] buf, int offset, int byteCount) {
            return mDownloadThread.receive(buf, offset, byteCount);
        }

        public int seek(long seekPos, long timeout) {
            return mDownloadThread.SeekTo(seekPos, timeout);
        }

        public long getStreamSize() {
            return  mDownloadThread.getStreamSize();
        }

        public void stop() {
            mDownloadThread.Stop();
        }

        public void pause() {
            mDownloadThread.Pause();
        }

        public void start() {
            mDownloadThread.Start();
        }

        /**
         * Background loop that owns the connection, the download buffer and all read and write
         * positions. Player-side calls and the loop in run meet only through mLock and the two
         * conditions.
         */
        private class HttpDownLoadThread extends Thread {
            /**
             * Only suppresses repeated end-of-data log lines; it is set on the first read that
             * finds the end and cleared when data is returned again.
             */
            private boolean mbReceiveEnd = false;
            STATE mhttpDownloadState = STATE.IDLE;
            /**
             * Wraps the connection's stream with an internal buffer as large as mhttpDownloadBuf;
             * Stop and StopDownloadLocked close it.
             */
            private BufferedInputStream mhttpBufInpStream;    // http链接http源数据读取对象
            private HttpURLConnection mhttpConnection;        // http链接对象
            /**
             * Ring buffer of unread bytes when there is no cache path; in cache mode only a
             * scratch array that each read fills from index 0 before the bytes go to the cache
             * file.
             */
            private byte[] mhttpDownloadBuf;
            /**
             * File offset of the next byte to download; it becomes the start of the Range header
             * on reconnect and, in ring mode, lies one past the last buffered byte.
             */
            private long mlDownLoadPos = 0;                   // 下载的位置
            /**
             * Offset the next receive reads from in the cache or local file. In ring mode it is
             * changed only by seeks; in cache mode the download loop compares it with the block
             * map to move downloading to where playback is.
             */
            private long mlFileReadPos = 0;                   // 读取的位置
            /**
             * Number of unread bytes in the ring buffer, from 0 up to its length; 0 means empty
             * and equal to the length means full.
             */
            private int mnReadBytes = 0;
            /**
             * Index of the oldest unread byte in the ring buffer; receive advances it with
             * wrap-around and the writer places new bytes mnReadBytes positions after it.
             */
            private int mnReadOffset = 0;
            /**
             * Total file length: the local file's length, or the Content-Length of the first http
             * response. Zero means not yet known, and Stop sets it back to 0.
             */
            private long mlFileTotalSize = 0;                 // 文件的总长度
            /**
             * True only while a read runs with mLock released; SeekTo checks it to decide whether
             * it must break the read and wait on mDownloadCondition.
             */
            private boolean mbIsDownling = false;             // 线程是否正在下载的标志
            /**
             * Clearing this is how the code asks for a reconnection: on the next pass run calls
             * creatConectionLocked, which sends a new request starting at mlDownLoadPos.
             */
            private boolean mbConnectionCreated = false;      // http链接创建的标志
            /**
             * True once the local file or cache file is open; receive returns 0 until then in
             * those modes, and clearing it after a failed write makes the next pass recreate the
             * cache.
             */
            private boolean mbCacheFileCreated = false;       // 缓存文件是否创建的标志
            /**
             * Block map of the cache file, loaded from or saved to the .cfg file; it stays null
             * for local files and in ring mode.
             */
            private DraPlayer.DownloadCfg mDownloadCfg = null;     // 下载缓存配置文件对象
            /**
             * Ring mode only: the http stream has ended. creatConectionLocked then stops
             * reconnecting and receive returns -1 once the buffer is drained; a ring-mode seek
             * clears it.
             */
            private boolean mbhttpEof = false;                // http播放时，http链接是否读到文件结尾的标志
            /**
             * Nothing more will be downloaded: set for local files, for a complete cache and by
             * StopDownloadLocked. downloadLocked then only idles, and needAutoPause turns false
             * for a cache-backed stream.
             */
            private boolean mbDownloadEnd = false;
            /**
             * Makes creatConectionLocked send notifyBufEmpty on the first connection attempt only;
             * reconnections after seeks or errors do not.
             */
            private boolean mbFirstConnection = true;

            /* 线程的四种状态:
             * 1、IDLE: 对象刚构造，线程已启动，没有执行任何操作
             * 2、START: 线程正常下载数据，不能seek
             * 3、PAUSE: 可以seek，seek被执行之前必须pause
             * 4、STOP: 线程退出
             */
            public boolean IsStopped() {
                return mhttpDownloadState == STATE.STOP;
            }

            public boolean IsPaused() {
                return mhttpDownloadState == STATE.PAUSE;
            }

            public boolean IsStarted() {
                return mhttpDownloadState == STATE.START;
            }

            public boolean IsAlive(){
                // Alive means START or PAUSE; IDLE and STOP both count as not alive, which lets
                // setBufSize work before the first Start and makes run exit after Stop.
                return ((mhttpDownloadState != STATE.STOP) && (mhttpDownloadState != STATE.IDLE));
            }

            /**
             * Ends downloading without stopping the thread: the state stays START or PAUSE, so
             * receive keeps serving what is already buffered or cached, while mbDownloadEnd blocks
             * further connections and reads. Waiters on mDownloadCondition are woken so SeekTo
             * does not keep waiting on an abandoned read.
             */
            public void StopDownloadLocked() {
                HttpSoureLog("Stop download enter");
                mbDownloadEnd = true;
                if (mhttpConnection != null) {
                    mhttpConnection.disconnect();
                }

                if (mhttpBufInpStream != null) {
                    try {
                        mhttpBufInpStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                mDownloadCondition.signalAll();
                HttpSoureLog("Stop download out");
            }

            /**
             * Read without mLock; it returns 0 until the first connection or local open has set
             * the size, and again after Stop.
             */
            public long getStreamSize() {
                return  mlFileTotalSize;
            }

            /**
             * True for an http stream without a cache path in every case, and for one with a cache
             * path until its download is finished; false for local files.
             */
            public boolean needAutoPause() {
                boolean bNeedAutoPause = false;
                mLock.lock();

                if (mbIsHttpSource == true && mCachePath == null) {
                    bNeedAutoPause = true;
                } else if(mbIsHttpSource == true && mbDownloadEnd == false) {
                    bNeedAutoPause = true;
                }
                mLock.unlock();
                return bNeedAutoPause;
            }

            /**
             * Opens the http request for mlDownLoadPos onward. It drops mLock for the network work
             * so receive and SeekTo are not blocked, and on success stores the connection and
             * stream and sets mbConnectionCreated. Failures either stop the thread, end the
             * download, or simply return so run retries on its next pass.
             */
            private void creatConectionLocked() {
                // Nothing to do for local files, after the stream or the download has ended, when
                // a connection is already open, or outside START and PAUSE.
                if (IsAlive() == false || mbIsHttpSource == false  || mbhttpEof == true || mbDownloadEnd ==true || mbConnectionCreated == true) {
                    return;
                }

                // Drops a connection left over from before a seek or a failed read, so only one
                // request is open at a time.
                if (mhttpConnection != null) {                 // 如果已经创建了链接，则先关掉之前的链接，然后再重建
                    mhttpConnection.disconnect();
                }

                if (mMediaPath == null) {                                         // 判断媒体路径是否合法
                    Stop();
                    mLock.lock();
                    DraPlayerLog.e(TAG, "no media path set before");
                    mPlayer.sendMessage(1200, "no media path set before");
                    return;
                }

                // A pending seek goes first; seekResponseLocked runs later in the same pass and
                // may reset the positions this request will use.
                if (mbSeekPresent == true) {
                    DraPlayerLog.i(TAG, "creatConection is interuppt by seek action");
                    return;
                }

                URL httpUrl;
                HttpURLConnection conn = null;
                BufferedInputStream inputStream = null;
                boolean shoulNotfyEmptyFlag = false;
                // Copy of the path taken while the lock is still held, used once the lock is
                // released.
                String strTempMediaPath = String.copyValueOf(mMediaPath.toCharArray());
                try {
                    // Only the first connection of an http source triggers the empty-buffer
                    // notification; the flag is consumed here under the lock and the notify call
                    // happens after unlocking.
                    if (mbIsHttpSource == true && mbFirstConnection == true) {
                        shoulNotfyEmptyFlag = true;
                        mbFirstConnection = false;
                    }
                    // From here to the matching lock, or to the lock inside each catch, mLock is
                    // not held; every exit path takes it again because the caller expects to hold
                    // it.
                    mLock.unlock();

                    // Stop may have run while the lock was released; then no request is made and
                    // conn stays null, which the check after the try turns into a plain return.
                    if (IsAlive() == true) {
                        if (shoulNotfyEmptyFlag == true) {
                            notifyBufEmpty();
                        }

                        httpUrl = new URL(strTempMediaPath);         // 根据媒体路径初始化url对象

                        conn = (HttpURLConnection)httpUrl.openConnection();       // 初始化http链接对象

                        conn.setConnectTimeout(mConnectTimeOutInterval);          // 设置链接的超时和读超时
                        conn.setReadTimeout(mConnectTimeOutInterval);

                        // Example: with a known total of 1000 bytes and 400 already downloaded,
                        // the header is bytes=400-999 and the response should report 600 bytes.
                        if (mlFileTotalSize > 0) {                  // 如果不是第一次创建http链接，则从下载的位置处继续下载
                            conn.setRequestProperty("Range", "bytes=" + mlDownLoadPos + "-" + (mlFileTotalSize - 1));
                        }
                        // getInputStream sends the request and waits for the response; connection
                        // failures and error responses surface here as the exceptions caught
                        // below.
                        inputStream = new BufferedInputStream(conn.getInputStream(), mhttpDownloadBuf.length ); // 初始化http链接的读取对象
                    }

                    mLock.lock();
                    // A successful connect restores the full retry budget.
                    mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;

                } catch (MalformedURLException e) {            // url无效
                    if (conn != null) {
                        conn.disconnect();
                    }

                    Stop();

                    DraPlayerLog.e(TAG, "invalid media path, reason=" + e.getMessage());
                    mLock.lock();
                    mPlayer.sendMessage(1200, "No media path, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                } catch (InterruptedIOException  e) {          // 超时
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }

                    DraPlayerLog.e(TAG, "Cannot open connnection because time out, reason=" + e.getMessage());
                    mLock.lock();
                    mConenctionTimeoutRetryCnt--;
                } catch (ConnectionClosedException e) {                  // connection closed
                    if (conn != null) {
                        conn.disconnect();
                    }

                    DraPlayerLog.e(TAG, "Cannot open connnection because it's closed, reason=" + e.getMessage());
                    mLock.lock();
                    mPlayer.sendMessage(1053, "Cannot open connnection because it's closed, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                } catch (ClosedChannelException e) {
                    if (conn != null) {
                        conn.disconnect();
                    }

                    DraPlayerLog.e(TAG, "Cannot open connnection because channel is closed, reason=" + e.getMessage());
                    mLock.lock();
                    mPlayer.sendMessage(1053, "Cannot open connnection because channel is closed, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                } catch (FileNotFoundException e) {
                    if (conn != null) {
                        conn.disconnect();
                    }

                    Stop();

                    DraPlayerLog.e(TAG, "Cannot open connnection because file not found, reson" + e.getMessage());
                    mLock.lock();
                    mPlayer.sendMessage(1208, "Cannot open connnection because file not found, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                } catch (SocketException e) {                                    // 网络故障
                    if (conn != null) {
                        conn.disconnect();
                    }

                    DraPlayerLog.e(TAG, "Cannot open connnection because socket error, reason=" + e.getMessage());
                    try {
                        sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    mLock.lock();
                    mPlayer.sendMessage(1054, "Cannot open connnection because socket error, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                } catch (EOFException e) {                 // 读到文件结尾
                    if (conn != null) {
                        conn.disconnect();
                    }

                    DraPlayerLog.e(TAG, "Cannot open connnection because reach end");
                    mLock.lock();
                    StopDownloadLocked();
                    e.printStackTrace();
                    return;
                } catch (IOException e) {                  // 网络连接故障或者读取的时候读超时
                    if (conn != null) {
                        conn.disconnect();
                    }

                    try {
                        sleep(1000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    DraPlayerLog.e(TAG, "Cannot open connnection because io error, reason=" + e.getMessage());
                    mLock.lock();
                    mPlayer.sendMessage(1054, "Cannot open connnection because io error, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }

                    Stop();

                    DraPlayerLog.e(TAG, "Cannot open connnection because unknow error, reason=" + e.getMessage());
                    mLock.lock();
                    mPlayer.sendMessage(1208, "Cannot open connnection because unknow error, reason=" + e.getMessage());
                    e.printStackTrace();
                    return;
                }


                // Reached after success or after a timeout. The budget is checked first, so a
                // timeout that used it up is reported and the count refilled.
                if (mConenctionTimeoutRetryCnt <= 0) {                                                 // 判断是否超时
                    if (conn != null) {
                        conn.disconnect();
                    }
                    mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
                    DraPlayerLog.e(TAG, "Cannot open connnection because timeout");
                    mPlayer.sendMessage(1052, "Cannot open connnection because time out");
                    return;
                } else if (conn == null || inputStream == null) {   // 链接没有成功建立
                    return;
                }

                mhttpConnection = conn;                         // 初始化成员变量
                mhttpBufInpStream = inputStream;

                // First response: its Content-Length becomes the size that the cache file and
                // every later Range request are built on.
                if (mlFileTotalSize == 0) {                          // 如果是首次创建http，则读取整个文件的总长度
                    mlFileTotalSize = conn.getContentLength();
                } else {                                             // 如果不是首次创建http，则判断其总长度是否和上次相等
                    // A ranged response should cover exactly what remains. Example: total 1000,
                    // resuming at 400, a 600-byte response sums to 1000 and passes; any other sum
                    // means the server's file differs, so the thread is stopped.
                    long newFileSize = mlDownLoadPos + conn.getContentLength();
                    if (newFileSize != mlFileTotalSize) {
                        if (conn != null) {
                            conn.disconnect();
                        }

                        Stop();
                        DraPlayerLog.e(TAG, "why http content length changed from " + mlFileTotalSize + " to " + newFileSize );
                        mPlayer.sendMessage(1208, "maybe media file is changed on server");
                        return;
                    }
                    mlFileTotalSize = newFileSize;
                }

                mbConnectionCreated = true;
                DraPlayerLog.i(TAG, "open connecion ok, file size=" + mlFileTotalSize);
            }

            /**
             * Opens the store that receive reads from: the local file itself, or for http the
             * cache file, reusing an earlier cache when its size and profile match. It runs each
             * pass under mLock but does work only until mbCacheFileCreated is set.
             */
            private void creatCacheFileLocked() {
                // For http the total size must be known first, so this waits for a successful
                // connection; it does nothing unless the thread is in START or PAUSE.
                if (IsAlive() == false || mbCacheFileCreated == true || (mbIsHttpSource == true && mbConnectionCreated == false)) {
                    return;
                }

                if (mbSeekPresent == true) {
                    DraPlayerLog.i(TAG, "creatCacheFile is interuppt by seek action");
                    return;
                }

                if (mbIsHttpSource == false) {                                                      // 如果多媒体源不通过网络
                    mCacheFile = new File(mMediaPath);                                     // 将多媒体路径作为缓存路径
                    try {
                        // File.length returns 0 for a missing file; the RandomAccessFile
                        // constructor then throws FileNotFoundException, which stops the thread.
                        mlFileTotalSize = mCacheFile.length();
                        mCacheFileStream = new RandomAccessFile(mCacheFile, "r"); // 创建一个缓存文件读取对象
                    } catch (FileNotFoundException e) {
                        Stop();
                        DraPlayerLog.e(TAG, "no media file found");
                        mPlayer.sendMessage(1200, "no media file found");
                        e.printStackTrace();
                        return;
                    }
                    // A local file is complete from the start, so the download steps are skipped
                    // and buffering is reported as 100.
                    mbDownloadEnd = true;
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, 100);
                    }
                    mbCacheFileCreated = true; // 标志文件创建成功
                    DraPlayerLog.i(TAG, "open local file ok");
                    return;
                }

                // Without a cache path an http source uses the ring buffer, which needs no file.
                if (mCachePath == null) {
                    return;
                }

                mCacheFile = new File(mCachePath);                                     // 利用缓存路径创建一个缓存文件
                mCacheConfigFile = new File(mCachePath + ".cfg");

                // 缓存文件和配置文件都存在且长度一致时，尝试复用已有的缓存
                if (mCacheFile.exists() == true && mlFileTotalSize == mCacheFile.length() && mCacheConfigFile.exists() == true) {
                    boolean bHasError = false;
                    try {
                        FileInputStream inStream = new FileInputStream(mCacheConfigFile);
                        mDownloadCfg = DraPlayer.DownloadCfg.getProfileFromCfg(inStream);
                        // The profile is kept only when it parses, reports itself valid and
                        // records the same file size as the server.
                        if (mDownloadCfg.isValid() == false ||  mDownloadCfg.getFileSize() != mlFileTotalSize) {
                            bHasError = true;
                        }
                    } catch (FileNotFoundException e) {
                        DraPlayerLog.e(TAG, "config file " + mCachePath + ".cfg"+ "  not found");
                        bHasError =true;
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        DraPlayerLog.e(TAG, "confige file " + mCachePath + ".cfg"+ "  is invalid");
                        bHasError = true;
                        e.printStackTrace();
                    } catch (IOException e) {
                        DraPlayerLog.e(TAG, "parser confige file " + mCachePath + ".cfg"+ "  failed becourse io error");
                        bHasError = true;
                        e.printStackTrace();
                    }

                    if (bHasError == false) {
                        // A profile marked complete means the cached file is whole; the open
                        // connection is dropped and listeners are told the whole file is buffered.
                        mbDownloadEnd = mDownloadCfg.isDownloadEnd();
                        if (mbDownloadEnd) {
                            DraPlayerLog.w(TAG, "cache file exits and it is unbroken");
                            if (mhttpConnection != null) {
                                mhttpConnection.disconnect();
                                mhttpConnection = null;
                            }

                            if (mOnBufferingUpdateListener != null) {
                                mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, 100);
                                mOnBufferingUpdateListener.onBufferingUpdate1(mPlayer, mDownloadCfg.getBlockList());
                            }
                            // Deleting the profile leaves a full-length cache without .cfg, which
                            // a later open treats as complete through the branch further down.
                            mCacheConfigFile.delete();

                            // notifyBufFinished is called with the lock released, so other threads
                            // can take mLock while it runs.
                            mLock.unlock();
                            notifyBufFinished();
                            mLock.lock();
                        }
                        // Opened for writing even when complete, because with an incomplete
                        // profile downloading continues into this same file.
                        try {
                            mCacheFileStream = new RandomAccessFile(mCacheFile, "rw");  // 创建一个缓存文件读取对象
                        } catch (IOException e) {
                            DraPlayerLog.e(TAG, "cannot create cache file becasue io error when create file");
                            mPlayer.sendMessage(1204, "cannot create cache file becasue io error when create file");
                            e.printStackTrace();
                            return;
                        }
                        mbCacheFileCreated = true;
                        DraPlayerLog.i(TAG, "open cache file ok");
                    } else {
                        if (mCacheFile.exists()) {
                            mCacheFile.delete();
                        }

                        if (mCacheConfigFile.exists()) {
                            mCacheConfigFile.delete();
                        }

                        try {
                            mCacheFile.createNewFile();
                            mCacheConfigFile.createNewFile();
                            mCacheFileStream = new RandomAccessFile(mCacheFile, "rw");  // 创建一个缓存文件读取对象
                            // Pre-sizing to the full length lets chunks be written at any offset
                            // after a seek, and makes the length check pass when the cache is
                            // reopened.
                            mCacheFileStream.setLength(mlFileTotalSize);  // 设置缓存文件的长度
                        } catch (IOException e) {
                            DraPlayerLog.e(TAG, "cannot create cache file becasue io error when create file");
                            mPlayer.sendMessage(1204, "cannot create cache file becasue io error when create file");
                            e.printStackTrace();
                            return;
                        }

                        // The fresh block map is written at once so the .cfg has content from the
                        // start; failures to save are only printed.
                        mDownloadCfg = DraPlayer.DownloadCfg.create(mlFileTotalSize);
                        try {
                            FileOutputStream outStream = new FileOutputStream(mCacheConfigFile);
                            DraPlayer.DownloadCfg.saveProfile(mDownloadCfg, outStream);
                        } catch (FileNotFoundException e) {
                            mCacheConfigFile = new File(mCachePath + ".cfg");
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        mbCacheFileCreated = true;
                        DraPlayerLog.i(TAG, "create cache file ok");
                    }
                } else if (mCacheFile.exists() == true && mlFileTotalSize == mCacheFile.length()) {
                    DraPlayerLog.w(TAG, "cache file exits and it is unbroken");
                    if (mhttpConnection != null) {
                        mhttpConnection.disconnect();
                        mhttpConnection = null;
                    }
                    mLock.unlock();
                    notifyBufFinished();
                    mLock.lock();
                    try {
                        mCacheFileStream = new RandomAccessFile(mCacheFile, "rw");  // 创建一个缓存文件读取对象
                    } catch (IOException e) {
                        DraPlayerLog.e(TAG, "cannot create cache file becasue io error when create file");
                        mPlayer.sendMessage(1204, "cannot create cache file becasue io error when create file");
                        e.printStackTrace();
                        return;
                    }

                    mbDownloadEnd = true;
                    mDownloadCfg = DraPlayer.DownloadCfg.create(mlFileTotalSize);
                    mDownloadCfg.setDownloadEnd();
                    if (mOnBufferingUpdateListener != null) {
                        mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, 100);
                        mOnBufferingUpdateListener.onBufferingUpdate1(mPlayer, mDownloadCfg.getBlockList());
                    }
                    mbCacheFileCreated = true;
                    DraPlayerLog.i(TAG, "open cache file ok");
                } else {
                    if (mCacheFile.exists()) {
                        mCacheFile.delete();
                    }

                    if (mCacheConfigFile.exists()) {
                        mCacheConfigFile.delete();
                    }

                    try {
                        mCacheFile.createNewFile();
                        mCacheConfigFile.createNewFile();
                        mCacheFileStream = new RandomAccessFile(mCacheFile, "rw");  // 创建一个缓存文件读取对象
                        mCacheFileStream.setLength(mlFileTotalSize);
                    } catch (IOException e) {
                        DraPlayerLog.e(TAG, "cannot create cache file becasue io error when create file");
                        mPlayer.sendMessage(1204, "cannot create cache file becasue io error when create file");
                        e.printStackTrace();
                        return;
                    }

                    mDownloadCfg = DraPlayer.DownloadCfg.create(mlFileTotalSize);
                    mbCacheFileCreated = true;
                    DraPlayerLog.i(TAG, "create cache file ok");
                }
            }

            /**
             * One download step per pass, under mLock. In cache mode it reads a chunk, writes it
             * at mlDownLoadPos and updates the block map, then steers the next request toward
             * blank blocks and the play position; in ring mode it appends to the ring buffer.
             * Every path that dropped the lock takes it again before returning.
             */
            private void downloadLocked() {
                if (IsStarted() == false) {
                    return;
                }

                if (mbSeekPresent == true) {
                    DraPlayerLog.i(TAG, "download is interuppt by seek action");
                    return;
                }

                // Local file or finished download: nothing to fetch, so the thread only yields.
                if (mbIsHttpSource == false || mbDownloadEnd == true) {
                    mLock.unlock();
                    try {
                        sleep(20);              // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mLock.lock();
                } else if (mbConnectionCreated == false) {
                    mLock.unlock();
                    try {
                        sleep(20);              // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mLock.lock();
                } else if (mCachePath == null || mbCacheFileCreated == true) {
                    if (mCachePath != null) {
                        boolean bRecreateConnection = false;
                        boolean bEof = false;
                        int nReadSize = 0;
                        try {
                            // Set before the lock is dropped so SeekTo can see a read in progress.
                            mbIsDownling = true;
                            mLock.unlock();

                            // Example: if available() reports 100 bytes the read asks for 512; if
                            // it reports 2,000,000 and the buffer holds 1,000,000, it asks for
                            // 1,000,000.
                            int availbaleLen = mhttpBufInpStream.available();
                            if (availbaleLen < mnMinDownloadSize) {  // 设置最小下载字节数
                                availbaleLen = mnMinDownloadSize;
                            }

                            nReadSize = mhttpBufInpStream.read(mhttpDownloadBuf, 0, availbaleLen >= mhttpDownloadBuf.length ? mhttpDownloadBuf.length:availbaleLen); // 从http流读取数据到下载buf
                            mLock.lock();
                            mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
                        } catch (InterruptedIOException e) {                // read timeout
                            bRecreateConnection = true;
                            DraPlayerLog.e(TAG, "http download occurs time out");
                            mLock.lock();
                            mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryCnt - 1;
                            e.printStackTrace();
                        } catch (ConnectionClosedException e) {                  // connection closed
                            bRecreateConnection = true;
                            DraPlayerLog.e(TAG, "http download failed because connection is closed, reason=" + e.getMessage());
                            mLock.lock();
                            mPlayer.sendMessage(1053, "http download failed because connection is closed, reason=" + e.getMessage());
                            e.printStackTrace();
                        } catch (ClosedChannelException e) {
                            bRecreateConnection = true;
                            DraPlayerLog.e(TAG, "http download failed because channel is closed, reason=" + e.getMessage());
                            mLock.lock();
                            mPlayer.sendMessage(1053, "http download failed because channel is closed, reason=" + e.getMessage());
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            // if file be deleted
                            DraPlayerLog.e(TAG, "http download failed because file not found, reson" + e.getMessage());
                            mLock.lock();
                            mPlayer.sendMessage(1055, "http download failed because file not found, reason=" + e.getMessage());

                            mbIsDownling = false;
                            StopDownloadLocked();
                            mLock.unlock();
                            notifyBufFinished();
                            mLock.lock();
                            e.printStackTrace();
                            return;
                        } catch (SocketException e) {                                  // 网络故障
                            bRecreateConnection = true;
                            DraPlayerLog.e(TAG, "http download failed because socket error, reason=" + e.getMessage());
                            mLock.lock();
                            mPlayer.sendMessage(1054, "http download failed because socket error, reason=" + e.getMessage());
                            e.printStackTrace();
                        } catch (EOFException e) {
                            DraPlayerLog.i(TAG, "http download receive eof exception");
                            mLock.lock();
                            bEof = true;
                        } catch (IndexOutOfBoundsException e) {
                            DraPlayerLog.e(TAG, "http download failed, while buffer or offset exceed ,bufer=" + mhttpDownloadBuf.toString() + " ,offset=" + 0 + " ,byteCount=" + mhttpDownloadBuf.length);
                            mLock.lock();
                            mbIsDownling = false;
                            StopDownloadLocked();
                            e.printStackTrace();
                            return;
                        } catch (IOException e) {                  // 网络连接故障或者读取的时候读超时
                            bRecreateConnection = true;
                            DraPlayerLog.e(TAG, "http download failed because io error, reason=" + e.getMessage());
                            mLock.lock();
                            mPlayer.sendMessage(1054, "http download failed because io error, reason=" + e.getMessage());
                            e.printStackTrace();
                        }

                        // Checked before the recreate flag, so a used-up budget or a Stop during
                        // the read takes precedence over a plain retry.
                        if (IsAlive() == false || mConenctionTimeoutRetryCnt <= 0) {
                            if (mConenctionTimeoutRetryCnt <= 0) {
                                mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
                                DraPlayerLog.e(TAG, "http download failed because timeout");
                                mPlayer.sendMessage(1052, "http download failed because timeout");
                            } else {
                                DraPlayerLog.i(TAG, "http download is force stopped");
                            }

                            mbIsDownling = false;
                            mDownloadCondition.signalAll();
                            return;
                        } else if(bRecreateConnection == true) {
                            mbIsDownling = false;
                            mDownloadCondition.signalAll();
                            mbConnectionCreated = false;
                            DraPlayerLog.i(TAG, "http download should recreate connection");
                            return;
                        }

                        if (nReadSize > 0) {
                            try {
                                // The file pointer is set before each write because receive moves
                                // the same pointer between writes.
                                mCacheFileStream.seek(mlDownLoadPos);
                                mCacheFileStream.write(mhttpDownloadBuf, 0, nReadSize);
                            } catch (IOException e) {
                                // If the file still exists, the log attributes the failure to disk
                                // space and the chunk is fetched again over a new connection; if
                                // the file is gone, the cache file is recreated too.
                                if (mCacheFile.exists() == true) {
                                    DraPlayerLog.e(TAG, "maybe have no enough disk space");

                                    mbIsDownling = false;
                                    mDownloadCondition.signalAll();
                                    mbConnectionCreated = false;
                                    DraPlayerLog.i(TAG, "recreate http connection to download");
                                    e.printStackTrace();

                                    mLock.unlock();
                                    try {
                                        sleep(20);               // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    mLock.lock();
                                    return;
                                } else {
                                    DraPlayerLog.e(TAG, "cache file may be deleted");

                                    mbIsDownling = false;
                                    mDownloadCondition.signalAll();
                                    mbConnectionCreated = false;
                                    mbCacheFileCreated = false;
                                    DraPlayerLog.i(TAG, "recreate http connection and cache file to download");
                                    e.printStackTrace();

                                    mLock.unlock();
                                    try {
                                        sleep(20);               // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }
                                    mLock.lock();
                                    return;
                                }
                            }

                            // The profile is rewritten after each chunk, so the .cfg on disk
                            // follows the download as it goes.
                            try {
                                FileOutputStream outStream = new FileOutputStream(mCacheConfigFile);
                                DraPlayer.DownloadCfg.saveProfile(mDownloadCfg, outStream);
                                outStream.close();
                            } catch (FileNotFoundException e) {
                                mCacheConfigFile = new File(mCachePath + ".cfg");
                                e.printStackTrace();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Records the range as downloaded; a null result stops the thread.
                            DraPlayer.DownloadCfg.Block block = mDownloadCfg.writeBlock(mlDownLoadPos, nReadSize);
                            if (block == null) {
                                DraPlayerLog.e(TAG, "why download an invalid block");
                                Stop();
                                mPlayer.sendMessage(101, "why download an invalid block");
                                return;
                            }

                            mlDownLoadPos += nReadSize;

                            // Progress counts all downloaded blocks, not just the position: with
                            // 250000 of 1000000 bytes cached the listener gets 25.
                            float percent = (float)mDownloadCfg.getDownloadedSize() / (float)mlFileTotalSize * 100;
                            DraPlayerLog.i(TAG, "http download " + nReadSize + "bytes; total=" + mlFileTotalSize + ", progress=" + percent + "%");

                            if (mOnBufferingUpdateListener != null) {
                                mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, (int)percent);
                                mOnBufferingUpdateListener.onBufferingUpdate1(mPlayer, mDownloadCfg.getBlockList());
                            }

                            // The next blank block after the one just written decides where
                            // downloading goes. If it does not start at mlDownLoadPos, the open
                            // stream would deliver bytes already cached, so the request restarts
                            // at the blank block's start.
                            block = mDownloadCfg.getNextBlankBlock(block);
                            if (block != null) {
                                if (block.getStart() != mlDownLoadPos) {
                                    DraPlayerLog.i(TAG, "download is discontinous, skip to next block and recreate connection");
                                    mbConnectionCreated = false;
                                    mlDownLoadPos = block.getStart();
                                }

                                mbIsDownling = false;
                                mDownloadCondition.signalAll();

                                // Playback comes first: if the block at the read position has
                                // state 0 and downloading is not at that block's start, the
                                // request jumps to the read position.
                                block = mDownloadCfg.getBlockAtOffset(mlFileReadPos);
                                if (block != null && block.getState() == 0 && mlDownLoadPos != block.getStart()) {
                                    mDownloadCondition.signalAll();
                                    mlDownLoadPos = mlFileReadPos;
                                    mbConnectionCreated = false;
                                    DraPlayerLog.i(TAG, "http download should recreate connection to download for playing");
                                } else {
                                    // Otherwise the player is told buffering is done once
                                    // needNotifyBufFinished, given the read position and buffer
                                    // size, says so.
                                    if (mDownloadCfg.needNotifyBufFinished(mlFileReadPos, mnNumBytesofHttpDownLoadBufSize) == true) {
                                        mLock.unlock();
                                        notifyBufFinished();
                                        mLock.lock();
                                    }

                                    // If Pause arrived during the read the method returns without
                                    // sleeping; in START it yields 20 ms between chunks.
                                    if (IsPaused() == true) {
                                        HttpSoureLog("http download thread is paused");
                                    } else {
                                        mLock.unlock();
                                        try {
                                            sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        mLock.lock();
                                    }
                                }
                            } else {
                                // No blank block after this one, so the end of the file has been
                                // reached; holes left earlier by seeks may remain.
                                DraPlayerLog.i(TAG, "http download reach eof");
                                block = mDownloadCfg.getBlankBlock();

                                // Nothing blank anywhere, so the download is complete; deleting
                                // the .cfg marks the cache as complete for later opens, and the
                                // thread stays alive to serve reads.
                                if (block == null) {
                                    DraPlayerLog.i(TAG, "http download compeleted");
                                    mPlayer.sendMessage(1050, "Download finished");
                                    mbIsDownling = false;
                                    mCacheConfigFile.delete();
                                    StopDownloadLocked();
                                    mLock.unlock();
                                    notifyBufFinished();
                                    mLock.lock();
                                } else {
                                    // An earlier hole remains, so downloading restarts at its
                                    // start, while a blank block at the play position still takes
                                    // priority.
                                    DraPlayerLog.i(TAG, "download pre blank block, recreate connection");
                                    mbConnectionCreated = false;
                                    mlDownLoadPos = block.getStart();
                                    mbIsDownling = false;
                                    mDownloadCondition.signalAll();

                                    block = mDownloadCfg.getBlockAtOffset(mlFileReadPos);
                                    if (block != null && block.getState() == 0 && mlDownLoadPos != block.getStart()) {
                                        mDownloadCondition.signalAll();
                                        mlDownLoadPos = mlFileReadPos;
                                        mbConnectionCreated = false;
                                        DraPlayerLog.i(TAG, "http download should recreate connection to download for playing");
                                    } else {
                                        if (mDownloadCfg.needNotifyBufFinished(mlFileReadPos, mnNumBytesofHttpDownLoadBufSize) == true) {
                                            mLock.unlock();
                                            notifyBufFinished();
                                            mLock.lock();
                                        }
                                        mLock.unlock();
                                        try {
                                            sleep(20);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        mLock.lock();
                                    }
                                }
                            }
                        } else if (nReadSize == 0) {
                            HttpSoureLog("http download 0 byte");
                            if (IsPaused() == true) {
                                HttpSoureLog("http download thread is paused");
                            } else {
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                mLock.unlock();
                                try {
                                    sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mLock.lock();
                            }
                        } else if (nReadSize < 0 || bEof == true) {
                            DraPlayer.DownloadCfg.Block block = mDownloadCfg.getBlankBlock();
                            if (block != null) {
                                DraPlayerLog.i(TAG, "reach file end, downlad pre blank block, recreate connection");
                                mbConnectionCreated = false;
                                mlDownLoadPos = block.getStart();
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                mLock.unlock();
                                notifyBufFinished();
                                try {
                                    sleep(20);               // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mLock.lock();
                            } else {
                                DraPlayerLog.i(TAG, "reach file end, http download completed");
                                mPlayer.sendMessage(1050, "Download finished");
                                mbIsDownling = false;
                                mCacheConfigFile.delete();
                                StopDownloadLocked();
                                mLock.unlock();
                                notifyBufFinished();
                                mLock.lock();
                            }
                        }
                    } else if (mCachePath == null) {
                        boolean bRecreateConnection = false;
                        boolean bEof = false;
                        int nReadSize = 0;
                        if (mnReadBytes < mhttpDownloadBuf.length) {
                            // Writes fill the free run after the unread bytes, ending at the array
                            // end or at the read offset. Example with length 10: offset 7 and 2
                            // unread give write offset 9 and 8 free bytes, cut to 1 at the array
                            // end; later, offset 7 with 3 unread wraps the write offset to 0 and
                            // all 7 free bytes fit before index 7.
                            int nWriteOffset = mnReadBytes + mnReadOffset;
                            int nWriteLen = mhttpDownloadBuf.length - mnReadBytes;
                            if (nWriteOffset >= mhttpDownloadBuf.length) {
                                nWriteOffset -= mhttpDownloadBuf.length;
                            }
                            if (nWriteOffset + nWriteLen >= mhttpDownloadBuf.length) {
                                nWriteLen = mhttpDownloadBuf.length - nWriteOffset;
                            }

                            mSendFullFlagRepeatCnt = mNotifyRepeatCntDefault;
                            try {
                                mbIsDownling = true;
                                mLock.unlock();
                                // The read runs without the lock and writes straight into the free
                                // region computed above.
                                nReadSize = mhttpBufInpStream.read(mhttpDownloadBuf, nWriteOffset, nWriteLen); // 从http流读取数据到环形下载buf
                                mLock.lock();
                                mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
                            } catch (InterruptedIOException e) {                // read timeout
                                bRecreateConnection = true;
                                DraPlayerLog.e(TAG, "http download occurs time out");
                                mLock.lock();
                                mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryCnt - 1;
                                e.printStackTrace();
                            } catch (ConnectionClosedException e) {                  // connection closed
                                bRecreateConnection = true;
                                DraPlayerLog.e(TAG, "http download failed because connection is closed, reason=" + e.getMessage());
                                mLock.lock();
                                mPlayer.sendMessage(1053, "http download failed because connection is closed, reason=" + e.getMessage());
                                e.printStackTrace();
                            } catch (ClosedChannelException e) {
                                bRecreateConnection = true;
                                DraPlayerLog.e(TAG, "http download failed because channel is closed, reason=" + e.getMessage());
                                mLock.lock();
                                mPlayer.sendMessage(1053, "http download failed because channel is closed, reason=" + e.getMessage());
                                e.printStackTrace();
                            } catch (FileNotFoundException e) {
                                // if file be deleted
                                DraPlayerLog.e(TAG, "http download failed because file not found, reson" + e.getMessage());
                                mLock.lock();
                                StopDownloadLocked();

                                mPlayer.sendMessage(1055, "http download failed because file not found, reason=" + e.getMessage());
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                mLock.unlock();
                                notifyBufFinished();
                                mLock.lock();
                                e.printStackTrace();
                                return;
                            } catch (SocketException e) {                                  // 网络故障
                                bRecreateConnection = true;
                                DraPlayerLog.e(TAG, "http download failed because socket error, reason=" + e.getMessage());
                                mLock.lock();
                                mPlayer.sendMessage(1054, "http download failed because socket error, reason=" + e.getMessage());
                                e.printStackTrace();
                            } catch (EOFException e) {
                                DraPlayerLog.i(TAG, "http download reache eof");
                                mLock.lock();
                                bEof = true;
                                e.printStackTrace();
                            } catch (IndexOutOfBoundsException e) {
                                DraPlayerLog.e(TAG, "http download failed, while buffer or offset exceed ,bufer=" + mhttpDownloadBuf.toString() + " ,offset=" + 0 + " ,byteCount=" + mhttpDownloadBuf.length);
                                mLock.lock();
                                StopDownloadLocked();
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                e.printStackTrace();
                                return;
                            } catch (IOException e) {                  // 网络连接故障或者读取的时候读超时
                                bRecreateConnection = true;
                                DraPlayerLog.e(TAG, "http download failed because io error, reason=" + e.getMessage());
                                mLock.lock();
                                mPlayer.sendMessage(1054, "http download failed because io error, reason=" + e.getMessage());
                                e.printStackTrace();
                            }

                            if (IsAlive() == false ||  mConenctionTimeoutRetryCnt <= 0) {
                                if (mConenctionTimeoutRetryCnt <= 0) {
                                    mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
                                    DraPlayerLog.e(TAG, "http download failed because timeout");
                                    mPlayer.sendMessage(1052, "http download failed because timeout");
                                } else {
                                    DraPlayerLog.i(TAG, "http download is force stopped");
                                }

                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                return;
                            } else if(bRecreateConnection == true) {
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                mbConnectionCreated = false;
                                return;
                            }

                            if (nReadSize > 0) {
                                // A seek registered during the read takes precedence: the bytes
                                // just read are not counted.
                                if (mbSeekPresent == true) {
                                    DraPlayerLog.i(TAG, "download is interuppt by seek action, and abandon the downloaded data");
                                    return;
                                }

                                // The new bytes become readable: the file offset and the unread
                                // count grow by the same amount.
                                mlDownLoadPos += nReadSize;
                                mnReadBytes += nReadSize;

                                // Progress here is the stream position, so it jumps with the
                                // position after a seek.
                                float percent = (float)mlDownLoadPos / (float)mlFileTotalSize * 100;
                                DraPlayerLog.i(TAG, "http download " + nReadSize + "bytes; total=" + mlFileTotalSize + ", progress=" + percent + "%");

                                if (mOnBufferingUpdateListener != null) {
                                    mOnBufferingUpdateListener.onBufferingUpdate(mPlayer, (int)percent);
                                }

                                mbIsDownling = false;
                                mDownloadCondition.signalAll();

                                if (IsPaused() == true) {
                                    HttpSoureLog("http download thread is paused");
                                } else {
                                    mLock.unlock();
                                    try {
                                        sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mLock.lock();
                                }

                            } else if (nReadSize == 0) {
                                HttpSoureLog("read 0 byte");
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();
                                if (IsPaused() == true) {
                                    HttpSoureLog("http download thread is paused");
                                } else {
                                    mLock.unlock();
                                    try {
                                        sleep(20);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mLock.lock();
                                }
                            } else if (nReadSize < 0 || bEof == true) {
                                DraPlayerLog.i(TAG, "http download reach eof");
                                mbConnectionCreated = false;

                                if (mhttpConnection != null) {
                                    mhttpConnection.disconnect();
                                    mhttpConnection = null;
                                }

                                mbhttpEof = true;
                                mbIsDownling = false;
                                mDownloadCondition.signalAll();

                                mLock.unlock();
                                notifyBufFinished();
                                mLock.lock();
                            }

                        } else {                        // 下载buf已满，等待读取
                            HttpSoureLog("http wait read begin ");
                            if (IsPaused() == true) {
                                HttpSoureLog("http download thread is paused");
                            } else {
                                mLock.unlock();
                                notifyBufFinished();
                                try {
                                    sleep(20);               // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mLock.lock();
                                HttpSoureLog("http wait read end ");
                            }
                        }
                    } else if (IsPaused() == true) {
                        HttpSoureLog("http download thread is paused");
                    } else {
                        mLock.unlock();
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mLock.lock();
                    }
                } else {
                    mLock.unlock();
                    try {
                        sleep(20);              // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mLock.lock();
                }
            }

            /**
             * Returns 100 for local files, for finished downloads and after the thread has ended.
             * Otherwise the percentage is based on bytes in the ring stream or on cached blocks,
             * and is 0 before the cache file exists. The value is undefined while mlFileTotalSize
             * is still 0.
             */
            public float getDownloadPercent() {
                float percent = 100;
                mLock.lock();
                // this.isAlive is the Thread method, not IsAlive, so once run has returned the
                // result is 100.
                if(mbIsHttpSource == true && mbDownloadEnd == false && this.isAlive() == true) {
                    if(mbIsHttpSource == true && mCachePath == null) {
                        percent = (float)mlDownLoadPos / (float)mlFileTotalSize * 100;
                    } else {
                        percent = mDownloadCfg == null ? 0 : (float)mDownloadCfg.getDownloadedSize() / (float)mlFileTotalSize * 100;
                    }
                }

                mLock.unlock();
                return percent;
            }

            /**
             * Carries out a seek registered by SeekTo on the download thread under mLock, then
             * clears mbSeekPresent and signals mSeekCondition. Per mode it decides whether to
             * reconnect and where the next request starts, and it leaves mlFileReadPos unchanged
             * on every path that ignores the request.
             */
            private void seekResponseLocked() {
                if (mbSeekPresent == false) {
                    return;
                }

                // Seeks are handled only in PAUSE; a request found in another state is dropped
                // without moving the read position, so SeekTo reports failure.
                if (IsPaused() == false) {
                    DraPlayerLog.e(TAG, "why seeking when not paused before, ignore");
                    mbSeekPresent= false;
                    mSeekCondition.signalAll();
                    return;
                }

                if (mbIsHttpSource == true && mCachePath != null) {
                    if (mbCacheFileCreated == false) {
                        DraPlayerLog.e(TAG, "cache file isn't created, ignore");
                        mbSeekPresent = false;
                        mSeekCondition.signalAll();
                        return;
                    }
                    HttpSoureLog("seek enter when having http connection and cache file");

                    // A null block for the target makes the seek ignored below.
                    DraPlayer.DownloadCfg.Block block = mDownloadCfg.getBlockAtOffset(mlSeekPos);
                    if (block != null) {
                        // The target lies in a block with state 0: both the read and download
                        // positions jump to it and a new request starts there.
                        if(block.getState() == 0) {
                            DraPlayerLog.i(TAG, "seek to " + mlSeekPos + ", need to reconnect and download");
                            mbConnectionCreated = false;

                            mlFileReadPos = mlSeekPos;
                            mlDownLoadPos = mlSeekPos;

                            mbSeekPresent = false;
                            mSeekCondition.signalAll();
                            DraPlayerLog.i(TAG, "seek is confirmed");
                            return;
                        } else if (block.getSize() - (mlSeekPos - block.getStart()) < mnNumBytesofHttpDownLoadBufSize &&  block.getStart() + block.getSize() != mlFileTotalSize) {
                            DraPlayerLog.i(TAG, "seek to " + mlSeekPos + ", need to reconnect and download");
                            mbConnectionCreated = false;

                            mlFileReadPos = mlSeekPos;
                            mlDownLoadPos = block.getStart() + block.getSize();

                            mbSeekPresent = false;
                            mSeekCondition.signalAll();
                            DraPlayerLog.i(TAG, "seek is confirmed");
                            return;
                        }

                        // Enough ready data follows the target: downloading still continues after
                        // the block, and the player is told at once that buffering is done.
                        DraPlayerLog.i(TAG, "seek to " + mlSeekPos + ", data is ready");
                        mbConnectionCreated = false;

                        mlFileReadPos = mlSeekPos;
                        mlDownLoadPos = block.getStart() + block.getSize();
                        mlFileReadPos = mlSeekPos;

                        mbSeekPresent = false;
                        mSeekCondition.signalAll();

                        mLock.unlock();
                        notifyBufFinished();
                        mLock.lock();
                        DraPlayerLog.i(TAG, "seek is confirmed");
                    } else {
                        DraPlayerLog.e(TAG, "skip cache file error(invalid pos) at pos " + mlSeekPos + ", ignore");
                        mbSeekPresent = false;
                        mSeekCondition.signalAll();
                        DraPlayerLog.i(TAG, "seek is ignored");
                    }
                    return;
                } else if(mbIsHttpSource == true && mCachePath == null) {
                    HttpSoureLog("seek enter when having http connection but no cache file");
                    if (mlSeekPos < 0 || mlSeekPos >= mlFileTotalSize) {
                        DraPlayerLog.e(TAG, "skip http stream error(invalid pos) at pos " + mlSeekPos + ", ignore");
                        mbSeekPresent = false;
                        mSeekCondition.signalAll();
                        DraPlayerLog.i(TAG, "seek is ignored");
                        return;
                    }

                    // The connection is always rebuilt; whether it resumes from the old download
                    // position or from the target depends on the buffered window below.
                    mbConnectionCreated = false;
                    DraPlayerLog.i(TAG, "http seek to " + mlSeekPos + ", should recreate connection");

                    // Without a cache, data already in the ring buffer is kept only if the target
                    // lies inside it: from mlDownLoadPos - mnReadBytes up to, but not including,
                    // mlDownLoadPos; the bytes before the target are then skipped. Otherwise the
                    // buffer is emptied and downloading restarts at the target.
                    if (mlSeekPos < (mlDownLoadPos - mnReadBytes) || mlSeekPos >= mlDownLoadPos) {
                        mlDownLoadPos = mlSeekPos;
                        mnReadBytes = 0;
                        mnReadOffset = 0;
                    } else {
                        // Example with a 4096-byte buffer: download position 5000, 1000 unread
                        // bytes starting at index 300, seek to 4500; the target is 500 bytes into
                        // the buffered data, so the read offset becomes 800 and 500 bytes stay
                        // unread.
                        mnReadOffset = (int) ((mnReadOffset + mlSeekPos - (mlDownLoadPos - mnReadBytes)) % mhttpDownloadBuf.length);
                        mnReadBytes = (int) (mlDownLoadPos - mlSeekPos);
                    }

                    mlFileReadPos = mlSeekPos;
                    // Clearing the end flag lets creatConectionLocked reconnect even if the stream
                    // had already ended before the seek.
                    mbhttpEof = false;

                    mSeekCondition.signalAll();
                    mbSeekPresent = false;
                    DraPlayerLog.i(TAG, "seek is confirmed");
                    return;
                } else {
                    // Local file: the seek only moves the read position, and receive seeks the
                    // file again before each read.
                    if (mbCacheFileCreated == false) {
                        DraPlayerLog.e(TAG, "cache file isn't created, ignore");
                        mbSeekPresent = false;
                        mSeekCondition.signalAll();
                        return;
                    }

                    HttpSoureLog("seek enter when only having cache file");
                    if (mlSeekPos < 0 || mlSeekPos >= mlFileTotalSize) {
                        DraPlayerLog.e(TAG, "skip http stream error(invalid pos) at pos " + mlSeekPos + ", ignore");
                        mbSeekPresent = false;
                        mSeekCondition.signalAll();
                        DraPlayerLog.i(TAG, "seek is ignored");
                        return;
                    }

                    DraPlayerLog.i(TAG, "http seek to " + mlSeekPos);
                    mlFileReadPos = mlSeekPos;

                    mSeekCondition.signalAll();
                    mbSeekPresent = false;

                    try {
                        mCacheFileStream.seek(mlSeekPos);
                    } catch (IOException e) {
                        Stop();
                        DraPlayerLog.e(TAG, "no media file found");
                        mPlayer.sendMessage(1200, "no media file found");
                        e.printStackTrace();
                        return;
                    }
                    DraPlayerLog.i(TAG, "seek is confirmed");
                    return;
                }
            }

            @Override
            public void run() {
                HttpSoureLog("http source thread enter");
                while(mhttpDownloadState != STATE.STOP) {
                    if (mhttpDownloadState == STATE.IDLE) {
                        try {
                            sleep(20);               // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    if (mhttpDownloadState != STATE.PAUSE && mhttpDownloadState != STATE.START) {
                        continue;
                    }

                    HttpSoureLog("http source thread loop enter");
                    mLock.lock();
                    // The download buffer is made on the first non-idle pass from the size
                    // configured then; later size differences are only logged.
                    if (mhttpDownloadBuf == null) {
                        mhttpDownloadBuf = new byte[mnNumBytesofHttpDownLoadBufSize];
                    } else if (mnNumBytesofHttpDownLoadBufSize != mhttpDownloadBuf.length) {
                        DraPlayerLog.w(TAG, "http source thread: while download buf size changed");
                    }

                    // In PAUSE the pass still connects, opens the cache and answers seeks;
                    // downloadLocked returns at once because the state is not START.
                    if(IsPaused() == true) {
                        mLock.unlock();
                        try {
                            sleep(20);               // 睡眠，否则一直锁定，可能导致主线程获取不到锁
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mLock.lock();
                    }

                    if (IsAlive() == false) {
                        mLock.unlock();
                        DraPlayerLog.e(TAG, "http source thread exit because force stop at place 0");
                        break;
                    }

                    creatConectionLocked();

                    if (IsAlive() == false) {
                        mLock.unlock();
                        DraPlayerLog.e(TAG, "http source thread exit because force stop at place 1");
                        break;
                    }

                    creatCacheFileLocked();

                    if (IsAlive() == false) {
                        mLock.unlock();
                        DraPlayerLog.e(TAG, "http source thread exit because force stop at place 2");
                        break;
                    }

                    seekResponseLocked();
                    if (IsAlive() == false) {
                        mLock.unlock();
                        DraPlayerLog.e(TAG, "http source thread exit because force stop at place 3");
                        break;
                    }

                    downloadLocked();
                    if (IsAlive() == false) {
                        mLock.unlock();
                        DraPlayerLog.e(TAG, "http source thread exit because force stop at place 3");
                        break;
                    }

                    mLock.unlock();
                }
            }

            /**
             * Copies up to byteCount bytes into buf at offset and returns the count: 0 when
             * nothing is ready yet, including before Start and during PAUSE, and -1 at end of
             * data, after Stop or on a read error. It never waits for data.
             */
            public int receive(byte[] buf, int offset, int byteCount) {
                HttpSoureLog("receive enter size = " + byteCount);
                int nReadSize = 0;
                int nCopySize = byteCount;
                boolean shoulNotfyEmptyFlag = false;

                mLock.lock();
                if (IsStarted() == false) {
                    if (IsStopped() == true) {
                        mLock.unlock();
                        HttpSoureLog("receive out because stopped");
                        return -1;
                    } else {
                        mLock.unlock();
                        HttpSoureLog("receive out because not started");
                        return 0;
                    }
                }

                // A pending seek must be handled by the download thread before reads resume; until
                // then the caller gets an IllegalStateException.
                if (mbSeekPresent == true) {
                    throw new IllegalStateException("Cannot read when it is seeking");
                }

                // Ring mode: data comes only from the in-memory buffer, and mlFileReadPos is not
                // advanced here.
                if (mbIsHttpSource == true && mCachePath == null) {
                    if (mhttpDownloadBuf == null) {
                        mLock.unlock();
                        HttpSoureLog("receive out because buf is not created");
                        return nReadSize;
                    }

                    if (byteCount <= 0) {
                        mLock.unlock();
                        HttpSoureLog("receive out with 0 size");
                        return nReadSize;
                    }

                    HttpSoureLog("receive enter when media file is from http source and it has no cache file"
                            + ",reqsize=" + byteCount
                            + ",download pos=" + mlDownLoadPos
                            + ",datasize=" + mnReadBytes
                            + ",offset=" + mnReadOffset
                            + ",bufsize=" + mhttpDownloadBuf.length);

                    // Empty buffer, with notifyBufEmpty throttled. From 5, the first empty call
                    // notifies and leaves the count at 3; the next three calls take it to 0 and
                    // back to 5, so the fifth consecutive empty call notifies again, and so on
                    // every fourth call.
                    if (mnReadBytes == 0) {     // 判断缓存中是否没有数据
                        if (mSendEmptyFlagRepeatCnt == mNotifyRepeatCntDefault) {
                            mSendEmptyFlagRepeatCnt--;
                            shoulNotfyEmptyFlag = true;
                        }

                        mSendEmptyFlagRepeatCnt--;
                        if (mSendEmptyFlagRepeatCnt <= 0) {
                            mSendEmptyFlagRepeatCnt = mNotifyRepeatCntDefault;
                        }

                        if(mbhttpEof) {   // http源尾部并且没数据可以播放
                            if (mbReceiveEnd == false) {
                                mbReceiveEnd = true;
                                DraPlayerLog.i(TAG, "http stream reached end");
                            }
                            mLock.unlock();

                            HttpSoureLog("receive out because reach end");
                            return -1;
                        } else {
                            mbReceiveEnd = false;
                            mLock.unlock();
                            if (shoulNotfyEmptyFlag == true) {
                                notifyBufEmpty();
                            }

                            return nReadSize;  // 缓冲没数据，返回0
                        }
                    } else {
                        mbReceiveEnd = false;

                        mSendEmptyFlagRepeatCnt = mNotifyRepeatCntDefault;
                        // A read never returns more than is buffered; a successful read resets the
                        // empty counter, so the next empty call notifies at once.
                        if (mnReadBytes < byteCount) {
                            nCopySize = mnReadBytes;
                        }

                        // Copies wrap at the array end. Example with length 10: offset 8 and 5
                        // bytes give 13, so 2 bytes come from indices 8 and 9, 3 from 0 to 2, and
                        // the new offset is 3. An exact fit at the end gives offset 0 and an empty
                        // second copy.
                        int newnReadOffset = nCopySize + mnReadOffset;
                        if (newnReadOffset < mhttpDownloadBuf.length) {
                            System.arraycopy(mhttpDownloadBuf, mnReadOffset, buf, offset, nCopySize);
                        } else {
                            newnReadOffset -= mhttpDownloadBuf.length;
                            System.arraycopy(mhttpDownloadBuf, mnReadOffset, buf, offset, nCopySize-newnReadOffset);
                            System.arraycopy(mhttpDownloadBuf, 0, buf, offset + nCopySize-newnReadOffset, newnReadOffset);
                        }

                        mnReadBytes -= nCopySize;
                        nReadSize += nCopySize;
                        mnReadOffset = newnReadOffset;
                        mLock.unlock();

                        HttpSoureLog("receive out read=" + nReadSize);
                        return nReadSize;
                    }
                } else {
                    if (mbIsHttpSource == true && mCachePath != null) {
                        if (mbCacheFileCreated == false) {
                            mLock.unlock();
                            HttpSoureLog("receive out because cache file is not created");
                            return 0;
                        }

                        if (byteCount > 0) {
                            // Cache mode reads only within one block that has been downloaded; a
                            // null block at the read position is treated as end of data.
                            DraPlayer.DownloadCfg.Block block = mDownloadCfg.getBlockAtOffset(mlFileReadPos);
                            if (block == null) {
                                if (mbReceiveEnd == false) {
                                    mbReceiveEnd = true;
                                    DraPlayerLog.i(TAG, "cache file reached end");
                                }
                                mLock.unlock();

                                HttpSoureLog("receive return because reach end at place 2");
                                return -1;
                            }

                            mbReceiveEnd = false;
                            // Any state other than 1 is not readable yet. Here the count runs 5,
                            // 4, 3, 2, 1 and back to 5, so the first empty call and then every
                            // fifth one notify.
                            if (block.getState() != 1) {
                                if (mSendEmptyFlagRepeatCnt == mNotifyRepeatCntDefault) {
                                    mLock.unlock();
                                    notifyBufEmpty();
                                    mLock.lock();
                                }

                                mSendEmptyFlagRepeatCnt--;
                                if (mSendEmptyFlagRepeatCnt <= 0) {
                                    mSendEmptyFlagRepeatCnt = mNotifyRepeatCntDefault;
                                }

                                mLock.unlock();
                                HttpSoureLog("receive out because data is not ready");
                                return nReadSize;
                            }

                            // Bytes from the read position to the end of its block. Example: block
                            // at 1000 of size 500 and read position 1200 give 300, so a request
                            // for 4096 is cut to 300.
                            int readyLen = (int)(block.getSize() - (mlFileReadPos - block.getStart()));
                            int readed;

                            mSendEmptyFlagRepeatCnt = mNotifyRepeatCntDefault;

                            if (byteCount > readyLen) {
                                byteCount = readyLen;
                            }

                            try {
                                mCacheFileStream.seek(mlFileReadPos);
                                readed = mCacheFileStream.read(buf,offset, byteCount);
                                if (readed >= 0) {
                                    mlFileReadPos += readed;
                                    nReadSize += readed;
                                } else if (readed < 0 && mbDownloadEnd == true) {
                                    if (mbReceiveEnd == false) {
                                        mbReceiveEnd = true;
                                        DraPlayerLog.i(TAG, "cache file reached end");
                                    }
                                    mLock.unlock();

                                    HttpSoureLog("receive return because reach end at place 2");
                                    return -1;
                                }
                            } catch (IOException e) {
                                mLock.unlock();
                                Stop();
                                DraPlayerLog.e(TAG, "read file error");
                                mPlayer.sendMessage(1206, "read cache error");
                                HttpSoureLog("receive out at place 2");
                                e.printStackTrace();
                                return -1;
                            }
                        }
                    } else {
                        // Local file: reads go straight to the file at the read position, and -1
                        // from RandomAccessFile.read marks the end.
                        if (mbCacheFileCreated == false) {
                            mLock.unlock();
                            HttpSoureLog("receive out because cache file is not created");
                            return 0;
                        }

                        if (byteCount > 0) {
                            try {
                                mCacheFileStream.seek(mlFileReadPos);
                                int readed = mCacheFileStream.read(buf, offset,  byteCount);
                                if (readed >= 0) {
                                    mbReceiveEnd = false;
                                    mlFileReadPos += readed;
                                    nReadSize += readed;
                                } else if (readed < 0) {
                                    if (mbReceiveEnd == false) {
                                        mbReceiveEnd = true;
                                        DraPlayerLog.i(TAG, "local file reached end");
                                    }
                                    mLock.unlock();
                                    HttpSoureLog("receive return because reach end at place 3");
                                    return -1;
                                }
                            } catch (IOException e) {
                                mLock.unlock();
                                Stop();
                                DraPlayerLog.e(TAG, "read file error");
                                mPlayer.sendMessage(1206, "read cache error");
                                HttpSoureLog("receive out at place 3");
                                e.printStackTrace();
                                return -1;
                            }
                        }
                    }
                    mLock.unlock();
                    HttpSoureLog("received " + nReadSize + " bytes,at place 4");
                    return nReadSize;
                }
            }

            /**
             * Moves IDLE or PAUSE to START and refills the retry budget; after Stop it does
             * nothing, so a stopped source is not restarted. The throw for a pending seek keeps a
             * seek from being handled outside PAUSE.
             */
            public void Start() {
                HttpSoureLog("Start enter");
                mLock.lock();
                if (IsStopped() == false){
                    if (mbSeekPresent == true) {
                        DraPlayerLog.e(TAG, "Cannot start soure thread when it is seeking");
                        mLock.unlock();
                        throw new IllegalStateException("Cannot start soure thread when it is seeking");
                    }

                    mhttpDownloadState = STATE.START;

                    mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
                }
                mLock.unlock();
                HttpSoureLog("Start out");
            }

            /**
             * The only way into PAUSE, which SeekTo requires; ignored once stopped.
             */
            public void Pause() {
                HttpSoureLog("Pause enter");
                mLock.lock();
                if (IsStopped() == false) {
                    mhttpDownloadState = STATE.PAUSE;
                }
                mLock.unlock();
                HttpSoureLog("Pause out");
            }

            /**
             * The state becomes STOP and run exits on its next check. Connection, stream and cache
             * file are closed and sizes and positions cleared, and both conditions are signalled
             * so a SeekTo waiting on either wakes and returns failure.
             */
            public void Stop() {
                HttpSoureLog("Stop enter");
                mLock.lock();
                mhttpDownloadState = STATE.STOP;
                mbConnectionCreated = false;
                mbCacheFileCreated = false;
                if (mhttpConnection != null) {
                    mhttpConnection.disconnect();
                }

                if (mhttpBufInpStream != null) {
                    try {
                        mhttpBufInpStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (mCacheFileStream != null) {
                    try {
                        mCacheFileStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                mlFileTotalSize = 0;                 // 文件的总长度
                mlDownLoadPos = 0;
                mbSeekPresent = false;
                mlSeekPos = 0;
                mnReadBytes = 0;
                mnReadOffset = 0;
                mbDownloadEnd = false;
                mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;

                mDownloadCondition.signalAll();
                mSeekCondition.signalAll();
                mLock.unlock();
                HttpSoureLog("Stop out");
            }

            @Override
            protected void finalize() throws Throwable {
                // Stop also runs when the object is finalized.
                Stop();
                super.finalize();
            }

            /**
             * Seeks are only accepted in PAUSE state. On success this returns 1051; every
             * rejection, timeout or stop returns 1203. The caller blocks until the download thread
             * handles the request in seekResponseLocked and signals mSeekCondition, or until
             * timeout milliseconds pass. A negative timeout means waiting without limit. A request
             * still pending at the timeout is withdrawn.
             */
            public int SeekTo(long seekPos, long timeout) {
                HttpSoureLog("seekTo enter" + " pos=" + seekPos + ", time out=" + timeout);
                // Every failure path returns this value; only the last step can turn it into 1051.
                int nRet = 1203;
                mLock.lock();
                if (IsPaused() == false) {                                    // seek只能在暂停状态下执行
                    mLock.unlock();
                    DraPlayerLog.e(TAG, "Seek failed because seek operation can only excute when pasuing, now state=" + mhttpDownloadState);
                    HttpSoureLog("seekTo out");
                    return nRet;
                }

                if (mPlayer == null) {
                    mLock.unlock();
                    DraPlayerLog.e(TAG, "seek failed because no player peresent, now state=" + mhttpDownloadState);
                    HttpSoureLog("seekTo out");
                    return nRet;
                }

                if (mbSeekPresent == true) {
                    mLock.unlock();
                    DraPlayerLog.e(TAG, "seek failed because has a seek action before, now state=" + mhttpDownloadState);
                    HttpSoureLog("seekTo out");
                    return nRet;
                }

                // The range check uses the known total, so before the first connection, with the
                // total at 0, every seek is rejected.
                if (seekPos < 0 || seekPos >= mlFileTotalSize) {
                    DraPlayerLog.e(TAG, "pos is not valid, range is 0 - " + (mlFileTotalSize - 1) + ", but desire pos is " + seekPos);
                    mLock.unlock();
                    HttpSoureLog("seekTo out");
                    return nRet;
                }

                // Disconnecting makes the blocking read in downloadLocked fail, and
                // awaitUninterruptibly releases mLock until the download thread signals
                // mDownloadCondition on leaving the read; only then is the request registered.
                if (mbIsDownling == true) {
                    mhttpConnection.disconnect();
                    mDownloadCondition.awaitUninterruptibly();
                }

                mbSeekPresent = true;
                mlSeekPos = seekPos;

                try {
                    HttpSoureLog("Seek waiting...");
                    // A negative timeout becomes Long.MAX_VALUE milliseconds, which
                    // TimeUnit.toNanos saturates to Long.MAX_VALUE nanoseconds.
                    if (timeout < 0) {
                        timeout = Long.MAX_VALUE;
                    }

                    TimeUnit timeOutUnit = TimeUnit.MILLISECONDS;
                    // Waits on after a spurious wake-up until the request is handled or time is up.
                    long nanos = timeOutUnit.toNanos(timeout);
                    while (mbSeekPresent == true && nanos > 0) {
                        nanos = mSeekCondition.awaitNanos(nanos);
                    }
                } catch (InterruptedException e) {
                    DraPlayerLog.w(TAG, "Seek is interruppt");
                }
                // Only a request handled here moved the read position to seekPos; one ignored by
                // seekResponseLocked did not.
                boolean bSeekApplied = mbSeekPresent == false && mlFileReadPos == seekPos;
                mbSeekPresent = false;

                // A Stop during the wait ends here with failure.
                if (IsAlive() == false) {
                    mLock.unlock();
                    DraPlayerLog.e(TAG, "Seek failed because interuppted by stop or start action or signal, now state=" + mhttpDownloadState);
                    HttpSoureLog("seekTo out");
                    return nRet;
                }

                // A seek that finished with the thread outside PAUSE is raised as an
                // IllegalStateException, after the lock has been released.
                if (IsPaused() == false) {
                    mLock.unlock();
                    DraPlayerLog.e(TAG, "why seeking when not paused before");
                    throw new IllegalStateException("why seeking when not paused before");
                }

                DraPlayerLog.i(TAG, "Seek finished");
                nRet = bSeekApplied ? 1051 : 1203;
                mLock.unlock();
                HttpSoureLog("seekTo out");
                return nRet;
            }
        }
    }

    @Override
    public void open(String mediaPath, String CacheFilePath) {
        try {
            mSourceMannager = new SourceMannager(mediaPath, CacheFilePath);
        } catch (Exception e) {
            DraPlayerLog.e(TAG, "failed to open media");
            mSourceMannager = null;
            mPlayer.sendMessage(1200, "empty media path");
            e.printStackTrace();
        }

    }

    /**
     * Same as the two-argument open without a cache path, which gives an http source the in-memory
     * ring buffer.
     */
    public void open(String mediaPath) {
        try {
            mSourceMannager = new SourceMannager(mediaPath, null);
        } catch (Exception e) {
            DraPlayerLog.e(TAG, "failed to open media");
            mSourceMannager = null;
            mPlayer.sendMessage(1200, "empty media path");
            e.printStackTrace();
        }
    }

    /**
     * The argument is halved into a count of consecutive timeouts of 2000 ms each, with a minimum
     * of 1. Examples: 10 gives 5, 1 gives 0 which is raised to 1, and a negative value gives
     * Integer.MAX_VALUE / 2. The live count is refilled too, so the new budget applies at once.
     */
    public void setConenctionTimeout(int nTimeout) {
        int nTimeoutRetryCnt = nTimeout;
        if (nTimeout < 0) {
            nTimeoutRetryCnt = Integer.MAX_VALUE;
        }

        mLock.lock();
        mConenctionTimeoutRetryThreldhold = nTimeoutRetryCnt / 2;
        if (mConenctionTimeoutRetryThreldhold <= 0) {
            mConenctionTimeoutRetryThreldhold = 1;
        }
        mConenctionTimeoutRetryCnt = mConenctionTimeoutRetryThreldhold;
        mLock.unlock();
    }

    @Override
    public void startInternal() {
        // Start, pause and stop do nothing until open has succeeded.
        if (mSourceMannager != null) {
            mSourceMannager.start();
        }
    }

    @Override
    protected void pauseInternal() {
        if (mSourceMannager != null) {
            mSourceMannager.pause();
        }
    }

    @Override
    public void stopInternal() {
        if (mSourceMannager != null) {
            mSourceMannager.stop();
        }
    }

    @Override
    public long  getStreamSize() {
        return mSourceMannager != null ? mSourceMannager.getStreamSize() : 0;
    }

    @Override
    protected int seekToInternal(long offset, long timeout) {
        // Without an open source the seek fails with the same value SeekTo uses for failure.
        int nRet = 1203;
        if (mSourceMannager != null) {
            nRet = mSourceMannager.seek(offset, timeout);
        }

        return nRet;
    }

    @Override
    protected int receive(byte[] buf, int offset, int byteCount) {
        // Without an open source this returns -1, as a stopped thread does.
        int nRet = -1;

        if (mSourceMannager != null) {
            nRet = mSourceMannager.receive(buf, offset, byteCount);
        }

        return nRet;
    }

    public void setBufSize(int nNewBufSize) {
        if (mSourceMannager != null) {
            mSourceMannager.setBufSize(nNewBufSize);
        }
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        // Set under mLock because the download thread reads the field while holding it.
        mLock.lock();
        mOnBufferingUpdateListener = l;
        mLock.unlock();
    }

    @Override
    public boolean needAutoPause() {
        if (mSourceMannager != null) {
            return mSourceMannager.needAutoPause();
        }

        return false;
    }

    @Override
    public float getDownloadPercent() {
        if (mSourceMannager != null) {
            return mSourceMannager.getDownloadPercent();
        }

        return 0;
    }

    /**
     * The body is empty, so every trace call routed here is dropped, though its string argument is
     * still built.
     */
    private void HttpSoureLog(String str) {
    }

    /**
     * The retry fields are set to the same defaults as their initializers, and the source stays
     * unopened until open is called.
     */
    HttpSource(DraPlayer player)
    {
        super(player);
        mConenctionTimeoutRetryThreldhold = Integer.MAX_VALUE;
        mConenctionTimeoutRetryCnt = Integer.MAX_VALUE;
        mnNumBytesofHttpDownLoadBufSize = mnNumBytesofHttpDownLoadBufSizeDefault;
        mSendEmptyFlagRepeatCnt = mNotifyRepeatCntDefault;
        mSendFullFlagRepeatCnt = mNotifyRepeatCntDefault;
        mPlayer = player;
        mSourceMannager = null;
    }

    // 带调试日志的锁：故意触发异常以获取调用者的堆栈信息
    private class MyLock implements Lock {
        Lock mLock = new ReentrantLock();
        /**
         * Hold count kept only for the trace text; unlock decrements it before releasing the real
         * lock.
         */
        int mLockCnt = 0;

        @Override
        public void lock() {
            mLock.lock();
            try {
                mLockCnt++;
                // The null dereference throws inside the try, so element 0 of the stack trace is
                // this method and element 1 names the code that called it.
                String str = null;
                str.getBytes();
            } catch (Exception e) {
                HttpSoureLog(Thread.currentThread().getId() + ",lock=" + mLockCnt + "," + e.getStackTrace()[1].getFileName() + ":" + e.getStackTrace()[1].getLineNumber() + ":" + e.getStackTrace()[1].getMethodName());
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            mLock.lockInterruptibly();
            try {
                mLockCnt++;
                String str = null;
                str.getBytes();
            } catch (Exception e) {
                HttpSoureLog(Thread.currentThread().getId() + ",lock=" + mLockCnt + "," + e.getStackTrace()[1].getFileName() + ":" + e.getStackTrace()[1].getLineNumber() + ":" + e.getStackTrace()[1].getMethodName());
            }
        }

        @Override
        public Condition newCondition() {
            return mLock.newCondition();
        }

        @Override
        public boolean tryLock() {
            boolean bRet = mLock.tryLock();
            if (bRet == true) {
                try {
                    mLockCnt++;
                    String str = null;
                    str.getBytes();
                } catch (Exception e) {
                    HttpSoureLog(Thread.currentThread().getId() + ",lock=" + mLockCnt + "," + e.getStackTrace()[1].getFileName() + ":" + e.getStackTrace()[1].getLineNumber() + ":" + e.getStackTrace()[1].getMethodName());
                }
            }
            return bRet;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit)
                throws InterruptedException {
            boolean bRet = mLock.tryLock(time, unit);
            if (bRet == true) {
                try {
                    mLockCnt++;
                    String str = null;
                    str.getBytes();
                } catch (Exception e) {
                    HttpSoureLog(Thread.currentThread().getId() + ",lock=" + mLockCnt + "," + e.getStackTrace()[1].getFileName() + ":" + e.getStackTrace()[1].getLineNumber() + ":" + e.getStackTrace()[1].getMethodName());
                }
            }

            return bRet;
        }

        @Override
        public void unlock() {
            try {
                mLockCnt--;
                String str = null;
                str.getBytes();
            } catch (Exception e) {
                HttpSoureLog(Thread.currentThread().getId() + ",unlock=" + mLockCnt + "," + e.getStackTrace()[1].getFileName() + ":" + e.getStackTrace()[1].getLineNumber() + ":" + e.getStackTrace()[1].getMethodName());
            }
            mLock.unlock();
        }

    }

    /**
     * START and PAUSE count as alive; STOP is final because Start and Pause both leave it
     * unchanged.
     */
    private enum STATE {
        IDLE, START, PAUSE, STOP                 // 线程的四种下载状态
    }
}
