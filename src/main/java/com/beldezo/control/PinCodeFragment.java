/*
 * Hosts the PIN unlock view inside the lock screen activity. The host is cast to UserLockScreen on
 * attach, and that same object is passed to the view, so the view can switch screens through the
 * activity. The view is created on first use and kept for the fragment's lifetime, and it is reset
 * to an empty, fully opaque state whenever the fragment's view is created.
 */
package com.beldezo.control;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.annotation.Nullable;

import com.beldezo.control.view.PinCodeUnlockView;

public class PinCodeFragment extends Fragment {


    private UserLockScreen mUserLockScreen;
    private PinCodeUnlockView mUnLockVerifyView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement UserLockScreen, or the cast throws ClassCastException
        // on attach.
        mUserLockScreen = (UserLockScreen) activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUserLockScreen = (UserLockScreen) getActivity();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view instance is kept across onCreateView calls, so any state it holds survives
        // until onViewCreated resets it.
        if (mUnLockVerifyView == null) {
            mUnLockVerifyView = new PinCodeUnlockView(mUserLockScreen);
        }
        return mUnLockVerifyView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUnLockVerifyView.reset();
        mUnLockVerifyView.setAlpha(1);
    }

    private void showScreenLockViewAnimation() {
        // The fade starts from the view's current alpha and reaches 0 in 200 ms. When it ends, the
        // host is asked to show the lock screen, if the host is set.
        float start = mUnLockVerifyView.getAlpha();
        float end = 0;
        AlphaAnimation animation = new AlphaAnimation(start, end);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mUserLockScreen != null) {
                    mUserLockScreen.showLockScreen();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mUnLockVerifyView.startAnimation(animation);
    }
}
