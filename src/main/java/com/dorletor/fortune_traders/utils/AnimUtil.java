/*
 * Static view animation helpers: one pulses a view's alpha in an endless loop, and the other
 * counts a TextView's text from one integer to another with a percent sign.
 */
package com.dorletor.fortune_traders.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

public class AnimUtil {
    
    public static void setAlphaAnimation(final View v) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 1.f, .3f);
        animator1.setDuration(2000);
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha", .3f, 1.f);
        animator2.setDuration(2000);
        final AnimatorSet animationSet = new AnimatorSet();
        // Fades from 1.0 to 0.3 over 2 s, then back to 1.0 over 2 s, so one pulse cycle lasts 4 s.
        animationSet.play(animator2).after(animator1);
        animationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Restarting the set from its own end callback is what makes the pulse repeat, for
                // as long as the set is not cancelled.
                animationSet.start();
            }
        });
        animationSet.start();
    }
    
    public static void startCountAnimation(final TextView textView, int oldValue, int newValue) {
        ValueAnimator animator = ValueAnimator.ofInt(oldValue, newValue);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame shows the current interpolated int, so going from 0 to 50 passes
                // through values such as "25%" and ends on "50%".
                textView.setText(animation.getAnimatedValue().toString() + "%");
            }
        });
        animator.start();
    }
}
