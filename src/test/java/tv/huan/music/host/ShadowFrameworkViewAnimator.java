package tv.huan.music.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Host part: Robolectric's ViewAnimator keeps its own child index and doesn't wrap it as a device
 * does (adding a view before the shown one leaves it pointing past the end); the framework's
 * own code runs instead.
 */
@Implements(ViewAnimator.class)
public class ShadowFrameworkViewAnimator extends ShadowViewAnimator {
	@RealObject
	private ViewAnimator realAnimator;

	/**
	 * The framework wraps the index. With 3 children, 3 shows child 0 and -1 shows child 2.
	 */
	@Implementation
	@Override
	protected void setDisplayedChild(int whichChild) {
		// @Direct runs ViewAnimator's own method body instead of this shadow, so the call doesn't
		// come back here.
		reflector(AnimatorReflector.class, realAnimator).setDisplayedChild(whichChild);
	}

	@Implementation
	@Override
	protected int getDisplayedChild() {
		// Index and current view are both read from the framework's fields, so they stay
		// consistent with setDisplayedChild.
		return reflector(AnimatorReflector.class, realAnimator).getDisplayedChild();
	}

	@Implementation
	@Override
	protected View getCurrentView() {
		return reflector(AnimatorReflector.class, realAnimator).getCurrentView();
	}

	/**
	 * Each method here must match a ViewAnimator signature exactly, or the reflector can't bind
	 * it.
	 */
	@ForType(ViewAnimator.class)
	interface AnimatorReflector {
		@Direct
		void setDisplayedChild(int whichChild);

		@Direct
		int getDisplayedChild();

		@Direct
		View getCurrentView();
	}
}
