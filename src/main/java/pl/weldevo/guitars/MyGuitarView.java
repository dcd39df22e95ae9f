/*
 * Fretboard image view that draws a viewport-wide slice, viewBitmap, cut from the full scaled
 * bitmap held by ScaledImageView. The first onSizeChanged cuts the slice at offset 0 and sizes the
 * FretboardController. In grip mode, touches are shifted by scrollOffset into full-bitmap
 * coordinates and passed to the controller; otherwise horizontal drags move the slice.
 * initRenderer must run before that first layout for the controller to receive its size, and
 * setTouchable gates all touch handling.
 */
package pl.weldevo.guitars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * WRAPPER for layout. Special layout view with handling user input events.
 * Guitar graphics is intended to be passed from resources using layout.
 * 
 */
public class MyGuitarView extends ScaledImageView {

	private boolean gripMode = false;
	private boolean touchEnabled = false;
	private FretboardController fretRenderer = null;

	/**
	 * True until the first onSizeChanged; later size changes keep the existing slice and offset.
	 */
	private boolean needsLayout = true;
	private Bitmap viewBitmap = null;
	private float lastTouchX;
	/**
	 * Left edge of the current slice, in full-bitmap pixels.
	 */
	private float scrollOffset;

	public MyGuitarView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Frees the parent's bitmaps, the controller and the slice; afterwards viewBitmap is null, so
	 * onDraw must not run again.
	 */
	@Override
	public void recycleBitmap(){

		super.recycleBitmap();

		if(fretRenderer != null){
			fretRenderer.release();
			fretRenderer = null;
		}

		if(viewBitmap != null){

			viewBitmap.recycle();
			viewBitmap = null;

		}

	}

	/**
	 * Clamps pos to the range 0 to 1 and the start so that the slice fits: with endBmWidth 2000,
	 * viewWidth 800 and pos 0.9, the start of 1800 is pulled back to 1200.
	 */
	public void scrollTo(float pos){

		if(pos > 1.0f) pos = 1.0f;
		if(pos < 0.0f) pos = 0.0f;

		int startPosition = (int)(getEndBmWidth() * pos);

		if(getViewWidth() + startPosition > getEndBmWidth())
			startPosition = getEndBmWidth() - getViewWidth();

		viewBitmap = Bitmap.createBitmap(
				bitmap,
				startPosition,
				0,
				getViewWidth(),
				getViewHeight());

		invalidate();

		scrollOffset = startPosition;

	}

	public void initRenderer(Context context, int source, int[][] fretboardMap){

		try {

			fretRenderer = new FretboardController(context, source, fretboardMap);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void enableGripMode(){

		gripMode = true;

	}

	private void handleSlide(MotionEvent event){

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:

				lastTouchX = event.getX();

				break;


			case MotionEvent.ACTION_MOVE:

				final float x = event.getX();
				// Dragging left (x decreasing) raises the offset. A move is accepted only if the
				// new offset stays between 0 and endBmWidth minus viewWidth, and lastTouchX
				// advances only then, so a rejected move is measured again from the same anchor.
				float newVal = scrollOffset + (lastTouchX - x);

				if(lastTouchX - x + scrollOffset >= 0 && (lastTouchX - x + scrollOffset) +
						viewWidth <= endBmWidth){

					scrollOffset = newVal;
					lastTouchX = x;

					viewBitmap = Bitmap.createBitmap(
							bitmap,
							(int)scrollOffset,
							0,
							getViewWidth(),
							getViewHeight());

					invalidate();

				}

				break;

			case MotionEvent.ACTION_UP:

				break;

		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if(needsLayout){

			// The renderer is null when its setup failed; the board is then only shown.
			if(fretRenderer != null) fretRenderer.setSize(getEndBmHeight(), getEndBmWidth());

			scrollOffset = 0;

			viewBitmap = Bitmap.createBitmap(
					bitmap,
					(int)scrollOffset,
					0,
					getViewWidth(),
					getViewHeight());

			invalidate();

			needsLayout = false;
		}

	}

	@Override
	protected void onDraw(final Canvas canvas) {
		canvas.drawBitmap(viewBitmap, 0, 0, null);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTouchable(boolean touchable){
		touchEnabled = touchable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if(touchEnabled){

			if(gripMode){

				// Adding scrollOffset lets the controller see positions on the full board rather
				// than in the visible slice.
				event.setLocation(scrollOffset + event.getX(), event.getY());
				if(fretRenderer != null) fretRenderer.handleTouch(event);

			}

			else{

				handleSlide(event);

			}

		}

		// Consumes every event, even when touch is disabled.
		return true;
	}

}
