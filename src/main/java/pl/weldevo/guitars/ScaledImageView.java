package pl.weldevo.guitars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that scales its bitmap to the view size on the first size change.
 * 
 */
public class ScaledImageView extends ImageView
{

	/** The firstlayout. */
	private boolean	firstLayout		= true;

	/** Whether the first size change has already retried a failed scaling. */
	private boolean	retried			= false;

	/** The view width. */
	int	viewWidth	= 0;

	/** The view height. */
	private int	viewHeight	= 0;

	/** The end bmwidth. */
	int	endBmWidth	= 0;

	/** The end bmheight. */
	private int	endBmHeight	= 0;

	/** The bitmap. */
	Bitmap				bitmap		= null;

	/** The scale aspect. */
	private boolean		keepAspect	= false;

	/**
	 * Instantiates a new scaled image view.
	 * 
	 * @param context
	 * @param attrs
	 *            the attrs
	 */
	public ScaledImageView(Context context, AttributeSet attrs)
	{

		super(context, attrs);
	}

	/**
	 * Gets the end bmheight.
	 * 
	 * @return the end bmheight
	 */
	int getEndBmHeight()
	{

		return endBmHeight;
	}

	/**
	 * Gets the end bmwidth.
	 * 
	 * @return the end bmwidth
	 */
	public int getEndBmWidth()
	{

		return endBmWidth;
	}

	/**
	 * Gets the view height.
	 * 
	 * @return the view height
	 */
	int getViewHeight()
	{

		return viewHeight;
	}

	/**
	 * Gets the view width.
	 * 
	 * @return the view width
	 */
	public int getViewWidth()
	{

		return viewWidth;
	}

	// Scale bitmap.
	/**
	 * Scale bitmap.
	 * 
	 * @param srcBitmap
	 *            the src bitmap
	 * @return the bitmap
	 */
	private Bitmap scaleBitmap(Bitmap srcBitmap)
	{

		int bmHeight, bmWidth;
		float aspectRatio;
		Bitmap svBitmap = null;

		if(!keepAspect)
		{
			// Without keepAspect the bitmap is stretched to exactly the view size.
			bmHeight = srcBitmap.getHeight();
			bmWidth = srcBitmap.getWidth();

			endBmHeight = viewHeight;
			endBmWidth = viewWidth;
			svBitmap = Bitmap.createScaledBitmap(srcBitmap, endBmWidth, endBmHeight, true);

		}
		else
		{
			bmHeight = srcBitmap.getHeight();
			// The height is fitted to the view and the width keeps the ratio. A 1000x500 bitmap in
			// a view 250 high gives ratio 2, so 500x250.
			aspectRatio = (float) bmHeight / viewHeight;
			endBmHeight = viewHeight;
			endBmWidth = Math.round(srcBitmap.getWidth() / aspectRatio);
			svBitmap = Bitmap.createScaledBitmap(srcBitmap, endBmWidth, endBmHeight, true);
		}

		return svBitmap;
	}

	// Update the view.
	/**
	 * Update view.
	 * 
	 * @param sBitmap
	 *            the s bitmap
	 */
	private void setImage(Bitmap sBitmap)
	{

		bitmap = scaleBitmap(sBitmap);
		this.setImageBitmap(bitmap);
	}

	void recycleBitmap()
	{

		// The bitmap is null afterwards, so a second call throws NullPointerException.
		this.bitmap.recycle();
		this.bitmap = null;
	}

	// Set the scaling flag to true. By default false.
	/**
	 * Keep aspect ratio.
	 */
	public void keepAspectRatio()
	{

		// Scaling runs only once, so this must be called before the first size change.
		keepAspect = true;
	}

	/* (non-Javadoc)
	 * @see android.widget.ImageView#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// setup size
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{

		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size change scales the image; later sizes keep that result.
		if(firstLayout)
		{
			viewHeight = h;
			viewWidth = w;

			// If there's a specific image:
			try
			{
				Drawable drawable = this.getDrawable();
				// With no drawable, scaleBitmap gets null and throws. A drawable that is not a
				// BitmapDrawable throws ClassCastException. Both land in the catch.
				setImage(drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null);
			}
			catch(Exception e)
			{
				try
				{
					// Blocks the calling thread for 100 ms and reruns the whole step once. firstLayout
					// is cleared only after that retry returns.
					if(!retried)
					{
						retried = true;
						Thread.sleep(100);
						onSizeChanged(w, h, oldw, oldh);
					}
				}
				catch(InterruptedException e1)
				{
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

			firstLayout = false;
		}
	}
}
