/*
 * Shows the lock screen's PIN unlock screen: a pin pad and a security-question pad, kept as two
 * Scenes that share this frame. The NumberPassWordView runs in verify mode, and its callbacks
 * update the prompt, unlock the screen or show an error snackbar. "Forget password" switches to
 * the question scene, where a matching answer removes the stored password settings and then
 * unlocks. Cancel on the pin pad fades this view out and then asks the UserLockScreen to show its
 * lock screen. Cancel on the question pad returns to the pin scene.
 */
package com.beldezo.control.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.TextUtils;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.best.ilauncher.R;
import com.zentelin.snackbar.Prompt;
import com.zentelin.snackbar.TSnackbar;
import com.beldezo.control.KeyBoardManager;
import com.beldezo.control.ScreenControlManager;
import com.beldezo.control.UserLockScreen;

import java.util.Objects;

@SuppressLint("ViewConstructor")
public class PinCodeUnlockView extends FrameLayout implements View.OnClickListener, NumberPassWordView.Callback, Animation.AnimationListener {

    /**
     * Both scenes use this frame as their root; TransitionManager.go swaps in a scene's layout and
     * runs its enter action.
     */
    private final Scene mSceneVerifyPinCode;
    private final Scene mSceneVerifyQuestion;
    private final EditText mAnswerInputEdit;
    private final TextView mDescriptionTex;
    private final NumberPassWordView mNumberPasswordView;
    private final UserLockScreen mUserLockScreen;


    public PinCodeUnlockView(UserLockScreen userLockScreen) {
        this(userLockScreen, null);
    }

    public PinCodeUnlockView(UserLockScreen userLockScreen, AttributeSet attrs) {
        this(userLockScreen, attrs, 0);
    }

    public PinCodeUnlockView(UserLockScreen userLockScreen, AttributeSet attrs, int defStyle) {
        super(userLockScreen.getContext(), attrs, defStyle);
        mUserLockScreen = userLockScreen;
        Context context = userLockScreen.getContext();
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching, because each Scene adds its own layout when it is entered.
        View pinPad = inflater.inflate(R.layout.scene_lock_pin_key_board, this, false);
        mSceneVerifyPinCode = new Scene(this, pinPad);

        View questionPad = inflater.inflate(R.layout.scene_verify_question, this, false);
        mSceneVerifyQuestion = new Scene(this, questionPad);
        mAnswerInputEdit = questionPad.findViewById(R.id.answerInput);
        TextView questionText = questionPad.findViewById(R.id.questionContent);
        // Entering the pin scene marks it as current and clears any partial entry.
        mSceneVerifyPinCode.setEnterAction(new Runnable() {
            @Override
            public void run() {
                mInPinCodeScene = true;
                mNumberPasswordView.reset();
            }
        });

        // The stored question index selects the text from the question_array resource, and any
        // earlier answer is cleared.
        mSceneVerifyQuestion.setEnterAction(() -> {
            mInPinCodeScene = false;
            int questionPosition = ScreenControlManager.getDefault().getQuestionPosition();
            String[] questionArray = getResources().getStringArray(R.array.question_array);
            String question = questionArray[questionPosition];
            questionText.setText(question);
            mAnswerInputEdit.setText(null);
        });
        questionPad.findViewById(R.id.delBtn).setOnClickListener(this);

        mDescriptionTex = pinPad.findViewById(R.id.inputDescriptionTex);
        mNumberPasswordView = pinPad.findViewById(R.id.numberPasswordView);
        KeyboardView keyboardView = pinPad.findViewById(R.id.keyboardView);
        View forgetPasswordTex = pinPad.findViewById(R.id.forget_password);

        // Fades out from the current alpha over 200 ms; this class listens, and onAnimationEnd
        // shows the lock screen.
        pinPad.findViewById(R.id.cancelAction).setOnClickListener(v -> {
            float alpha = getAlpha();
            AlphaAnimation animation = new AlphaAnimation(alpha, 0f);
            animation.setDuration(200);
            animation.setAnimationListener(this);
            startAnimation(animation);
        });
        forgetPasswordTex.setOnClickListener(this);
        mNumberPasswordView.setCallback(this);
        // Verify mode compares each full entry with the stored password; setVerifyMode also
        // resets, which fires onReset and sets the prompt text.
        mNumberPasswordView.setVerifyMode(true);
        // Built with the keyboard layout, the keyboard view and the password view; the instance is
        // not kept in a field.
        new KeyBoardManager(context, R.xml.locker_key_board, keyboardView, mNumberPasswordView);
        mNumberPasswordView.reset();
        // Entering the pin scene runs its enter action, so mInPinCodeScene is true once
        // construction ends.
        TransitionManager.go(mSceneVerifyPinCode);
        // The pin pad's cancel has its own listener, so the cancelAction branch in onClick only
        // handles the question pad's button.
        questionPad.findViewById(R.id.cancelAction).setOnClickListener(this);
    }

