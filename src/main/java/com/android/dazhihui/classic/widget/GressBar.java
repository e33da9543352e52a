/*
 * Draws a horizontal bar from three nine-patch images: a base image across the full bar, an up
 * image clipped from the left to progress/total of the width, and a down image clipped from the
 * right to downAmount/total. onLayout records the size and requests a redraw. Each onDraw rebuilds
 * the patches and clip rectangles in prepare, then draws the three layers in order, so the down
 * layer covers the up layer where they overlap.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.android.dazhihui.classic.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class GressBar extends View {

	private NinePatch initPatch;
	private NinePatch upPatch;
	private NinePatch downPatch;
	private int imageHeight; // 图片的高度

	private int viewWidth;
	private int barWidth;
	private int barHeight;
	private int left, top;

	private RectF upClip;
	private RectF downClip;

	private Paint initPaint;
	private Paint upPaint;
	private Paint downPaint;

	private Bitmap initBitmap;
	private Bitmap upBitmap;
	private Bitmap downBitmap;

	private int total;
	private int progress;
	private int downAmount;

	private DisplayMetrics metrics = new DisplayMetrics();

	public GressBar(Context context) {
		this(context, null);
	}

	public GressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		metrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();

		initPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		upPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		downPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		initBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.gress_init);
		upBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.gress_up);
		downBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
				R.drawable.gress_down);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		prepare();

		drawInit(canvas);

		drawUp(canvas);

		drawDown(canvas);
	}

	private void prepare() {
		if (initBitmap != null) {
			// A zero total is raised to 1 so the ratios below stay finite.
			if (total == 0) {
				total = 1;
			}

			imageHeight = initBitmap.getHeight();

			initPatch = new NinePatch(initBitmap, initBitmap.getNinePatchChunk(),
					null);
			upPatch = new NinePatch(upBitmap, upBitmap.getNinePatchChunk(), null);
			downPatch = new NinePatch(downBitmap, downBitmap.getNinePatchChunk(),
					null);

			// With progress 30, downAmount 20, total 100 and barWidth 198, the up clip spans x 0
			// to 59.4 and the down clip spans 158.4 to 198.
			upClip = new RectF(0, 0, (float) progress * 1.0f / (float) total
					* (float) barWidth, barHeight);
			downClip = new RectF((float) barWidth
					- (float) downAmount * 1.0f / (float) total * (float) barWidth,
					0, barWidth, barHeight);
		} else {
			imageHeight = 0;
		}

		this.left = 1;
		// Centers the image vertically: a bar height of 30 and an image height of 20 give a top of
		// 5.
		this.top = (barHeight - imageHeight) / 2;
	}

	private void drawInit(Canvas canvas) {
		if (initBitmap != null) {
			canvas.save();
			initPatch.draw(canvas,
					new Rect(this.left, this.top, barWidth, this.top + imageHeight), initPaint);
			canvas.restore();
		}
	}

	private void drawUp(Canvas canvas) {
		if (upBitmap != null && upClip != null) {
			canvas.save();
			// The up patch is drawn at full width, but only the part inside the progress clip
			// shows.
			canvas.clipRect(upClip);
			upPatch.draw(canvas,
					new Rect(this.left, this.top, barWidth, this.top + imageHeight), upPaint);
			canvas.restore();
		}
	}

	private void drawDown(Canvas canvas) {
		if (downBitmap != null && downClip != null) {
			canvas.save();
			canvas.clipRect(downClip);
			downPatch.draw(canvas,
					new Rect(this.left, this.top, barWidth, this.top + imageHeight), downPaint);
			canvas.restore();
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int width = right - left;
		int height = bottom - top;

		viewWidth = width;
		barHeight = height;
		// Together with left = 1, the patches span x 1 up to the width minus 2.
		barWidth = viewWidth - 2;
		this.postInvalidate();
	}

}
