/*
 * Full-area ViewGroup holding one handle image placed at fixed fractions of its size. Dragging the
 * handle sideways scrolls the whole content. The scroll offset picks the handle image and, on
 * release, whether to answer, decline or spring back. A Scroller animates each move and the
 * return, and computeScroll advances it frame by frame. Results go out through the
 * CallActionListener.
 */
package com.brivalin.fakecall.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.brivalin.fakecall.R;
import com.brivalin.fakecall.common.CallActionListener;

public final class SlideHandleView extends ViewGroup {
    private int handleLeft, handleTop, handleWidth, handleHeight;
    private int width, height, slideRange;
    private float touchStartX;
    private boolean pressed;
    private ImageView handleView;
    private CallActionListener actionListener;
    private Scroller scroller;

    public SlideHandleView(Context context) {
        super(context);
        scroller = new Scroller(context);

        handleView = new ImageView(context);
        handleView.setImageResource(R.drawable.ic_in_call_touch_handle_normal);
        addView(handleView);
    }

    public final void setActionListener(CallActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public final void computeScroll() {

        // computeScrollOffset stays true while an animation runs, and postInvalidate schedules the
        // frame that calls this again.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        // The handle is placed only when the bounds change; drags move it by scrolling, not by
        // relayout.
        if (changed) {
            handleView.layout(handleLeft, handleTop, handleLeft + handleWidth,
                    handleTop + handleHeight);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example at 480 by 762: top 594, left 172, handle 134 square, slideRange 199, so answer
        // or decline needs about 100 px of travel.
        handleTop = (int) (0.78 * height);
        handleLeft = (int) (0.36 * width);
        handleWidth = handleHeight = (int) (0.281 * width);
        slideRange = (int) (0.41666 * width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        handleView.measure(MeasureSpec.makeMeasureSpec(handleWidth,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(handleHeight,
                MeasureSpec.EXACTLY));
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Rect rec;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                rec = new Rect();
                handleView.getHitRect(rec);
                // The start x is recorded even for presses off the handle, but only pressed lets
                // moves and release act.
                touchStartX = event.getX();
                if (rec.contains((int) event.getX(), (int) event.getY())) {
                    pressed = true;
                    handleView
                            .setImageResource(R.drawable.ic_in_call_touch_handle_pressed);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    // -getScrollX() is the handle's rightward offset. Passing half the range to
                    // the right shows the answer image, and passing it to the left shows the
                    // decline image. Moving back toward the middle keeps the last image until
                    // release.
                    if (-getScrollX() < slideRange * 0.5) {
                        if (-getScrollX() <= slideRange * -0.5) {
                            handleView
                                    .setImageResource(R.drawable.ic_in_call_touch_handle_decline);
                        }
                    } else {
                        handleView
                                .setImageResource(R.drawable.ic_in_call_touch_handle_answer);
                    }
                    // The scroll target is touchStartX minus finger x. Example: start 200, finger
                    // 260, scroll 0 gives dx -60, so the content ends at scrollX -60 and the
                    // handle appears 60 px right.
                    scroller
                            .startScroll(getScrollX(), getScrollY(),
                                    (int) (touchStartX - getScrollX() - event
                                            .getX()), 0);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressed) {
                    // On release: within half the range either way, the handle resets and animates
                    // back to 0. Beyond it to the left, the view declines; beyond it to the right,
                    // it answers. In those two cases the scroll stays where it was.
                    if (-getScrollX() < slideRange * 0.5) {
                        if (-getScrollX() > slideRange * -0.5) {
                            handleView
                                    .setImageResource(R.drawable.ic_in_call_touch_handle_normal);
                            scroller.startScroll(getScrollX(), getScrollY(),
                                    -getScrollX(), 0);
                            invalidate();
                        } else {
                            if (actionListener != null) {
                                actionListener.onDecline();
                            }
                        }
                    } else {
                        if (actionListener != null) {
                            actionListener.onAnswer();
                        }
                    }
                }
                // Cleared on every up, so the next gesture must start on the handle again.
                pressed = false;
                break;
        }
        // Always consumed, taps off the handle included, so events in this area do not reach views
        // beneath.
        return true;
    }
}
