/*
 * Fragment that shows a ScreenLockView built from its host activity, which must implement
 * UserLockScreen or the cast in onAttach throws ClassCastException. Both onAttach overloads set
 * the same field; where the platform calls both, the value is the same. The view is created once
 * and reused whenever the view is created again, and refresh runs after each view creation.
 */
package com.beldezo.control;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.beldezo.control.view.ScreenLockView;

public class ScreenLockFragment extends Fragment {

    private UserLockScreen mUserLockScreen;
    private ScreenLockView mScreenLockView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserLockScreen = (UserLockScreen) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mUserLockScreen = (UserLockScreen) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mScreenLockView == null) {
            mScreenLockView = new ScreenLockView(mUserLockScreen);
        }
        return mScreenLockView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mScreenLockView.refresh();
    }
}
