/*
 * TextView that draws its own text with a separate yellow Paint. When the text is wider than the
 * view, it scrolls the text left a fraction of a pixel per frame until the text's end reaches the
 * right edge. init must run after the text is set, and best after layout, because it snapshots the
 * text and view size and computes the start offset, stop position and speed; onDraw only uses
 * those values. While isStarting is true, onDraw advances step and invalidates itself on each
 * frame. step and isStarting are saved and restored with the instance state.
 */
package tv.huan.music.media.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import tv.huan.music.R;

public class ScrollForeverTextView extends TextView {

	public static final String TAG = ScrollForeverTextView.class.getSimpleName();
	private float textLength = 0;
	private float viewWidth = 0;
	private float heightOffset;
	private float step = 0;
	private float y = 0;
	private float temp_view_plus_text_length = 0.0f;
	private float temp_view_plus_two_text_length = 0.0f;
	public boolean isStarting = true;
	private Paint paint = null;
	private String text = "";
	private float textStpe = 0.5f;

	public ScrollForeverTextView(Context context) {
		super(context);
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init() {
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		float sizeOfText = this.getResources().getDimension(R.dimen.Text_size);
		Log.d(TAG, "init(),sizeOfText = " + sizeOfText);
		paint.setTextSize(sizeOfText);
		paint.setAntiAlias(true);
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		// Before layout, getWidth() returns 0, so a fixed width of 706 px is used instead.
		if (viewWidth == 0) {
			viewWidth = 706f;
		}

		// Centres the text vertically in the view height, or in 60 px while the height is still 0,
		// then subtracts 5 px; for example, height 60 and text size 30 give (60 - 30) / 2 - 5 =
		// 10.
		if (this.getHeight() == 0) {
			heightOffset = ((60f - this.getTextSize()) / 2) - 5f;
		} else {
			heightOffset = ((this.getHeight() - this.getTextSize()) / 2) - 5f;
		}

		if (textLength > viewWidth) {
			isStarting = true;

			// Long text starts at x = textLength - step = 0 and stops when step reaches 2 *
			// textLength - viewWidth, which puts x at viewWidth - textLength.
			step = textLength;
			temp_view_plus_text_length = textLength;
			temp_view_plus_two_text_length = textLength + textLength - viewWidth;

			// Speed grows with the overflow: 1000 px of text in a 706 px view gives 8 * 294 / 706,
			// about 3.33 px per frame, so the overflow is covered in about 88 frames.
			textStpe = 8.0f * (textLength - viewWidth) / viewWidth;
			Log.i(TAG, "viewWidth=" + viewWidth + "---textLength=" + textLength + "---textStpe="
					+ textStpe);

		} else {
			isStarting = false;

			// Short text sits at viewWidth / 2 - textLength / 2, which centres it, and the stop
			// equals the start, so even startScroll cannot move it.
			step = textLength / 2;
			temp_view_plus_text_length = viewWidth / 2;
			temp_view_plus_two_text_length = textLength / 2;
		}
		y = getTextSize() + getPaddingTop() + heightOffset;

	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState ss = new SavedState(superState);

		// Only step and isStarting survive a restore; the text, paint, bounds and speed come back
		// only when init is called again.
		ss.step = this.step;
		ss.isStarting = isStarting;

		return ss;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());

		step = ss.step;
		isStarting = ss.isStarting;
	}

	public void startScroll() {
		isStarting = true;
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Long text moves left until its end meets the right edge; short text stays centred.
		canvas.drawText(text, temp_view_plus_text_length - step, y, paint);
		if (isStarting) {
			step += textStpe;
			// Once clamped, the text stays still, but the redraws continue for as long as
			// isStarting is true.
			if (step > temp_view_plus_two_text_length){
				step = temp_view_plus_two_text_length;
			}
			invalidate();
		}
	}

	public static class SavedState extends View.BaseSavedState {
		public float step = 0.0f;
		public boolean isStarting = false;

		SavedState(Parcelable superState) {
			super(superState);
		}

		/**
		 * Reads in the same order that writeToParcel writes: first the flag array, then step.
		 */
		private SavedState(Parcel in) {
			super(in);
			// sized to match the single flag written in writeToParcel
			boolean[] b = new boolean[1];
			in.readBooleanArray(b);
			if (b != null && b.length > 0)
				isStarting = b[0];

			step = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeBooleanArray(new boolean[] { isStarting });

			out.writeFloat(step);
		}

		@SuppressWarnings("unused")
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
