/*
 * Static drawing, measuring and text-layout helpers for charts, built on a few shared Paint
 * objects. Most draw methods set only some properties (color, alignment, style, size) on
 * mainPaint, secondPaint, smallTextPaint or linePaint. Any property a call leaves unset keeps the
 * value from the previous call, and measureTextWidth(String) and measurePriceWidth also change
 * mainPaint's text size. Text methods treat y as the top of the text and turn it into a baseline
 * using the font ascent. wrapText combines splitLines and measureTextWidth(String) to break text
 * into rows that fit a pixel width; the class also holds small bitmap, activity and number-parsing
 * helpers.
 */
package com.android.dazhihui.classic.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.android.dazhihui.classic.GlobalState;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.DecimalFormat;
import java.util.ArrayList;

@NBSInstrumented
public class BitmapLoader {

	public static int cachedSize;
	/** Descent of the chart font below the baseline, set by PriceFormat.init. */
	public static int textOffset;
	
	public static Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	public static Paint secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	public static Paint thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
	public static Paint linePaint = new Paint(); 
	public static Paint smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holds the metrics of whichever paint last drew text; each text method refreshes it before
	 * use.
	 */
	public static Paint.FontMetrics fontMetrics = null;

	public static boolean intersects(int x, int y, int width, int height, int x2, int y2, int width2, int height2) {
		// Edges are inclusive, so rectangles that only touch count as intersecting: (0,0,10,10)
		// and (10,0,5,5) give 0+10 >= 10 and return true.
		return (x + width >= x2 && x2 + width2 >= x && y + height >= y2 && y2 + height2 >= y);
	}

	/** Draw text on canvas with its top at y. */
	public static void drawText(String text,int x,int y,int color, Paint.Align align,Canvas canvas ){

		BitmapLoader.mainPaint.setColor(color);
		BitmapLoader.mainPaint.setTextAlign(align);
		fontMetrics = BitmapLoader.mainPaint.getFontMetrics();
		// Ascent is negative, so subtracting it moves the baseline down: with ascent -12 and y 100
		// the baseline is 112, and the glyph tops sit near 100.
		canvas.drawText(text, x, y - BitmapLoader.fontMetrics.ascent, BitmapLoader.mainPaint);
	}
	/** Draw text on canvas with its top at y. */
	public static void drawText(String text,int x,int y, Paint.Align align,Canvas canvas){
		// Uses mainPaint's current color and text size, as left by earlier calls.
		BitmapLoader.mainPaint.setTextAlign(align);
		fontMetrics = BitmapLoader.mainPaint.getFontMetrics();
		canvas.drawText(text, x, y - BitmapLoader.fontMetrics.ascent, BitmapLoader.mainPaint);		
	}

	/** Draw text on canvas with its top at y. */
	public static void drawSecondaryText(String text,int x,int y, Paint.Align align,Canvas canvas){		
		BitmapLoader.secondPaint.setTextAlign(align);
		fontMetrics = BitmapLoader.secondPaint.getFontMetrics();
		canvas.drawText(text, x, y - BitmapLoader.fontMetrics.ascent, BitmapLoader.secondPaint);		
	}
	
	/** 小字体 */
	public static void drawSmallText(String text,int x,int y, Paint.Align align,Canvas canvas){
		// The fixed size 16 is set on every call, so changing smallTextPaint's size elsewhere has
		// no effect here.
		BitmapLoader.smallTextPaint.setTextSize(16);
		BitmapLoader.smallTextPaint.setTextAlign(align);
		fontMetrics = BitmapLoader.smallTextPaint.getFontMetrics();
		canvas.drawText(text, x, y - BitmapLoader.fontMetrics.ascent, BitmapLoader.smallTextPaint);		
	}
	
	
	public static void drawText(String text,int x,int y, Paint.Align align,Canvas canvas, Paint paint){
		paint.setTextAlign(align);
		// A null text is shown as "--" and the literal string "null" as blank.
		if (text==null)
			text = "--";
		if (text.equals("null"))
			text = "";
		fontMetrics = paint.getFontMetrics();
		canvas.drawText(text, x, y - fontMetrics.ascent, paint);		
	}


