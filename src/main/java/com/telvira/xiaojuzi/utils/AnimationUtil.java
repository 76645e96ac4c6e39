/*
 * Both methods start an animation loaded from the app's anim resources. setVisible shows the view
 * before it slides down, while setGone keeps it visible during the slide up and hides it only in
 * the end callback. The single instance is created on the first getInstance call and holds no
 * state.
 */
package com.telvira.xiaojuzi.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.telvira.xiaojuzi.R;

/**
 * Shows a view sliding down and hides it sliding up.
 */
public class AnimationUtil {

    private static AnimationUtil mInstance;

    public static AnimationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new AnimationUtil();
        }
        return mInstance;
    }

    public void setVisible(View view, Context context) {
        // Visibility is set before the animation starts, since a GONE view would not show the
        // slide.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_down));
    }

    /**
     * The view becomes GONE when the slide has ended.
     */
    public void setGone(final View view, Context context) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }
}
