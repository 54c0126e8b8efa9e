/*
 * A drop-down camera settings panel with two pages, a main list and a quality picker, that slide
 * against each other horizontally. Layout parks the panel one full height above its slot.
 * showSetting slides it down, and closeSetting slides it back up and resets the pages once the
 * animation time has passed. Picking a quality, or changing the shutter sound switch, saves the
 * choice through the camera engine and closes the panel. The isShow and isClosing flags guard
 * against repeated show and close requests, and the listener hears each change of visibility.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import selfie.camera.photo.snap.instagram.filter.camera.R;
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine;

public class CameraSettingView extends FrameLayout implements View.OnClickListener {

    /**
     * The last measured size, used as the slide distance: the height for vertical slides and the
     * width for horizontal ones.
     */
    private int width;
    private int height;
    private Context context;
    private View settingLayout;
    private View qualityLayout;
    private Switch soundSwitch;
    private View highCheckView;
    private View lowCheckView;

    private boolean isShow = false;
    /**
     * This flag stays true from the start of closing until the delayed reset runs. It blocks
     * overlapping close animations.
     */
    private boolean isClosing = false;

    private final long OPEN_SETTING_ANIM_TIME = 200;
    /**
     * Both durations are 200 ms. The close reset uses the quality constant as its delay so that it
     * lands when the slide up ends.
     */
    private final long OPEN_QUALITY_ANIM_TIME = 200;

    private OnSettingShowListener settingShowListener;

    public CameraSettingView(@NonNull Context context) {
        super(context,null);
    }

    public CameraSettingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Passing this as the root attaches the inflated children directly to the panel. The
        // returned container is therefore this view.
        View container = LayoutInflater.from(context).inflate(R.layout.view_setting,this);
        settingLayout = container.findViewById(R.id.settingGroup);
        qualityLayout = container.findViewById(R.id.qualityGroup);
        View qualityView = container.findViewById(R.id.qualityView);
        View soundView = container.findViewById(R.id.soundView);
        soundSwitch = container.findViewById(R.id.soundSwitch);
        View highView = container.findViewById(R.id.highView);
        View lowView = container.findViewById(R.id.lowView);
        highCheckView = container.findViewById(R.id.highCheckView);
        lowCheckView = container.findViewById(R.id.lowCheckView);
        qualityView.setOnClickListener(this);
        soundView.setOnClickListener(this);
        highView.setOnClickListener(this);
        lowView.setOnClickListener(this);
        // capture mode 0 is high quality, 1 is low quality
        if(MagiCameraEngine.getCaptureModeType(context) == 0){
            showHigh();
        }else {
            showLow();
        }
        soundSwitch.setChecked(MagiCameraEngine.getShutterSound(context));
        // Every change to the switch saves the sound setting and closes the panel. This includes
        // flips made by clicking the sound row.
        soundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MagiCameraEngine.setShutterSound(context,isChecked);
            this.closeSetting();
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        this.height = h;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass puts back the hidden starting positions: the panel sits above its slot
        // and the quality page sits one width to the right.
        setTranslationY(-height);
        settingLayout.setTranslationX(0);
        qualityLayout.setTranslationX(width);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.qualityView){
            showQualityLayout();
        }else if(v.getId() == R.id.soundView){
            // This flips the switch instead of saving directly. The switch's change listener then
            // saves the setting and closes the panel.
            soundSwitch.setChecked(!soundSwitch.isChecked());
        }else if(v.getId() == R.id.highView){
            showHigh();
            // 0 is the high-quality value, matching the check made in init when the panel is
            // built.
            MagiCameraEngine.setCaptureMode(context,0);
            closeSetting();
        }else if(v.getId() == R.id.lowView){
            showLow();
            MagiCameraEngine.setCaptureMode(context,1);
            closeSetting();
        }
    }

    private void showHigh(){
        highCheckView.setVisibility(VISIBLE);
        lowCheckView.setVisibility(INVISIBLE);
    }

    private void showLow(){
        highCheckView.setVisibility(INVISIBLE);
        lowCheckView.setVisibility(VISIBLE);
    }

    private void showQualityLayout(){
        // The quality page follows the main page's slide. For example, with width 1080, when the
        // main page reaches -400 the quality page sits at 1080 - 400 = 680, and it ends at 0.
        ViewCompat.animate(settingLayout).translationX(-width).setUpdateListener(animation -> {
            float translationX = animation.getTranslationX();
            qualityLayout.setTranslationX(width - Math.abs(translationX));
        }).setDuration(OPEN_SETTING_ANIM_TIME).start();
    }

    public boolean isShowing(){
        return isShow;
    }

    public void showSetting(){
        // A second show while the panel is visible does nothing. The listener is notified before
        // the slide begins.
        if(isShow){
            return ;
        }
        isShow = true;
        if(settingShowListener != null){
            settingShowListener.onShowChanged(isShow);
        }
        ViewCompat.animate(this).translationY(0).setDuration(OPEN_SETTING_ANIM_TIME).start();
    }

    public void closeSetting(){
        // A close requested while another close is under way is ignored. A close made while the
        // panel is hidden still animates and notifies.
        if(isClosing){
            return ;
        }
        isClosing = true;
        ViewCompat.animate(this).translationY(-height).setDuration(OPEN_SETTING_ANIM_TIME).start();
        // Runs after the slide-up time. It moves both pages back to their starting positions off
        // screen, clears the flags, and reports that the panel is hidden.
        postDelayed(() -> {
            settingLayout.setTranslationX(0);
            qualityLayout.setTranslationX(width);
            isShow = false;
            isClosing = false;
            if(settingShowListener != null){
                settingShowListener.onShowChanged(isShow);
            }
        },OPEN_QUALITY_ANIM_TIME);
    }

    public void setOnSettingShowListener(OnSettingShowListener listener){
        this.settingShowListener = listener;
    }

    public interface OnSettingShowListener{
        void onShowChanged(boolean isShow);
    }
}
