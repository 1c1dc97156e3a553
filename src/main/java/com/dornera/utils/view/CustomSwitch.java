/*
 * Draws a pill-shaped on/off switch: a rounded background in the open or closed color, a white
 * knob at one end and the matching label in the free space. The checked flag drives both the
 * drawing and the value passed to the listener. Clicks go through toggle(), which redraws only on
 * a real change, and then notify the listener.
 */
package com.dornera.utils.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.dornera.utils.R;

/**
 * 开关：打开/关闭时按 openColor/closeColor 画底色并显示 openText/closeText。
 * 只有点击切换时回调监听，setChecked 不回调。
 */
public class CustomSwitch extends View implements Checkable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int openColor;
    private int closeColor;
    private String openText;
    private String closeText;
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitch);
        openColor = a.getColor(R.styleable.CustomSwitch_openColor, Color.parseColor("#43A047"));
        closeColor = a.getColor(R.styleable.CustomSwitch_closeColor, Color.parseColor("#9E9E9E"));
        openText = a.getString(R.styleable.CustomSwitch_openText);
        closeText = a.getString(R.styleable.CustomSwitch_closeText);
        a.recycle();
        // TypedArray.getString returns null for an attribute the layout does not set, so these
        // defaults keep drawText from receiving a null label.
        if (openText == null) openText = "开";
        if (closeText == null) closeText = "关";
        setClickable(true);
        setOnClickListener(v -> {
            toggle();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(checked);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 64x28 dp, which resolveSize trims or overrides according to the parent's spec;
        // at density 2 that is 128x56 px.
        setMeasuredDimension(resolveSize((int) (64 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully round ends; with h = 56, r = 28.
        float w = getWidth(), h = getHeight(), r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? openColor : closeColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob sits at the right end when checked and at the left end otherwise; a radius of r
        // - 3 leaves a 3 px rim of color around it.
        canvas.drawCircle(checked ? w - r : r, r, r - 3, paint);
        paint.setTextSize(h * 0.45f);
        paint.setTextAlign(Paint.Align.CENTER);
        String text = checked ? openText : closeText;
        // Centers the label in the part of the width the knob does not cover: with w = 128 and h =
        // 56, checked gives x = 36 and unchecked gives x = 56 + 36 = 92.
        float x = checked ? (w - h) / 2 : h + (w - h) / 2;
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline until the middle of the text sits at r.
        canvas.drawText(text, x, r - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the redraw when the state does not change, and never calls the listener.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
