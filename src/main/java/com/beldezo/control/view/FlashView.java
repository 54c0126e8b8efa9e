/*
 * Flashlight toggle panel that inflates its layout and keeps its visuals in step with
 * FlashLightService. A tap asks the service whether the light is on and then calls openFlashLight
 * or closeFlashLight. Each of these swaps the background image, the fire icon and the on/off
 * texts, moves the circle icon between two guidelines, and switches the light through the service.
 * The constructor shows the on visuals at once when the service already reports the light on.
 */
package com.beldezo.control.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.best.ilauncher.R;
import com.bumptech.glide.Glide;
import com.beldezo.control.service.FlashLightService;

public class FlashView extends ConstraintLayout {

    private final ImageView mBackground;
    private final ImageView mIvLockerFlashFireIcon;
    private final ImageView mIvLockerFlashCircleIcon;
    private final TextView mTvLockerFlashDescOff;
    private final TextView mTvLockerFlashDescOn;

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(getContext(), R.layout.menu_flashlight_layout, this);
        ImageView mIvLockerFlashIcon = findViewById(R.id.iv_locker_flash_icon);
        mIvLockerFlashFireIcon = findViewById(R.id.iv_locker_flash_fire_icon);
        mIvLockerFlashCircleIcon = findViewById(R.id.iv_lockerlib_flash_circle_icon);
        mTvLockerFlashDescOff = findViewById(R.id.tv_lockerlib_flash_desc_off);
        mTvLockerFlashDescOn = findViewById(R.id.tv_lockerlib_flash_desc_on);

        // The font is loaded from assets on every construction and shared by both state texts.
        final Typeface type = Typeface.createFromAsset(context.getAssets(), "Roboto_Flash_switch.ttf");
        mTvLockerFlashDescOn.setTypeface(type);
        mTvLockerFlashDescOff.setTypeface(type);

        mBackground = findViewById(R.id.iv_locker_flash_light_background);
        Glide.with(this).load(R.drawable.locker_menu_flash_off_bg).into(mBackground);

        // Sized from half the screen height. Example: 2000 px gives 2000 / 2 = 1000, then 1000 *
        // 102 = 102000, then 102000 / 995 = 102 px after integer truncation. The circle is made
        // square at this size.
        int viewHeight =
                getResources().getDisplayMetrics().heightPixels / 2 * 102 / 995;
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mIvLockerFlashCircleIcon.getLayoutParams();
        layoutParams.width = viewHeight;
        layoutParams.height = viewHeight;
        mIvLockerFlashCircleIcon.setLayoutParams(layoutParams);

        // The toggle reads the service state, not a local flag, so a light switched elsewhere is
        // still toggled correctly.
        mIvLockerFlashIcon.setOnClickListener(v -> {
            if (!FlashLightService.isLightScene()) {
                openFlashLight();
            } else {
                closeFlashLight();
            }
        });
        // The layout's own background follows the light state. The inner views start in the off
        // state and are switched to the on state here when the light is already on.
        if (FlashLightService.isLightScene()) {
            setBackground(ContextCompat.getDrawable(context, R.drawable.locker_menu_flash_on_bg));
            showLightOn();
        } else {
            setBackground(
                    ContextCompat.getDrawable(context, R.drawable.locker_menu_flash_off_bg));
        }
    }

    /**
     * The visuals change before the service call. An exception from either step is caught and
     * discarded, so no error reaches the caller.
     */
    public void openFlashLight() {
        try {
            showLightOn();
            turnOn();
        } catch (Exception e) {
        }
    }

    /**
     * Changes visuals only and never calls the service. This lets the constructor show the on
     * state without switching the light again.
     */
    private void showLightOn() {
        Glide.with(mBackground).load(R.drawable.locker_menu_flash_on_bg).into(mBackground);
        mIvLockerFlashFireIcon.setVisibility(VISIBLE);
        mTvLockerFlashDescOff.setVisibility(GONE);
        mTvLockerFlashDescOn.setVisibility(VISIBLE);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mIvLockerFlashCircleIcon.getLayoutParams();
        // Clearing the opposite anchor leaves the circle tied to guideLineOn alone.
        layoutParams.topToBottom = R.id.guideLineOn;
        layoutParams.bottomToTop = ConstraintLayout.LayoutParams.UNSET;
        mIvLockerFlashCircleIcon.setLayoutParams(layoutParams);
    }


    private void turnOn() {
        FlashLightService.switchLight(getContext(), true);
    }

    /**
     * Mirror of showLightOn plus turnOff. The layout background set in the constructor is not
     * changed here or in openFlashLight; only the inner image view is.
     */
    public void closeFlashLight() {
        Glide.with(mBackground).load(R.drawable.locker_menu_flash_off_bg).into(mBackground);
        mIvLockerFlashFireIcon.setVisibility(GONE);
        mTvLockerFlashDescOff.setVisibility(VISIBLE);
        mTvLockerFlashDescOn.setVisibility(GONE);
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) mIvLockerFlashCircleIcon.getLayoutParams();
        // Clearing the top anchor leaves the circle tied to guideLineOff alone.
        layoutParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        layoutParams.bottomToTop = R.id.guideLineOff;
        mIvLockerFlashCircleIcon.setLayoutParams(layoutParams);
        turnOff();
    }

    private void turnOff() {
        FlashLightService.switchLight(getContext(), false);
    }
}
