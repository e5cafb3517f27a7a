/*
 * Base for byte sources that feed a DraPlayer: subclasses supply the transport hooks and
 * receive(), and this class adds a state machine plus blocking read and seek calls on top of them.
 * start, pause and stop change mState and call the matching hook under mLock. readIo polls
 * receive() until the buffer is full, the state leaves START or the stream ends. seekIo pauses the
 * transport, calls seekToInternal and resumes it. Flags set under mLock stop a read and a seek
 * from overlapping, and mFilePos tracks the byte position for relative seeks.
 */
package com.nl.draaplayer;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DraPlayerSource {
    private enum STATE{
        IDLE,
        START,
        PAUSE,
        STOP,
    }

    /**
     * Values for seekIo's whence: SET takes the offset as absolute, END and CUR add it to the
     * stream size or to mFilePos, and SIZE only reports the size.
     */
    private final static int DRAPLAYER_SEEK_SET = 0;
    private final static int DRAPLAYER_SEEK_END = 1;
    private final static int DRAPLAYER_SEEK_CUR = 2;
    private final static int DRAPLAYER_SEEK_SIZE =3;

    public final static String TAG="DraPlayerSource";

    /**
     * Package-private and read without the lock by the Is* queries; only start, pause and stop
     * write it, always under mLock.
     */
    STATE mState;
    private boolean mbSeekPresent;
    /**
     * True while readIo runs, including its 10 ms sleeps with the lock released, and seekIo
     * refuses to start while it is set.
     */
    private boolean mbIsPushing;
    private boolean mbAbortRead;
    private DraPlayer mPlayer;
    private long mFilePos;
    private final Lock mLock = new ReentrantLock();

    public DraPlayerSource(DraPlayer player) {
        mPlayer = player;
        mState = STATE.IDLE;
        mbSeekPresent = false;
        mbIsPushing = false;
        mbAbortRead = false;
        mFilePos = 0;
    }

    protected abstract void startInternal();
    protected abstract void pauseInternal();
    protected abstract void stopInternal();
    public abstract void open(final String uri, final String path);
    public abstract long getStreamSize();
    public abstract boolean needAutoPause();
    public abstract float getDownloadPercent();
    protected abstract int seekToInternal(long offset, long snapTolerance);
    protected abstract int receive(byte buffer[], int offset, int byteCount);
    public abstract void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Lock wrapper around its own ReentrantLock that counts holds in mLockCnt and, after each
     * acquire or before each release, logs the thread id, the count and the caller's file, line
     * and method, taken from frame 1 of a caught NullPointerException.
     */
    private class MyLock implements Lock {
        @Override
        public void lock() {
            mLock.lock();
            try {
                mLockCnt++;
                // deliberate NullPointerException to capture the caller's stack frame
                String test = null;
                test.getBytes();
            } catch (Exception e) {
                DraPlayerSourceLog(Thread.currentThread().getId()
                        +",lock=" + mLockCnt
                        + "," + e.getStackTrace()[1].getFileName()
                        + ":"+ e.getStackTrace()[1].getLineNumber()
                        + ":"+ e.getStackTrace()[1].getMethodName());
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            mLock.lockInterruptibly();
            try {
                mLockCnt++;
                String test = null;
                test.getBytes();
            } catch (Exception e) {
                DraPlayerSourceLog(Thread.currentThread().getId()
                        +",lock=" + mLockCnt
                        + "," + e.getStackTrace()[1].getFileName()
                        + ":"+ e.getStackTrace()[1].getLineNumber()
                        + ":"+ e.getStackTrace()[1].getMethodName());
            }
        }

        @Override
        public Condition newCondition() {
            return mLock.newCondition();
        }

        @Override
        public boolean tryLock() {
            boolean r = mLock.tryLock();
            if (r) {
                try {
                    mLockCnt++;
                    String test = null;
                    test.getBytes();
                } catch (Exception e) {
                    DraPlayerSourceLog(Thread.currentThread().getId()
                            +",lock=" + mLockCnt
                            + "," + e.getStackTrace()[1].getFileName()
                            + ":"+ e.getStackTrace()[1].getLineNumber()
                            + ":"+ e.getStackTrace()[1].getMethodName());
                }
            }
            return r;
        }

        @Override
        public boolean tryLock(long time, TimeUnit unit)
                throws InterruptedException {
            boolean r = mLock.tryLock(time, unit);
            if (r) {
                try {
                    mLockCnt++;
                    String test = null;
                    test.getBytes();
                } catch (Exception e) {
                    DraPlayerSourceLog(Thread.currentThread().getId()
                            +",lock=" + mLockCnt
                            + "," + e.getStackTrace()[1].getFileName()
                            + ":"+ e.getStackTrace()[1].getLineNumber()
                            + ":"+ e.getStackTrace()[1].getMethodName());
                }
            }
            return r;
        }

        @Override
        public void unlock() {
            try {
                mLockCnt--;
                String test = null;
                test.getBytes();
            } catch (Exception e) {
                DraPlayerSourceLog(Thread.currentThread().getId()
                        +",unlock=" + mLockCnt
                        + "," + e.getStackTrace()[1].getFileName()
                        + ":"+ e.getStackTrace()[1].getLineNumber()
                        + ":"+ e.getStackTrace()[1].getMethodName());
            }
            mLock.unlock();
        }

        Lock mLock;
        int mLockCnt = 0;

        MyLock() {
            mLock = new ReentrantLock();
            mLockCnt = 0;
        }
    };

    /**
     * Its body is empty, so the messages passed in are built and then discarded.
     */
    void DraPlayerSourceLog(String str) {
    }

    /**
     * Sets START from any state, STOP included, then lets the subclass resume transport while
     * still holding mLock.
     */
    public void start() {
        DraPlayerSourceLog("Start enter");
        mLock.lock();
        mState = STATE.START;
        startInternal();
        mLock.unlock();
        DraPlayerSourceLog("Start out");
    }

    /**
     * pauseInternal runs only on a change into PAUSE, so the subclass sees repeated pauses once;
     * from IDLE or STOP this also moves to PAUSE.
     */
    public void pause() {
        DraPlayerSourceLog("Pause enter");
        mLock.lock();
        if (!IsPaused()) {
            mState = STATE.PAUSE;
            pauseInternal();
        }
        mLock.unlock();
        DraPlayerSourceLog("Pause out");
    }

    /**
     * Clearing both flags here lets a later seekIo go ahead after a read or seek was interrupted
     * by the stop.
     */
    public void stop() {
        DraPlayerSourceLog("Stop enter");
        mLock.lock();
        mState = STATE.STOP;
        mbSeekPresent = false;
        mbIsPushing = false;
        stopInternal();
        mLock.unlock();
        DraPlayerSourceLog("Stop out");
    }

    public boolean IsStopped() {
        return mState == STATE.STOP;
    }

    public boolean IsPaused() {
        return mState == STATE.PAUSE;
    }

    public boolean IsStarted(){
        return mState == STATE.START;
    }

    public boolean IsAlive(){
        return mState != STATE.STOP && mState != STATE.IDLE;
    }

    public boolean IsIdle(){
        return mState == STATE.IDLE;
    }

    /**
     * Returns 0 on success and -1 otherwise, except SEEK_SIZE, which returns getStreamSize()
     * without locking or moving. The seek is refused while a readIo is active or another seek is
     * pending. Example: SEEK_END with offset -10 on a 1000-byte stream targets 990, and SEEK_CUR
     * with offset 100 at mFilePos 4000 targets 4100.
     */
    public long seekIo(long offset, int whence) {
        int ret;

        DraPlayerSourceLog("seek io enter");
        if (whence == DRAPLAYER_SEEK_SIZE) {
            return getStreamSize();
        }

        mLock.lock();
        if (mbIsPushing) {
            DraPlayerSourceLog("why seeking when it's reading now");
            mLock.unlock();
            return -1;
        }
        if (mbSeekPresent) {
            DraPlayerSourceLog("An seeking action exsits before");
            mLock.unlock();
            return -1;
        }

        // Set before the lock is released, so a readIo entered during the seek returns at once and
        // a second seekIo is refused.
        mbSeekPresent = true;
        switch (whence) {
        case DRAPLAYER_SEEK_END:
            offset += getStreamSize();
            break;
        case DRAPLAYER_SEEK_CUR:
            // mFilePos follows readIo and each successful seek, so SEEK_CUR is relative to the
            // position read so far.
            offset += mFilePos;
            break;
        default:
            break;
        }
        mLock.unlock();

        // Runs without mLock and halts transport whatever the state, so start, pause and stop are
        // not blocked behind the seek; -1 is passed as the snap tolerance.
        pauseInternal();
        ret = seekToInternal(offset, -1);
        // A pause() or stop() that came meanwhile keeps the transport halted.
        if (!IsPaused() && !IsStopped()) startInternal();

        mLock.lock();
        mbSeekPresent = false;
        // Only a result of 1051 from seekToInternal counts as success; any other result leaves
        // mFilePos as it was.
        if (ret == 1051) mFilePos = offset;
        mLock.unlock();

        return (ret == 1051) ? 0 : -1;
    }

    /**
     * Asks an active or later readIo to return early with what it has.
     */
    public void abortRead() {
        mLock.lock();
        mbAbortRead = true;
        mLock.unlock();
    }

    /**
     * Fills buf from receive() and returns the byte count. It returns -1 when stopped, or when the
     * stream ends before any byte arrives. It returns the partial count on end, abort or seek, and
     * 0 if the state is IDLE or PAUSE on entry. Example: a 4096-byte buf with receive giving 1000,
     * then 0, then a negative value returns 1000 after one 10 ms wait and adds 1000 to mFilePos.
     */
    public int readIo(byte buf[]) {
        DraPlayerSourceLog("read io enter buf.len = " + buf.length);
        int needSize = 0;
        int totalRead = 0;

        mLock.lock();
        mbIsPushing = true;

        if(IsStopped()){
            DraPlayerSourceLog("read io exit becuse source is not alive");
            mbIsPushing = false;
            mLock.unlock();
            return -1;
        }

        while (needSize < buf.length && IsStarted()) {
            if (mbSeekPresent) {
                DraPlayerSourceLog("read io exit becuse source occurs seeking action");
                break;
            }

            // An abort that comes before anything is read waits until data arrives, so it never
            // makes this call return 0.
            if (mbAbortRead && needSize > 0) {
                mbAbortRead = false;
                DraPlayerSourceLog("read io exit becuse abort");
                break;
            }

            DraPlayerSourceLog("buf.len = " + buf.length + ",offset = " + totalRead);
            int currentSize = receive(buf, totalRead, buf.length - totalRead);
            if (currentSize > 0) {
                needSize += currentSize;
                totalRead += currentSize;
            } else if (currentSize == 0) {
                // While no data is there, mLock is released during the wait so that state changes,
                // abortRead and seekIo can get in; a pause or stop then ends the loop, and an
                // interrupt is only printed.
                mLock.unlock();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mLock.lock();
                continue;
            } else {
                // End of stream gives -1 only when this call has read nothing; otherwise the bytes
                // read so far are returned.
                if (needSize == 0) {
                    totalRead = -1;
                }
                DraPlayerSourceLog("read io reach eof");
                break;
            }
        }

        if (totalRead > 0) mFilePos += totalRead;
        mbIsPushing = false;
        mLock.unlock();
        return totalRead;
    }

    protected void notifyBufFinished(){
        DraPlayerSourceLog("notifyBufFinished enter");
        // Code 56 always goes to the player.
        mPlayer.sendMessage(56, "source buf is full");
        DraPlayerSourceLog("notifyBufFinished out");
    }

    protected void notifyBufEmpty(){
        DraPlayerSourceLog("notifyBufEmpty enter");
        // Code 57 is sent only when the subclass asks for auto-pause.
        if(needAutoPause() == true){
            mPlayer.sendMessage(57, "source buf is empty");
        }
        DraPlayerSourceLog("notifyBufEmpty out");
    }
}
