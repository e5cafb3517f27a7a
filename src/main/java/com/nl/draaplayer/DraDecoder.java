/*
 * Java handle for a native decoder in the dradec library: constructing it runs native setup,
 * release() and finalization both run native release, and the remaining native methods pass byte
 * arrays and int parameters to that decoder and return int results.
 */
package com.nl.draaplayer;

import android.util.Log;

public class DraDecoder {
    static {
        // Runs once when the class loads, before any native method can be called.
        System.loadLibrary("dradec");
    }

    private final static String TAG="DRADECODER";

    DraDecoder(){
        Log.i(TAG, "DraDecoder()");
        native_decoder_setup();
    }

    protected void finalize() {
        native_decoder_release();
    }

    public final void release(){
        native_decoder_release();
    }

    private final native void native_decoder_setup();
    private final native void native_decoder_release();

    public final native int init_via_frame(byte frame[], int offset, int length);
    public final native int init_via_channel(int channel);
    public final native int get_sample_per_sec();
    public final native int get_channles_number();
    public final native int decode_a_frame(byte inBuf[], int inLength, byte outBuf[],
            int dec_param[], int dec_param_length, int outBufSize);

    private int   mNativeDraDecoder;
}
