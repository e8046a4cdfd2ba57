/*
 * Routes the slide handle's outcome to the owning AnswerCallView. Answering hides the ring, hint
 * and slider, then starts the activity's call timer. Declining ends the call. Both skip the
 * activity step when setActivity was never called.
 */
package com.brivalin.fakecall.view;

import android.view.View;

import com.brivalin.fakecall.common.CallActionListener;

final class AnswerCallListener implements CallActionListener {
    final AnswerCallView view;

    AnswerCallListener(AnswerCallView view) {
        this.view = view;
    }

    @Override
    public final void onAnswer() {
        view.outerRing.setVisibility(View.GONE);
        view.hintView.setVisibility(View.GONE);
        view.slider.setVisibility(View.GONE);
        if (view.activity != null) {
            view.activity.startCallTimer();
        }
    }

    @Override
    public final void onDecline() {
        if (view.activity != null) {
            view.activity.endCall();
        }
    }
}