	public static void strokeRect(int x, int y, int width, int height, int color, Canvas canvas) {
		BitmapLoader.mainPaint.setColor(color);
		BitmapLoader.mainPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x, y, x + width, y + height, mainPaint);
	}
	public static void strokeRect(int x, int y, int width, int height, Canvas canvas) {
		// Color is not set; the stroke uses mainPaint's current color.
		BitmapLoader.mainPaint.setStyle(Paint.Style.STROKE);	
		canvas.drawRect(x, y, x + width, y + height, mainPaint);
	}
	public static void fillRect(int x, int y, int width, int height, int color, Canvas canvas) {
		BitmapLoader.mainPaint.setColor(color);
		BitmapLoader.mainPaint.setStyle(Paint.Style.FILL);	
		canvas.drawRect(x, y, x + width, y + height, mainPaint);
	}
	public static void fillRoundRect(int x, int y, int width, int height, int r0, int r1, int color, Canvas canvas) {
		BitmapLoader.mainPaint.setColor(color);
		BitmapLoader.mainPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x+width, y+height), r0, r1, mainPaint);
	}
	
	/** Clears an area to the black chart background. */
	public static void fillBackground(int x, int y, int width, int height, Canvas canvas) {
		// Opaque black, with alpha FF.
		fillRect(x, y, width, height, 0xFF000000, canvas);
	}

	public static void fillRect(int x, int y, int width, int height, Canvas canvas) {
		BitmapLoader.mainPaint.setStyle(Paint.Style.FILL);	
		canvas.drawRect(x, y, x + width, y + height, mainPaint);
	}
	
	public static void drawSlantLine(int x, int y, int x2, int y2, int color, Canvas canvas) {
		// Sets anti-aliasing and color on the shared linePaint; the five-argument overload below
		// draws with whatever these were last set to.
		linePaint.setAntiAlias(true);
		linePaint.setColor(color);
		// The end point is pushed one pixel further along each axis that changes, in the line's
		// direction: (0,0)->(5,5) is drawn to (6,6), (0,0)->(5,0) to (6,0), and (5,5)->(0,0) to
		// (-1,-1).
		if (x == x2) {
			canvas.drawLine(x, y, x2, y2 + 1, linePaint);
		} else if (y == y2) {
			canvas.drawLine(x, y, x2 + 1, y2, linePaint);
		} else if (y2 > y) {
			if (x2 > x) {
				canvas.drawLine(x, y, x2 + 1, y2 + 1, linePaint);
			} else {
				canvas.drawLine(x, y, x2 - 1, y2 + 1, linePaint);
			}
		} else {
			if (x2 > x) {
				canvas.drawLine(x, y, x2 + 1, y2 - 1, linePaint);
			} else {
				canvas.drawLine(x, y, x2 - 1, y2 - 1, linePaint);
			}
		}		
	}
	
	public static void drawSlantLine(int x, int y, int x2, int y2, Canvas canvas) {
		if (x == x2) {
			canvas.drawLine(x, y, x2, y2 + 1, linePaint);
		} else if (y == y2) {
			canvas.drawLine(x, y, x2 + 1, y2, linePaint);
		} else if (y2 > y) {
			if (x2 > x) {
				canvas.drawLine(x, y, x2 + 1, y2 + 1, linePaint);
			} else {
				canvas.drawLine(x, y, x2 - 1, y2 + 1, linePaint);
			}
		} else {
			if (x2 > x) {
				canvas.drawLine(x, y, x2 + 1, y2 - 1, linePaint);
			} else {
				canvas.drawLine(x, y, x2 - 1, y2 - 1, linePaint);
			}
		}		
	}
	
	
	public static void strokeArc(int x, int y, int width, int height, int start, int angle, Canvas canvas) {
		BitmapLoader.mainPaint.setStyle(Paint.Style.STROKE);
		RectF oval = new RectF(x, y, x + width, y + height);
		// useCenter is true, so the arc is drawn as a wedge including both radii.
		canvas.drawArc(oval, start, angle, true, mainPaint);
	}
	
	public static void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, Canvas canvas) {
		Path path = new Path();
		BitmapLoader.mainPaint.setStyle(Paint.Style.FILL);
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		// Returning to the first point closes the outline before it is filled.
		path.lineTo(x1, y1);
		canvas.drawPath(path, mainPaint);
	}
	
	public static void drawBitmap(Bitmap bitmap, int x, int y, Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, mainPaint);
	}
	
	public static void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Canvas canvas) {
		canvas.drawBitmap(bitmap, src, dst, mainPaint);
	}
	
	/** anchor bits: 0x20 bottom, 8 right, 2 vertical center, 1 horizontal center */
	public static void drawBitmapAligned(Bitmap bitmap, int x, int y, int anchor, Canvas canvas) {
		// The offsets combine: anchor 0x21 subtracts the full height and half the width, placing
		// the bitmap's bottom center at (x, y). With no bits set, (x, y) is the top-left corner.
		if ((anchor & 0x20) == 0x20) {
			y -= bitmap.getHeight();
		}
		
		if ((anchor & 8) == 8) {
			x -= bitmap.getWidth();
		}
		
		if ((anchor & 2) == 2) {
			y -= bitmap.getHeight()/2;
		}
		
		if ((anchor & 1) == 1) {
			x -= bitmap.getWidth()/2;
		}
		
		canvas.drawBitmap(bitmap, x, y, mainPaint);
	}
	
	
	
	
	
	
	/************************* Canvas Methods ************************/
	
	/** Saves the canvas, then clips it; the caller restores. */
	public static void saveAndClip(int x0, int y0, int width, int height, Canvas canvas) {
		// The caller must pair each call with canvas.restore(), or the clip stays on the canvas
		// and the save stack keeps growing.
		canvas.save();
		clipRect(x0, y0, width, height, canvas);
	}

	public static void clipRect(int x0, int y0, int width, int height, Canvas canvas) {
		canvas.clipRect(x0, y0, x0 + width, y0 + height);
	}

	public static int measureTextWidth(String str) {
		int width = 0;
		if (str != null && str.length() != 0) {
			// Sets mainPaint's text size to GlobalState.cacheLimit, and that size stays in effect
			// for later mainPaint drawing.
			BitmapLoader.mainPaint.setTextSize(GlobalState.cacheLimit);
			Rect bounds = new Rect();
			// getTextBounds gives the tight ink box of the glyphs, not the advance width, so
			// leading and trailing spaces add little or nothing.
			BitmapLoader.mainPaint.getTextBounds(str, 0, str.length(), bounds);					
			width = bounds.width();
		}
		return width;
	}
	
	/** Width in the large chart font (PriceFormat.drawLargeText). */
	public static int largeTextWidth(String str) {
		return measureTextWidth(str, PriceFormat.largeFontSize);
	}

	public static int measureTextHeight(String str,int size) {
		int height = 0;
		if (str != null && str.length() != 0) {
			// A fresh Paint is used, so measuring at a given size leaves the shared paints
			// unchanged.
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(size);
			Rect bounds = new Rect();
			paint.getTextBounds(str, 0, str.length(), bounds);					
			height = bounds.height();
		}
		return height;
	}
	
	public static int measurePriceWidth(String str) {
		int width = 0;
		if (str != null && str.length() != 0) {
			// Sets mainPaint's text size to PriceFormat.fontSize, which persists for later draws
			// with mainPaint.
			BitmapLoader.mainPaint.setTextSize(PriceFormat.fontSize);
			Rect bounds = new Rect();
			BitmapLoader.mainPaint.getTextBounds(str, 0, str.length(), bounds);					
			width = bounds.width();
		}
		return width;
	}
	
	/** 小字体 */
	public static int measureSmallTextWidth(String str) {
		int width = 0;
		if (str != null && str.length() != 0) {
			BitmapLoader.smallTextPaint.setTextSize(16);
			Rect bounds = new Rect();
			BitmapLoader.smallTextPaint.getTextBounds(str, 0, str.length(), bounds);					
			width = bounds.width();			
		}
		return width;
	}
	
	
	public static int measureTextWidth(String str, int size) {
		int width = 0;
		if (str != null && str.length() != 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); 
			paint.setTextSize(size);
			Rect bounds = new Rect();
			paint.getTextBounds(str, 0, str.length(), bounds);					
			width = bounds.width();
		}
		return width;
	}
	
	
	public static int measureTextWidth(String str, Paint paint){
		int width = 0;
		if (str != null && str.length() != 0) {
			Rect bounds = new Rect();
			paint.getTextBounds(str, 0, str.length(), bounds);					
			width = bounds.width();
		}
		return width;
	}
	
	
	
	/** Text size (dip) for a short value cell: two units smaller past five characters. */
	public static int fitText(String text, int size) {
		// For example, size 14 with "12345.6" (7 characters) gives 12, while "1234" or null keeps
		// 14.
		if (text != null && text.length() > 5) {
			return size - 2;
		}
		return size;
	}

	/********************* Utility Methods ************************************/
	
	/** start activity */
	public static void startActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(activity, cls);
		activity.startActivity(intent);
	}

	public static Bitmap loadBitmap(Resources res, int id) {
		return NBSBitmapFactoryInstrumentation.decodeResource(res, id);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap,int alpha){
		
		Matrix m = new Matrix();
		m.postRotate(alpha);
		// Returns a new, filtered bitmap; for angles that are not multiples of 90 it is larger
		// than the source, so the rotated corners fit.
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		
		return bitmap;
	}	
	
	public static Bitmap loadScaledBitmap(Resources res, int id, float scaleWidth, float scaleHeight) {
		float f1 = 1f;
		float f2 = 1f;
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(res, id);
		int width = bitmap.getWidth(); 
		int height = bitmap.getHeight(); 
		Matrix matrix = new Matrix();
		
		f1 = f1 * scaleWidth;
		f2 = f2 * scaleHeight;
		
		// For example, a 100x50 resource scaled by (2, 0.5) becomes a new 200x25 bitmap.
		matrix.postScale(f1, f2); 
		
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

	}
	
	public static Bitmap scaleBitmap(Bitmap bitmap,float scaleWidth, float scaleHeight) {
		float f1 = 1f;
		float f2 = 1f;
		int width = bitmap.getWidth(); 
		int height = bitmap.getHeight(); 
		Matrix matrix = new Matrix();
		f1 = f1 * scaleWidth;
		f2 = f2 * scaleHeight;
		matrix.postScale(f1, f2); 
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}
	
	/** 加载系统图片 */
	public static Drawable loadDrawable(Resources resources, int id) {
		return resources.getDrawable(id);
	}
	
	public static int parseIntSafe(String s) {
		int result = 0;
		try {
			// Any parse failure, including a null string, returns 0, which callers cannot tell
			// apart from a real "0".
			result = Integer.parseInt(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static double parseDoubleSafe(String s) {
		double d = 0;
		try{
			d = Double.parseDouble(s);
		}catch(Exception e){
			e.printStackTrace();
		}
		return d;
	}
	public static String formatNumber(double d, String paten) {
		
		DecimalFormat df = new DecimalFormat(paten);
		// DecimalFormat rounds half-even by default, so 0.125 with "0.00" gives "0.12".
		return df.format(d);
	}
	
	/**
     * Split to multiline.
     * 
     * @param text
     * @return
     */
    public static ArrayList<String> splitLines(String text) {
        // Splits on "\n", "\r" and "\r\n".
        if (text == null) {
            throw new NullPointerException();
        }
        ArrayList<String> lines = new ArrayList<String>();
        int index = 0;
        int textLen = text.length();
        int next = 0;
        do {
            // A break that is not found counts as the end of the text, so the nearest break of
            // either kind wins.
            int nextN = text.indexOf('\n', index);
            int nextR = text.indexOf('\r', index);
            if (nextN < 0) {
                nextN = textLen;
            }
            if (nextR < 0) {
                nextR = textLen;
            }
            next = nextN <= nextR ? nextN : nextR;
            String oneLine = text.substring(index, next);
            lines.add(oneLine);
            if (next == textLen) {
                break;
            }
            index = next + 1;
            if (text.charAt(next) == '\r') {
                // A "\r" directly followed by "\n" counts as one break, so "a\r\nb" gives ["a",
                // "b"] with no extra empty line.
                if (index < textLen && text.charAt(index) == '\n') {
                    index++;
                }
            }
            // A break at the very end yields a trailing empty line: "a\r\nb\n" gives ["a", "b",
            // ""], and an empty input gives [""].
            if (index == textLen) {
                lines.add("");
                break;
            }
        } while (true);
        return lines;
    }
    
    /**
     * Wrap text to fit into the forced width.
     * 
     * @param text
     *            original text
     * @param width
     *            the width you want the text to fit into, in pixels
     * @param firstLineWidth --首行宽度
     * @return
     */
    public static ArrayList<String> wrapText(String text, int width,int firstLineWidth) {

        if (text == null) {
            throw new NullPointerException();
        }

        text = text.replaceAll("\t", " ");
        ArrayList<String> textInLines = splitLines(text);
        ArrayList<String> wrappedText = new ArrayList<String>();
        //每行估算字数
        int cnt = width / measureTextWidth("国");
        cnt = Math.max(cnt, 1);
        for (String aLine : textInLines) {
            if (aLine.length() < 1) {
                wrappedText.add(aLine);
                // firstLineWidth applies only to the first output row, even when that row is
                // blank; every later row uses width.
                firstLineWidth = width;
                continue;
            }
            do {
                int length = aLine.length();
                int end = cnt > length ? length : cnt;
                String subLine = aLine.substring(0, end);
                int subLineWidth = measureTextWidth(subLine);
                // If the guess is too wide, characters are removed one at a time until the prefix
                // fits. The loop stops at one character, so each row still makes progress when a
                // single glyph is wider than the limit.
                if (subLineWidth > firstLineWidth && end > 1) { // Wrap to the
                                                                // left.
                    for (end--; end > 1; end--) {
                        subLine = aLine.substring(0, end);
                        subLineWidth = measureTextWidth(subLine);
                        if (subLineWidth <= firstLineWidth) {
                            break;
                        }
                    }
                } else if (subLineWidth < firstLineWidth && end < length) { // Wrap
                                                                            // to
                                                                            // the
                                                                            // right.
                    for (; end < length; end++) {
                        // Grows the prefix while it still fits. When the next character would
                        // exceed the limit, end stays at the last length that fits; if nothing
                        // exceeds, end reaches length.
                        subLine = aLine.substring(0, end + 1);
                        subLineWidth = measureTextWidth(subLine);
                        if (subLineWidth > firstLineWidth) {
                            break;
                        }
                    }
                }
                // The rest of the line fits, so it becomes the last row produced from this source
                // line.
                if (end >= length) {
                    wrappedText.add(aLine);
                    firstLineWidth = width;
                    break;
                }
                subLine = aLine.substring(0, end);
                wrappedText.add(subLine);
                firstLineWidth = width;
                // The remainder goes round the loop again and is measured against width.
                aLine = aLine.substring(end);
            } while (true);
        }
        return wrappedText;
    }
}
