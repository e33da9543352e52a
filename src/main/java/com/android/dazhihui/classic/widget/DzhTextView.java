/*
 * Draws its text itself with a private Paint, and never calls super.onDraw, so the base TextView
 * never paints the text. The constructor takes text, size, colour and left padding from the
 * android attributes. setText, setTextSize and setTextColor keep the private copies and the paint
 * in step with the base class. setOneLine chooses between shrinking the font until the text fits
 * one line and wrapping character by character. Either way, onDraw sets the view height to match
 * what it drew.
 */
package com.android.dazhihui.classic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.dazhihui.classic.R;
import com.android.dazhihui.classic.util.BitmapLoader;

import java.util.ArrayList;

public class DzhTextView extends TextView {
    private final String androidNamespace = "http://schemas.android.com/apk/res/android";
    private int textResId = 0;
    private Paint textPaint = null;    // 画笔
    private WindowManager windowManager = null;
    private String text = "";
    private int textColorValue;
    private float textSizeValue;
    private float paddingLeftValue;
    private ArrayList<String> lines = new ArrayList<>();
    private int availableWidth;
    private boolean singleLine;

    public DzhTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textColorValue = -0x1000000;
        float defaultTextSize = 16.0F;
        this.textSizeValue = defaultTextSize;
        // A resource id takes priority over a literal string. A missing text attribute becomes an
        // empty string below.
        this.textResId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
        if(this.textResId == 0) {
            this.text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        } else {
            this.text = this.getResources().getString(this.textResId);
        }

        float smallTextSize = context.getResources().getDimension(R.dimen.font_small);

        try {
            // Falls back to the font_small dimension, colour -1 and zero padding, both when an
            // attribute is absent and when reading any of them throws.
            this.textSizeValue = attrs.getAttributeFloatValue("http://schemas.android.com/apk/res/android", "textSize", smallTextSize);
            this.textColorValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textColor", -1);
            this.paddingLeftValue = (float)attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "paddingLeft", 0);
        } catch (Exception e) {
            this.textSizeValue = smallTextSize;
            this.textColorValue = -1;
            this.paddingLeftValue = 0.0F;
        }

        if(this.text == null) {
            this.text = "";
        }

        this.textPaint = new Paint();
        this.textPaint.setColor(this.textColorValue);
        this.textPaint.setTextSize(this.textSizeValue);
        this.textPaint.setAntiAlias(true);

    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Keeps the private copy that onDraw paints, mapping null to an empty string.
        this.text = text == null ? "" : text.toString();
        super.setText(text, type);
    }

    @Override
    public void setTextSize(float size) {
        this.textSizeValue = size;
        this.textPaint.setTextSize(size);
        super.setTextSize(size);
    }

    @Override
    public void setTextColor(int color) {
        this.textColorValue = color;
        this.textPaint.setColor(color);
        super.setTextColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        char[] chars = this.text.toCharArray();
        this.availableWidth = 0;
        if(this.singleLine) {
            this.availableWidth = this.getWidth();
            // For example, at size 30 with a 100 px view and text 120 px wide, the size drops by 2
            // at a time. It stops once the measured width is below the view width, or once the
            // size reaches 2 or less.
            int textSize = (int)this.textSizeValue;

            // 单行显示时缩小字号直到放得下
            for(int textWidth = BitmapLoader.measureTextWidth(this.text, textSize); textWidth >= this.availableWidth && textSize > 2; textWidth = BitmapLoader.measureTextWidth(this.text, textSize)) {
                textSize -= 2;
            }

            this.textPaint.setTextSize((float)textSize);
            // The baseline sits at y = textSize, and the height is set to textSize plus 4.
            canvas.drawText(chars, 0, chars.length, this.paddingLeftValue, (float)(textSize * 1), this.textPaint);
            this.setHeight(textSize * 1 + 4);
        } else {
            // Wrapping allows 6 px beyond the view width before breaking a line.
            this.availableWidth = this.getWidth() + 6;
            float offsetX = 0.0F;
            int line = 0;

            // 逐字绘制，超出宽度时换行
            for(int i = 0; i < chars.length; ++i) {
                float charWidth = this.textPaint.measureText(chars, i, 1);
                if(this.availableWidth - offsetX < charWidth) {
                    ++line;
                    offsetX = 0.0F;
                }

                canvas.drawText(chars, i, 1, this.paddingLeftValue + offsetX, this.textSizeValue * (float)(line + 1), this.textPaint);
                offsetX += charWidth;
            }

            // The height covers every drawn line at textSize spacing, plus 5 px.
            this.setHeight((line + 1) * (int)this.textSizeValue + 5);
        }

        canvas.restore();
    }

    public void setOneLine(boolean oneLine) {
        this.singleLine = oneLine;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right + 5, bottom);
    }
}
