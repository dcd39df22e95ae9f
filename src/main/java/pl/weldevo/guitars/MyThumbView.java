/*
 * Image view that shows a bitmap scaled to its own size and can draw a highlighted window over it.
 * The window is a faint bright rectangle with a line along its bottom, and the areas to its left
 * and right are darkened. setHighlight sets the window width as a fraction of the view width,
 * setPosition moves its left edge as a fraction of that width, and onSizeChanged records the size
 * both rely on. Nothing is drawn over the image while the highlight fraction is 0 or less.
 */
package pl.weldevo.guitars;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyThumbView extends ImageView {
        private final Paint paint = new Paint();

        private int viewWidth = 0, viewHeight = 0;
        private Bitmap scaledBitmap = null;
        private float highlight = 0;
        private int highlightHeight = 0, highlightWidth = 0;

        private float position = 0.0f;

        public MyThumbView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
        }

        /**
         * Uses the size recorded by onSizeChanged, so setImage must come after layout; both sizes
         * are 0 before it.
         */
        private Bitmap scaleBitmap(Bitmap bm) {
            return Bitmap.createScaledBitmap(bm, viewWidth, viewHeight, true);
        }

        public void clearImage() {
            scaledBitmap = null;
            setImageDrawable(null);
        }

        public void setPosition(float pos) {
            position = pos;
            invalidate();
        }

        public int getHighlightHeight() {
            return highlightHeight;
        }

        public int getHighlightWidth() {
            return highlightWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (highlight > 0 ) {

                // Falls back to a tenth of the screen width when the fraction gave a width of 0 or
                // 1.
                if (highlightWidth <= 1) {
                    highlightWidth = MainActivity.screenWidth / 10;
                }

                // keep the highlighted window inside the view
                int x0 = (int) (position * viewWidth);
                // Example: viewWidth 800, window width 200 and position 0.9 give x0 720, which is
                // pulled back to 600 so the window ends at 800.
                if (x0 < 0) {
                    x0 = 0;
                } else if (x0 + highlightWidth > viewWidth) {
                    x0 = viewWidth - highlightWidth;
                }

                int x1 = x0 + highlightWidth;
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(0);
                paint.setAlpha(50);
                canvas.drawRect(x0, 0, x1, highlightHeight, paint);
                // This color value has no alpha byte, so the setAlpha(255) that follows is what
                // makes the 3-pixel bottom line opaque.
                paint.setColor(0xFFD700);
                paint.setAlpha(255);
                canvas.drawRect(x0, highlightHeight - 3, x1, highlightHeight, paint);
                paint.setColor(Color.BLACK);
                paint.setAlpha(100);
                // Darkens the parts of the view to the left and to the right of the window, over
                // the same height.
                canvas.drawRect(0, 0, x0, highlightHeight, paint);
                canvas.drawRect(x1, 0, viewWidth, highlightHeight, paint);
            }
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            viewWidth = w;
            viewHeight = h;
            // A highlight set before layout gets its size now.
            setHighlight(highlight);
        }

        public void setHighlight(float value) {
            highlight = value;
            highlightHeight = viewHeight;
            // Example: a viewWidth of 800 and a value of 0.25 give a width of 200. If called
            // before layout, viewWidth is 0 and the size stays 0 until onSizeChanged sets it again.
            highlightWidth = (int) (viewWidth * value);
        }

        public void setImage(Bitmap bitmap) {
            scaledBitmap = scaleBitmap(bitmap);
            setImageBitmap(scaledBitmap);
        }
    }