    /**
     * In the pin scene, only the digits are cleared; otherwise the pin scene is entered, and its
     * enter action does the clearing.
     */
    public void reset() {
        if (mInPinCodeScene) {
            mNumberPasswordView.reset();
        } else {
            TransitionManager.go(mSceneVerifyPinCode);
        }
    }

    public void refreshPassWordNumber() {
        mNumberPasswordView.checkPassCodeNumber();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cancelAction) {
            TransitionManager.go(mSceneVerifyPinCode);
        } else if (viewId == R.id.forget_password) {
            TransitionManager.go(mSceneVerifyQuestion);
        } else if (viewId == R.id.delBtn) {
            Editable editable = mAnswerInputEdit.getText();
            // An empty answer is rejected before it is compared.
            if (TextUtils.isEmpty(editable)) {
                showError(R.string.answer_can_not_be_null);
                return;
            }
            String answer = editable.toString();
            ScreenControlManager controlManager = ScreenControlManager.getDefault();
            // The answer must match exactly, with no trimming or case folding.
            boolean success = Objects.equals(answer, controlManager.getQuestionAnswer());
            if (success) {
                // Clears the stored digit count and both stored passwords, one call with true and
                // one with false.
                controlManager.removePassWordNumber();
                controlManager.removeLockPassWord(true);
                controlManager.removeLockPassWord(false);
                // Unlocks only after the success snackbar is dismissed, so the message can be seen
                // first.
                showSuccess(R.string.delete_pass_code_success, new TSnackbar.Callback() {
                    @Override
                    public void onDismissed(TSnackbar snackbar, int event) {
                        controlManager.unlockScreen();
                    }
                });
            } else {
                showError(R.string.verify_failed);
            }
        }
    }

    /**
     * Changed only by the scenes' enter actions; reset uses it to choose between clearing digits
     * and switching scenes.
     */
    private boolean mInPinCodeScene = false;

    /**
     * Every reset of the password view brings back the enter-password prompt, including the reset
     * after a failed check.
     */
    @Override
    public void onReset() {
        mDescriptionTex.setText(R.string.enter_pass_password);
    }

    @Override
    public void onFirstInputCompleted() {

    }

    @Override
    public void onVerifySuccess() {
        ScreenControlManager.getDefault().unlockScreen();
    }

    /**
     * The password view vibrates and clears the digits after this call; this method only shows the
     * message.
     */
    @Override
    public void onVerifyFailed() {
        showError(R.string.verify_failed);
    }

    private void showError(@StringRes int errorStrId) {
        TSnackbar tSnackbar = TSnackbar.make(this, getContext().getString(errorStrId), -1, 0);
        tSnackbar.setPromptThemeBackground(Prompt.ERROR);
        tSnackbar.show();
    }

    private void showSuccess(@StringRes int strId, @Nullable TSnackbar.Callback callback) {
        TSnackbar tSnackbar = TSnackbar.make(this, getContext().getString(strId), -1, 0);
        tSnackbar.setPromptThemeBackground(Prompt.SUCCESS);
        if (callback != null) tSnackbar.setCallback(callback);
        tSnackbar.show();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs when the cancel fade ends, which is the only animation that uses this listener.
        if (null != mUserLockScreen) {
            //结束后，直接显示锁屏视图
            mUserLockScreen.showLockScreen();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
