/*
 * Settings screen for the lock screen. A switch turns the locker on or off in ScreenControlManager
 * and shows or hides the PIN options. A radio group chooses no PIN, a four-digit PIN or a
 * six-digit PIN. A link opens PinCodeSettingsActivity to change the PIN. onCreate wires the views
 * once, and each onResume calls checkUiState to re-read the manager's state and re-select the
 * matching radio button and visibilities.
 */
package com.beldezo.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.android.launcher3.analytics.Analytics;
import com.best.ilauncher.R;

public class LockScreenSettingsActivity extends AppCompatActivity {

    private TextView changePassCodeView;
    private TextView mTitleTex;
    private View positionTitle;
    private ViewGroup root;
    private RadioGroup positionParent;

    public static void launch(Context context) {
        Intent intent = new Intent(context, LockScreenSettingsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_lock);
        initTitleBar();
        initComponents();
    }

    /**
     * Must run after setContentView. The views found here are cached in fields that the listeners
     * and checkUiState rely on.
     */
    private void initComponents() {
        Switch controlSwitch = findViewById(R.id.control_switch);
        positionTitle = findViewById(R.id.positionTitle);
        // The parent of the title is the scene root, so TransitionManager animates the visibility
        // changes of the title, the radio group and the change-PIN link together.
        root = (ViewGroup) positionTitle.getParent();
        positionParent = findViewById(R.id.positionGroup);
        changePassCodeView = findViewById(R.id.changePassword);
        ScreenControlManager screenControlManager = ScreenControlManager.getDefault();
        // The initial state is set before the listener is attached, so it does not trigger the
        // on/off handling or the analytics event.
        controlSwitch.setChecked(screenControlManager.isLockerOn());
        controlSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Without notification listener access, the permission request is started, but the
                // locker is still switched on right below.
                if (!meetConditions()) {
                    screenControlManager.requestNotificationPermission(LockScreenSettingsActivity.this);
                }
                Analytics.on("locker_on").at().asCommon();
                screenControlManager.setLockerSwitch(true);
                TransitionManager.beginDelayedTransition(root);
                positionTitle.setVisibility(View.VISIBLE);
                positionParent.setVisibility(View.VISIBLE);
                // The change-PIN link appears only when the manager says a password must be
                // verified. This depends on the stored PIN choice, not on the switch.
                changePassCodeView.setVisibility(screenControlManager.shouldVerifyLockPassword() ? View.VISIBLE : View.GONE);
            } else {
                Analytics.on("locker_off").at().asCommon();
                screenControlManager.setLockerSwitch(false);
                TransitionManager.beginDelayedTransition(root);
                positionTitle.setVisibility(View.GONE);
                positionParent.setVisibility(View.GONE);
                changePassCodeView.setVisibility(View.GONE);
            }
        });
        // checkUiState checks a button from onResume. When that button differs from the current
        // one, this listener also runs then, storing the length again and possibly opening PIN
        // setup.
        positionParent.setOnCheckedChangeListener((group, checkedId) -> {
            TransitionManager.beginDelayedTransition(root);
            switch (checkedId) {
                case R.id.no_pass_code: {
                    screenControlManager.removePassWordNumber();
                    changePassCodeView.setVisibility(View.GONE);
                    break;
                }
                case R.id.four_digest_code: {
                    // After the length is stored, checkForVerifyPinCode opens PIN setup if no
                    // valid four-digit PIN exists. The six-digit case does the same with 6.
                    screenControlManager.setPassWordsNumber(4);
                    changePassCodeView.setVisibility(screenControlManager.shouldVerifyLockPassword() ? View.VISIBLE : View.GONE);
                    checkForVerifyPinCode(true);
                    break;
                }
                case R.id.six_pass_code: {
                    screenControlManager.setPassWordsNumber(6);
                    changePassCodeView.setVisibility(screenControlManager.shouldVerifyLockPassword() ? View.VISIBLE : View.GONE);
                    checkForVerifyPinCode(false);
                    break;
                }
                default: {
                    // The group holds only the three ids above, so any other id is treated as a
                    // layout error.
                    throw new UnsupportedOperationException();
                }
            }
        });
        // Opens PIN settings in mode 2, while creating a missing PIN uses mode 1.
        changePassCodeView.setOnClickListener(view -> PinCodeSettingsActivity.launch(this, 2));
    }

    /**
     * Maps the stored state to a radio button. No verification selects "none"; a length above 4
     * selects six; anything else selects four. For example, verification on with length 6 selects
     * six, and with length 4 or 0 it selects four.
     */
    private void checkUiState() {
        ScreenControlManager screenControlManager = ScreenControlManager.getDefault();
        boolean isLockOn = screenControlManager.isLockerOn();
        boolean needVerify = screenControlManager.shouldVerifyLockPassword();
        int number = screenControlManager.getPassWordsNumber();
        RadioButton radioButton;
        if (!needVerify) {
            radioButton = positionParent.findViewById(R.id.no_pass_code);
        } else if (number > 4) {
            radioButton = positionParent.findViewById(R.id.six_pass_code);
        } else {
            radioButton = positionParent.findViewById(R.id.four_digest_code);
        }
        radioButton.setChecked(true);
        // When the locker is off, all options are hidden. When it is on, only the link is updated,
        // and the title and group keep their current visibility.
        if (!isLockOn) {
            positionParent.setVisibility(View.GONE);
            positionTitle.setVisibility(View.GONE);
            changePassCodeView.setVisibility(View.GONE);
        } else {
            changePassCodeView.setVisibility(needVerify ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkUiState();
    }

    // Asks for a new PIN when no stored PIN of the chosen length exists.
    private void checkForVerifyPinCode(boolean isFourPassWord) {
        // For example, a stored four-digit PIN "123" fails the length check. It is cleared with
        // removeLockPassWord(true) before setup is launched, so no PIN of the wrong length stays
        // stored.
        ScreenControlManager screenControlManager = ScreenControlManager.getDefault();
        if (isFourPassWord) {
            String password = screenControlManager.getScreenLockPassword4();
            if (password == null || password.length() != 4) {
                screenControlManager.removeLockPassWord(true);
                PinCodeSettingsActivity.launch(this, 1);
            }
        } else {
            String password = screenControlManager.getScreenLockPassword6();
            if (password == null || password.length() != 6) {
                screenControlManager.removeLockPassWord(false);
                PinCodeSettingsActivity.launch(this, 1);
            }
        }
    }

    private boolean meetConditions() {
        // True only when this app's package is among the enabled notification listeners.
        return NotificationManagerCompat.getEnabledListenerPackages(this).contains(this.getPackageName());
    }

    @Override
    public void setTitle(int titleId) {
        // Title text goes to the custom title view. Calls made before initTitleBar assigns
        // mTitleTex are ignored.
        if (mTitleTex != null) {
            mTitleTex.setText(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTex != null) {
            mTitleTex.setText(title);
        }
    }

    private void initTitleBar() {
        final Window window = getWindow();
        // The light-status-bar bit is OR-ed into the existing flags, keeping the others, so dark
        // icons stay visible on the white status bar.
        int flags = window.getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.WHITE);
        findViewById(R.id.arrowBackKey).setOnClickListener(v -> onBackPressed());
        mTitleTex = findViewById(R.id.titleTex);
        setTitle(R.string.screen_lock);
    }
}
