/*
 * Java handle for a native frame loader in the dradec library: the constructor runs native setup,
 * release() and finalization run native release, and load_a_frame passes an input range, an output
 * buffer and two int arrays to the native side.
 */
package com.nl.draaplayer;

import android.util.Log;

public class DraLoader {
    static {
        System.loadLibrary("dradec");
    }

    private final static String TAG="DRALOADER";

    DraLoader(){
        Log.i(TAG, "DraLoader()");
        native_loader_setup();
    }

    protected void finalize() {
        native_loader_release();
    }

    public final void release(){
        native_loader_release();
    }

    private final native void native_loader_setup();
    private final native void native_loader_release();

    public final native int load_a_frame(byte inBuf[], int inStartPos, int inLength,
                    byte outBuf[], int availBuf[], int dec_param[]);

    private int   mNativeDraLoader;
}
