/*
 * Incoming-call answer panel that stacks an outer ring image, a looping hint animation and a
 * full-size SlideHandleView. The slider's answer and decline go through AnswerCallListener to the
 * activity given by setActivity. Each child's size and place is a fraction of a 480 by 762
 * reference frame, scaled to the measured size. onMeasure must therefore run before onLayout,
 * because it fills width and height.
 */
package com.brivalin.fakecall.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivalin.fakecall.IncomingCallsActivity;
import com.brivalin.fakecall.R;

public class AnswerCallView extends ViewGroup {
    private int width;
    private int height;
    private AnimationDrawable hintAnimation = null;
    IncomingCallsActivity activity;
    ImageView hintView = null;
    ImageView outerRing;
    SlideHandleView slider;

    /**
     * Creates no children; the ring, hint and slider are built only by the attribute constructor
     * used when the view is inflated.
     */
    public AnswerCallView(Context context) {
        super(context);
    }

    public AnswerCallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outerRing = new ImageView(context);
        outerRing.setImageResource(R.drawable.ic_in_call_outering);
        addView(outerRing);
        hintView = new ImageView(context);
        hintAnimation = new AnimationDrawable();
        // Five frames of 200 ms each give a one-second cycle, and setOneShot(false) repeats it.
        hintAnimation.addFrame(getResources().getDrawable(
                R.drawable.ic_in_call_right_hint_anim_0), 200);
        hintAnimation.addFrame(getResources().getDrawable(
                R.drawable.ic_in_call_right_hint_anim_1), 200);
        hintAnimation.addFrame(getResources().getDrawable(
                R.drawable.ic_in_call_right_hint_anim_2), 200);
        hintAnimation.addFrame(getResources().getDrawable(
                R.drawable.ic_in_call_right_hint_anim_3), 200);
        hintAnimation.addFrame(getResources().getDrawable(
                R.drawable.ic_in_call_right_hint_anim_4), 200);
        hintAnimation.setOneShot(false);
        hintView.setImageDrawable(hintAnimation);
        hintAnimation.start();
        addView(hintView);

        slider = new SlideHandleView(context);
        addView(slider);
        // The listener holds this view, so it can hide the children above and reach the activity
        // once it is set.
        slider.setActionListener(new AnswerCallListener(this));
    }

    public final void setActivity(IncomingCallsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The slider covers the whole panel, so its touch handling and handle placement use panel
        // coordinates.
        slider.layout(0, 0, r - l, b - t);
        // At 480 by 762 the ring spans x 15 to 465 and y 436 to 887, so its bottom lies past the
        // panel height; at 960 by 1524 every edge doubles.
        outerRing.layout(width * 15 / 480, height * 436 / 762, width * 465 / 480, height * 887 / 762);
        // The hint box is 97 by 25 here at the reference size, while onMeasure gives it 97 by 24.
        hintView.layout(width * 308 / 480, height * 650 / 762, width * 405 / 480, height * 675 / 762);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                                   int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The slider gets the panel's own specs, so its measured size matches the full-area layout
        // above.
        slider.measure(widthMeasureSpec, heightMeasureSpec);
        final int specWidth = MeasureSpec.makeMeasureSpec(width * 451 / 480,
                MeasureSpec.EXACTLY);
        final int specHeight = MeasureSpec.makeMeasureSpec(height * 451 / 762,
                MeasureSpec.EXACTLY);
        outerRing.measure(specWidth, specHeight);

        final int specHintWidth = MeasureSpec.makeMeasureSpec(
                width * 97 / 480, MeasureSpec.EXACTLY);
        final int specHintHeight = MeasureSpec.makeMeasureSpec(height * 24
                / 762, MeasureSpec.EXACTLY);
        hintView.measure(specHintWidth, specHintHeight);
    }

}
