/*
 * Runs the PIN screen flow in one activity, in a mode chosen by the launching intent: check the
 * existing PIN, set a new PIN, or change it. NumberPassWordView reports input events through the
 * Callback methods below, and they move the screen between modes. Once a new PIN is accepted, a
 * transition swaps in a security-question scene. Its done button saves the question index, the
 * answer and the pending PIN through ScreenControlManager, then shows a success message and closes
 * the activity when that message is dismissed.
 */
package com.beldezo.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.best.ilauncher.R;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.garralia.core.KeyBoardUtils;
import com.zentelin.snackbar.Prompt;
import com.zentelin.snackbar.TSnackbar;
import com.beldezo.control.view.NumberPassWordView;

import java.util.Arrays;
import java.util.List;

public class PinCodeSettingsActivity extends AppCompatActivity implements NumberPassWordView.Callback{

    private static final String KEY_REFERRER = "referrer";

    // Referrer: 0 = verify and open lock screen settings, 1 = set a new password, 2 = change the password
    private int mReferrer;
    /**
     * Mode that drives the callbacks right now. It starts equal to mReferrer, but the change flow
     * moves it from 2 to 1 once the old PIN is confirmed. mReferrer keeps the launch mode so
     * onSuccess can still pick the "changed" message.
     */
    private int mCurrentReferrer;

    private NumberPassWordView mNumberPasswordView;
    private TextView mDescriptionTex;

    private Scene mScenePinCodeScene;
    private Scene mSceneQuestionScene;

    private ViewGroup mSceneRoot;
    private TextView mTitleTex;
    /**
     * New PIN held in memory between the entry scene and the question scene. It is written only in
     * the case-1 branch of onVerifySuccess and saved only when the done button succeeds.
     */
    private String savedPassWord;
    View mDoneActionBtn;
    View mInputEditLayout;

