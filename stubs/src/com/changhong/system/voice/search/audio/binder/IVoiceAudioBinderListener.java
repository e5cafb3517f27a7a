// Stands in for the TV firmware's voice-search SDK (com.changhong.system.voice.search.audio), which can't be had:
// told when the connection to the voice assistant's service is made.
package com.changhong.system.voice.search.audio.binder;

import android.content.Context;

public interface IVoiceAudioBinderListener {
	void onBinded(Context context, boolean isBinded);
}
