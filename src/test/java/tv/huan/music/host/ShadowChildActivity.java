package tv.huan.music.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host part: a child activity of an ActivityGroup answers its real parent. */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Implementation
	protected Activity getParent() {
		// Reads the mParent field set when the activity was attached, so a child started by an
		// ActivityGroup gets that group.
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
