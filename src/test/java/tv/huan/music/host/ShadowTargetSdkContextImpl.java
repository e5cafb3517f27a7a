package tv.huan.music.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host part: a device refuses implicit service intents only for apps targeting Lollipop or later;
 * Robolectric refuses them always. This keeps the device's rule for the manifest's target SDK.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		// Below LOLLIPOP the check is skipped and implicit service intents are allowed. The target
		// is read from the manifest's application info.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
