/*
 * Plays an animated GIF in a view. A setGifImage call decodes the data with GifDecoder and falls
 * back to a static bitmap when no first frame comes out, start5 launches a thread whose run loop
 * advances frames, and onDraw stretches the current frame to the view's size. The fields frame,
 * decoder, decoded, running and playThread are shared by the UI thread and the play thread; frame
 * swaps happen under the view's own lock, and only the thread stored in playThread keeps looping.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.dazhihui.classic.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@NBSInstrumented
public class GifView extends View implements Runnable {
	private Bitmap frame;
	private volatile boolean running = false;
	private boolean decoded = true;
	private GifDecoder decoder;
	private int delta;
	
	public boolean playable=true;
	
	private boolean  started=true;

	private Thread playThread;

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are handled by their index in the gifView styleable: 0 sets the speed
		// divisor, 1 loads a resource, and 2 pauses when false. No case starts playback, so start5
		// must be called for resource images.
		TypedArray ta=context.obtainStyledAttributes(attrs,R.styleable.gifView);
		int n=ta.getIndexCount();
		for(int i=0;i<n;i++){
			switch (ta.getIndex(i)) {
			case 0:
				setDelta(ta.getInteger(0, 1));
				break;
			case 1:
				setGifImage(ta.getResourceId(1, 0));
				break;
			case 2:
				if(!ta.getBoolean(2, false))
					pause();
				break;
			default:
				break;
			}
		}
		ta.recycle();
	}

	public GifView(Context context) {
		this(context, null);
	}

	public void pause() {
		running = false;
	}

	/**
	 * Every call that passes the check starts a new playback thread; an older one ends at its next
	 * step.
	 */
	public void start5() {
		// running is set even when no thread starts, and setGifImage(byte[]) only calls start5
		// while running is false.
		running = true;
		if (decoded&&playable) {
			playThread = new Thread(this);
			playThread.start();
		}
	}

	public void setGifImage(int resId) {
		decoder = new GifDecoder();
		InputStream in = getResources().openRawResource(resId);
		try {
			decoder.read(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		frame = decoder.getImage();
		if (frame==null) {
			decoded = false;
			frame = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), resId);
		}else{
			decoded = true;
		}
	}

	public void setGifImage(InputStream is) {
		pause();
		decoder = new GifDecoder();
		// The whole stream is buffered because the bytes are read twice, by the decoder and by the
		// static fallback; the stream is left open for the caller.
		byte[] data = readAll(is);
		decoder.read(toStream(data));
		frame = decoder.getImage();
		if (frame==null) {
			decoded = false;
			new BitmapDrawable();
			frame = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
		}else{
			decoded = true;
		}
		start5();
	}
	
	public void setGifImage(byte[] gif) {
		// Takes the same lock as onDraw and the frame step in run, so the decoder and frame are
		// replaced together.
		synchronized (this) {
			decoder=new GifDecoder();
			decoder.read(toStream(gif));
			frame=decoder.getImage(); 
			if(frame==null){
				running=false;
				GifView.this.pause();
				decoded=false;
				frame=NBSBitmapFactoryInstrumentation.decodeByteArray(gif, 0, gif.length);	
				// A static image has no play thread to redraw it, so a redraw is requested here.
				postInvalidate();
			}else{
				decoded=true;
				// A loop that is already running keeps going and reads the new decoder on its next
				// step.
				if(!running){
					start5();		
				}					
			}
			
		}
	}
	
	private InputStream toStream(byte[] gif){
		InputStream inputStream=new ByteArrayInputStream(gif);
		return inputStream;		
	}

	private byte[] readAll(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	public void setDelta(int i) {
		delta = i;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		if (decoded && decoder != null) {
			result = resolveSize(decoder.getWidth(), measureSpec);
		}else{
			result = frame==null?0:resolveSize(frame.getWidth(), measureSpec);
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		// Before any image is set, the view keeps its current height.
		if(frame == null){
			return getHeight();
		}else{
			int result = 0;
			if (decoded) {
				result = decoder.getHeight();
			}else{
				result = frame.getHeight();
			}
			result = resolveSize(result, measureSpec);
			return result;
		}
	}

	protected synchronized void onDraw(Canvas canvas) {
		if (frame!=null) {
			// Stretches the frame to the current view size without keeping the aspect ratio, and
			// stores the copy back in frame.
			frame = Bitmap.createScaledBitmap(frame, getWidth(), getHeight(), false);
			canvas.drawBitmap(frame, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));		
		}
	}

	public void run() {
		// The loop ends once pause clears running or a newer start5 replaces playThread. Each
		// sleep is the frame's delay divided by delta, so 100 ms at delta 2 becomes 50 ms, and a
		// delta below 1 is raised to 1 so the division never uses zero.
		while (running && Thread.currentThread() == playThread) {
			try {
				postInvalidate();
				if (delta <= 0)
					delta = 1;
				Thread.sleep(decoder.nextDelay()/delta);	
				synchronized (this) {
					if (decoded) {
						// Checked again after the sleep, because pause or a newer thread may have
						// taken over in the meantime.
						if (running && Thread.currentThread() == playThread) {
							frame=decoder.nextBitmap();
						}
					}					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
