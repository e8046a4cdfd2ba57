/*
 * Two-state toggle drawn from three bitmaps: an on background, an off background and a thumb. A
 * touch-down inside the background starts a drag. While dragging, the thumb follows the finger and
 * the background flips at the midpoint. On release, the side of the midpoint decides the state,
 * and the listener is told only if the state changed. The view always measures to the on bitmap's
 * size, whatever the parent allows.
 */
package com.brivalin.fakecall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brivalin.fakecall.R;

public class IPhoneSlipSwitch extends View implements View.OnTouchListener {

    private SwitchListener listener;
    private boolean touching = false;
    /**
     * Set by setOnChangedListener and checked in onTouch before calling back.
     */
    private boolean hasListener = false;
    private boolean checked = true; // 开关关闭为false，开关开启为true

    /**
     * thumbX is the finger's x in view coordinates during a drag.
     */
    private float downX, thumbX;

    private Bitmap thumbBitmap;
    private Bitmap onBitmap;
    private Bitmap offBitmap;
    private Rect onRect;
    private Rect offRect;

    public IPhoneSlipSwitch(Context context) {
        super(context);
        init();
    }

    public IPhoneSlipSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnTouchListener(this);
        loadBitmaps();
    }

    public final void loadBitmaps() {
        onBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.on_btn);
        offBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.off_btn);
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.white_btn);
        // onRect puts the thumb flush right and offRect flush left; onDraw reads only their left
        // edges.
        onRect = new Rect(offBitmap.getWidth() - thumbBitmap.getWidth(), 0, offBitmap.getWidth(), thumbBitmap.getHeight());
        offRect = new Rect(0, 0, thumbBitmap.getWidth(), thumbBitmap.getHeight());
    }

    public final void setOnChangedListener(SwitchListener listener) {
        this.listener = listener;
        hasListener = true;
    }

    /**
     * Updates the state without repainting or notifying, so the change appears only at the next
     * redraw caused elsewhere.
     */
    public final void setCheckedSilently(boolean isChecked) {
        this.checked = isChecked;
    }

    /**
     * Repaints but, like setCheckedSilently, does not call the listener; only a user release does.
     */
    public final void setChecked(boolean isChecked) {
        this.checked = isChecked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Matrix matrix = new Matrix();
        Paint paint = new Paint();
        float x;

        if (touching) {
            // 滑过中点，显示开启背景
            if (thumbX >= onBitmap.getWidth() / 2) {
                canvas.drawBitmap(onBitmap, matrix, paint);
            } else {
                // 未过中点，显示关闭背景
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        } else {
            if (checked) {
                canvas.drawBitmap(onBitmap, matrix, paint);
            } else {
                canvas.drawBitmap(offBitmap, matrix, paint);
            }
        }

        if (touching) {
            // 滑块中心跟随手指
            if (thumbX <= onBitmap.getWidth()) {
                x = thumbX - thumbBitmap.getWidth() / 2;
            } else {
                x = onBitmap.getWidth() - thumbBitmap.getWidth();
            }
        } else {
            if (checked) {
                x = onRect.left;
            } else {
                x = offRect.left;
            }
        }
        // 限制滑块位置在背景图范围内
        if (x >= 0) {
            if (x > onBitmap.getWidth() - thumbBitmap.getWidth()) {
                x = onBitmap.getWidth() - thumbBitmap.getWidth();
            }
        } else {
            x = 0;
        }
        canvas.drawBitmap(thumbBitmap, x, 0, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置该组件的大小

        setMeasuredDimension(onBitmap.getWidth(), onBitmap.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only these four actions change state; every event still leads to a repaint and is
        // consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.thumbX = event.getX();
                break;
            case MotionEvent.ACTION_DOWN:
                // A press to the right of or below the background returns false, so the gesture is
                // not consumed and its later events are not sent here.
                if (event.getX() > onBitmap.getWidth() || event.getY() > onBitmap.getHeight()) {
                    return false;
                }
                touching = true;
                thumbX = downX = event.getX();
                break;
            // A cancel ends the drag without changing checked, so the thumb redraws at its stored
            // position.
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_UP:
                float totalX = event.getX();
                touching = false;
                boolean lastChecked = checked;
                // Integer half-width split. Example: width 100, release at 49 turns it off and
                // release at 50 turns it on.
                if (totalX < onBitmap.getWidth() / 2) {
                    checked = false;
                } else {
                    checked = true;
                }
                if (hasListener && lastChecked != checked) {
                    listener.onSwitchChanged(checked);
                }
                break;
        }
        // 通知组件更新自己
        invalidate();
        // Returning true keeps move and up events coming to this view after the down.
        return true;
    }
}
