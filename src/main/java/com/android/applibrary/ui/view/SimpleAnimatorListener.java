/*
 * Subclasses extend this instead of implementing the interface, so no callback must be written
 * out; none of the methods does anything or keeps any state.
 */
package com.android.applibrary.ui.view;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty methods; override only the callbacks needed.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