    /**
     * Callers pass 0, 1 or 2 as described on mReferrer. Any other value gets no prompt from
     * onReset and no branch in onVerifySuccess.
     */
    public static void launch(Context context, int referrer){
        Intent intent=new Intent(context, PinCodeSettingsActivity.class);
        intent.putExtra(KEY_REFERRER, referrer);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code_settings);
        initTitleBar();
        initComponents();
    }

    private void initComponents() {
        mSceneRoot = findViewById(R.id.sceneRoot);

        LayoutInflater inflater = getLayoutInflater();

        View inputPswLayout = inflater.inflate(R.layout.scene_password_im, mSceneRoot , false);
        mDescriptionTex = inputPswLayout.findViewById(R.id.inputDescriptionTex);
        mNumberPasswordView = inputPswLayout.findViewById(R.id.numberPasswordView);
        KeyboardView keyboardView=inputPswLayout.findViewById(R.id.keyboardView);
        mScenePinCodeScene = new Scene(mSceneRoot, inputPswLayout);

        final View questionLayout=inflater.inflate(R.layout.scene_question_settings, mSceneRoot , false);
        TextView questionContent=questionLayout.findViewById(R.id.questionContent);
        // Raw List holding the question strings. The index picked in the picker becomes
        // mQuestionPosition, and that index is what gets stored.
        final List questionList=Arrays.asList(getResources().getStringArray(R.array.question_array));
        mAnswerInput=questionLayout.findViewById(R.id.answer_content);
        mInputEditLayout=((View)mAnswerInput.getParent());
        questionLayout.findViewById(R.id.questionSelect).setOnClickListener(v -> {
            OptionsPickerView pickerView=new OptionsPickerBuilder(PinCodeSettingsActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mQuestionPosition=options1;
                    questionContent.setText((CharSequence)questionList.get(mQuestionPosition));
                    mAnswerInput.setText(null);
                    mDoneActionBtn.setEnabled(true);
                    mDoneActionBtn.setAlpha(1f);
                    mInputEditLayout.setAlpha(1f);
                    mAnswerInput.setEnabled(true);
                    mInputEditLayout.setEnabled(true);
                }
            }).setCancelColor(Color.parseColor("#cecece")).setItemVisibleCount(6).setContentTextSize(20).setTextColorCenter(0xFF4096FC).setSelectOptions(3).build();
            pickerView.setPicker(questionList);
            pickerView.show();

        });
        mDoneActionBtn=questionLayout.findViewById(R.id.doneAction);
        mDoneActionBtn.setOnClickListener(v -> {
            // mQuestionPosition stays at its initial -1 until the picker reports a choice, so this
            // catches a tap before any question is picked.
            if(mQuestionPosition<0){
                TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), getString(R.string.please_select_question), -1, 0);
                snackbar.setPromptThemeBackground(Prompt.ERROR);
                snackbar.show();
            }else{

                Editable editable=mAnswerInput.getText();
                if(editable==null || TextUtils.isEmpty(editable)){
                    TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), getString(R.string.answer_can_not_be_null), -1, 0);
                    snackbar.setPromptThemeBackground(Prompt.ERROR);
                    snackbar.show();
                }else{

                    KeyBoardUtils.hideKeyboard(mAnswerInput);
                    ScreenControlManager controlManager=ScreenControlManager.getDefault();
                    controlManager.setQuestionPosition(mQuestionPosition);
                    controlManager.setKeyQuestionAnswer(editable.toString());

                    // The PIN length picks the store. For example, "1234" has length 4 and goes to
                    // setScreenLockPassWord4. "123456" has length 6 and goes to the six-digit
                    // setter, as does any other length that is not 4.
                    if(savedPassWord!=null){
                        if(savedPassWord.length()==4){
                            controlManager.setScreenLockPassWord4(savedPassWord);
                        }else{
                            controlManager.setScreenLockPassWord6(savedPassWord);
                        }
                    }
                    onSuccess();
                }
            }
        });
        mSceneQuestionScene = new Scene(mSceneRoot, questionLayout);

        // The PIN scene is entered first so its views are in the hierarchy before the mode is
        // applied and the keyboard is wired to them.
        TransitionManager.go(mScenePinCodeScene);


        Intent intent = getIntent();
        // A missing intent or extra falls back to 0, the check-then-open-settings mode. Only mode
        // 1 turns verify mode off, so modes 0 and 2 check the typed PIN against the stored one.
        mReferrer = (intent == null) ? 0 : intent.getIntExtra(KEY_REFERRER, 0);
        mCurrentReferrer = mReferrer;
        mNumberPasswordView.setVerifyMode(mReferrer != 1);
        mNumberPasswordView.setCallback(this);

        // Connects the on-screen KeyboardView to the password view using the locker_key_board2
        // layout. The instance is not stored in any field.
        new KeyBoardManager(this,R.xml.locker_key_board2,keyboardView,mNumberPasswordView);
        // Reset runs after setCallback, so any callback it raises reaches this activity.
        mNumberPasswordView.reset();

    }

    EditText mAnswerInput;
    int mQuestionPosition=-1;

    /**
     * Uses the launch mode rather than the current mode, so a change flow that switched to mode 1
     * still reports "changed". Mode 0 never reaches the question scene, because its success path
     * finishes the activity, so the default branch throws for an unexpected state.
     */
    private void onSuccess() {
        String description;
        switch (mReferrer) {
            case 1: {
                description = getString(R.string.set_pwd_success);
                break;
            }
            case 2: {
                description = getString(R.string.change_pwd_success);
                break;
            }
            default: {
                throw new IllegalStateException("Unexpected value: " + mReferrer);
            }
        }
        TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), description, -1, 0);
        snackbar.setPromptThemeBackground(Prompt.SUCCESS);
        // The activity closes only after the success message is dismissed, with no exit animation,
        // so the user sees the confirmation first.
        snackbar.setCallback(new TSnackbar.Callback() {
            @Override
            public void onDismissed(TSnackbar transientBottomBar, int event) {
                PinCodeSettingsActivity.this.finish();
                PinCodeSettingsActivity.this.overridePendingTransition(0,0);
            }
        });
        snackbar.show();
    }

    @Override
    public void setTitle(int resId) {
        // The title is ignored until initTitleBar has found the custom title view.
        if (mTitleTex != null) {
            mTitleTex.setText(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTex != null) {
            mTitleTex.setText(title);
        }
    }

    private void initTitleBar(){
        Window window = getWindow();
        int visibility = window.getDecorView().getSystemUiVisibility();
        // ORing the flag in keeps any visibility flags already set and makes status bar icons
        // dark, to suit the white background set next.
        int systemUiVisibility = visibility|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(systemUiVisibility);
        window.setStatusBarColor(Color.WHITE);
        findViewById(R.id.arrowBackKey).setOnClickListener(v -> onBackPressed());
        mTitleTex = findViewById(R.id.titleTex);
        setTitle(R.string.pincode_settings);
    }

    @Override
    public void onReset() {
        // Shows the prompt that matches the current mode. When the change flow switches to mode 1
        // and resets, this shows the new-password prompt.
        switch (mCurrentReferrer) {
            case 0: {
                mDescriptionTex.setText(R.string.enter_pass_password);
                break;
            }
            case 2: {
                mDescriptionTex.setText(R.string.enter_your_old_password);
                break;
            }
            case 1: {
                mDescriptionTex.setText(R.string.enter_your_new_password);
                break;
            }
        }
    }

    @Override
    public void onFirstInputCompleted() {
        // Only when setting a PIN is a second entry requested, to confirm the first.
        if (mCurrentReferrer == 1) {
            mDescriptionTex.setText(R.string.verify_your_password);
        }
    }

    @Override
    public void onVerifySuccess() {
        // In mode 1 the password view is not in verify mode, so a success here means the new PIN
        // was confirmed rather than checked against a stored one.
        switch (mCurrentReferrer) {
            case 0: {
                LockScreenSettingsActivity.launch(PinCodeSettingsActivity.this);
                finish();
                break;
            }
            case 2: {
                // Old password verified, now ask for the new one
                mNumberPasswordView.setVerifyMode(false);
                mCurrentReferrer = 1;
                mNumberPasswordView.reset();
                break;
            }
                case 1:{
                    // The PIN is only held here. It is written to ScreenControlManager once a
                    // question and answer have been saved.
                    savedPassWord=mNumberPasswordView.getInputText();
                    TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), getString(R.string.pwd_set_success), -1, 0);
                    snackbar.setPromptThemeBackground(Prompt.SUCCESS);
                    snackbar.show();
                    TransitionManager.go(mSceneQuestionScene);
                    break;
                }
        }
    }

    @Override
    public void onVerifyFailed() {
        // Only an error message is shown. The activity stays open, so the user can try again.
        TSnackbar snackbar = TSnackbar.make(getWindow().getDecorView(), getString(R.string.verify_failed), -1, 0);
        snackbar.setPromptThemeBackground(Prompt.ERROR);
        snackbar.show();
    }
}
