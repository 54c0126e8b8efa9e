/*
 * Shows the camera preview and turns touch input into focus and zoom requests for a camera engine,
 * reporting progress to optional listeners. A short single-finger tap becomes performClick, which
 * asks the engine to focus at the touch point. The engine answers through focusFinish, which
 * starts a timed check before telling the listener to hide the focus indicator. Pinch gestures go
 * through a nested scale detector that maps the spread onto the engine's minimum-to-maximum zoom
 * range and calls setZoomLevel. One main-thread handler polls the last zoom, focus and
 * failed-focus times and fires the end callbacks once each interval has passed.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.math.BigDecimal;

import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine;

public class FocusTextureView extends TextureView implements MagiCameraEngine.OnFocusFinishListener{

    /**
     * Holds the up event of a tap until performClick reads it and clears it. A null value means
     * the click came without a touch.
     */
    private MotionEvent mUpEvent;
    private PinchToZoomGestureDetector mPinchToZoomGestureDetector;

    /**
     * This flag blocks new focus requests until the engine reports back through focusFinish.
     */
    private boolean isFocusing = false;
    private boolean isZooming = false;
    private long mDownEventTimestamp;

    private MagiCameraEngine cameraEngine;
    private OnFocusingListener focusingListener;
    private OnZoomingListener zoomingListener;

    /**
     * These are the message codes for the three polling checks that timeHandler runs.
     */
    private final int CHECK_ZOOM_END = 1001;
    private final int CHECK_FOCUS_END = 2001;
    private final int CHECK_UN_FOCUS_END = 2002;
    private long lastZoomTime = 0;
    private long lastFocusTime = 0;
    private long lastUnFocusTime = 0;

    @SuppressLint("HandlerLeak")
    private Handler timeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CHECK_ZOOM_END:
                    // Zooming ends only after 3 s with no new zoom level. Each setZoomLevel call
                    // pushes this deadline back.
                    if(System.currentTimeMillis() - lastZoomTime > 3000){
                        isZooming = false;
                        if(zoomingListener != null){
                            zoomingListener.finishZoom();
                        }
                    }else {
                        timeHandler.sendEmptyMessage(CHECK_ZOOM_END);
                    }
                    break;
                case CHECK_FOCUS_END:
                    // After a successful focus, the indicator is hidden once 2 s have passed since
                    // the success.
                    if(System.currentTimeMillis() - lastFocusTime > 2000){
                        if(focusingListener != null){
                            focusingListener.focusGone();
                        }
                    }else {
                        timeHandler.sendEmptyMessage(CHECK_FOCUS_END);
                    }
                    break;
                case CHECK_UN_FOCUS_END:
                    // After a failed focus, or a success with no listener set, the indicator is
                    // hidden after a shorter 1 s.
                    if(System.currentTimeMillis() - lastUnFocusTime > 1000){
                        if(focusingListener != null){
                            focusingListener.focusGone();
                        }
                    }else {
                        timeHandler.sendEmptyMessage(CHECK_UN_FOCUS_END);
                    }
                    break;
            }
        }
    };

    /**
     * Both constructors create the pinch detector.
     */
    public FocusTextureView(Context context) {
        super(context, null);
        init(context);
    }

    public FocusTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * This must be called before any touch reaches the view, because every focus and zoom call
     * goes through the engine. It also registers this view for focus results and clears the state
     * of any earlier session.
     */
    public void setCameraEngine(MagiCameraEngine cameraEngine){
        this.cameraEngine = cameraEngine;
        this.cameraEngine.setFocusFinishListener(this);
        isFocusing = false;
        isZooming = false;
    }

    private void init(Context context){
        mPinchToZoomGestureDetector = new PinchToZoomGestureDetector(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The pinch detector sees every event first. With two pointers and zoom supported, the
        // event is consumed here and no tap handling runs.
        mPinchToZoomGestureDetector.onTouchEvent(ev);
        if(ev.getPointerCount() == 2 && isZoomSupported()){
            return true;
        }
        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownEventTimestamp = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Only presses shorter than the long-press timeout count as taps. For example,
                // with a 500 ms timeout, a 200 ms press focuses and a 700 ms press does nothing.
                if (delta() < ViewConfiguration.getLongPressTimeout()) {
                    mUpEvent = ev;
                    performClick();
                }
                break;
            // Any other action, including moves, is reported as unhandled.
            default:
                return false;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // The listener's y is a raw screen coordinate, while x and the engine's picX and picY are
        // relative to the view. Without a touch, the fallback is the view's centre, computed from
        // its position in its parent.
        float y = mUpEvent != null ? mUpEvent.getRawY() : getY() + (getHeight()/2f);
        float x = mUpEvent != null ? mUpEvent.getX() : getX() + (getWidth()/2f);
        float picX = mUpEvent != null ? mUpEvent.getX() : getX() + (getWidth()/2f);
        float picY = mUpEvent != null ? mUpEvent.getY() : getY() + (getHeight()/2f);
        mUpEvent = null;
        // Only one focus request is in flight at a time. The listener is still told about the new
        // point even while a request is pending.
        if(!isFocusing){
            isFocusing = true;
            cameraEngine.startFocus(picX,picY);
        }
        if(focusingListener != null){
            focusingListener.focusing(x,y);
        }
        return true;
    }

    @Override
    public void focusFinish(boolean success) {
        isFocusing = false;
        // The 2 s hide path needs both success and a listener. Every other case takes the 1 s
        // path.
        if(focusingListener != null && success){
            focusingListener.finishFocus();
            lastFocusTime = System.currentTimeMillis();
            timeHandler.sendEmptyMessage(CHECK_FOCUS_END);
        }else {
            lastUnFocusTime = System.currentTimeMillis();
            timeHandler.sendEmptyMessage(CHECK_UN_FOCUS_END);
        }
    }

    private long delta() {
        return System.currentTimeMillis() - mDownEventTimestamp;
    }

    /**
     * Clamps val into [min, max]. Note that max comes before min in the arguments.
     */
    float rangeLimit(float val, float max, float min){
        return Math.min(Math.max(val,min),max);
    }

    public float getMaxZoomLevel() {
        return cameraEngine.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        return cameraEngine.getMinZoomLevel();
    }

    public void setZoomLevel(float val) {
        // The first zoom after a quiet period starts the end-of-zoom polling. Later zooms only
        // refresh lastZoomTime.
        if(!isZooming){
            timeHandler.sendEmptyMessage(CHECK_ZOOM_END);
            isZooming = true;
        }
        BigDecimal zoom = new BigDecimal(val);
        // Rounds to one decimal place, half up. For example, 1.26 becomes 1.3 before it is sent to
        // the engine and the listener.
        float zoomLevel = (float) zoom.setScale(1,BigDecimal.ROUND_HALF_UP).doubleValue();
        cameraEngine.setZoomLevel(zoomLevel);
        if(zoomingListener != null){
            zoomingListener.zooming(zoomLevel);
        }
        lastZoomTime = System.currentTimeMillis();
    }

    public float getZoomLevel() {
        return cameraEngine.getZoomLevel();
    }

    public boolean isZoomSupported() {
        return cameraEngine.isZoomSupported();
    }

    private class PinchToZoomGestureDetector extends ScaleGestureDetector implements ScaleGestureDetector.OnScaleGestureListener{

        /**
         * Dampens each pinch step. A 1.2 scale factor adds 0.2 × 0.75 = 0.15 to the normalized
         * value.
         */
        private final static float SCALE_MULTIPIER = 0.75f;
        /**
         * The decelerating curve grows fast near 0 and flattens near 1, so the first part of a
         * spread gives most of the zoom.
         */
        private final BaseInterpolator mInterpolator = new DecelerateInterpolator(2.0f);

        /**
         * The pinch position on a 0 to 1 scale, carried from one scale event to the next.
         */
        private float mNormalizedScaleFactor = 0.0f;

        /**
         * The superclass constructor needs a listener before this object exists. A proxy is passed
         * in, then pointed at this detector.
         */
        PinchToZoomGestureDetector(Context context, ScaleListenerProxy proxy) {
            super(context, proxy);
            proxy.setRealGestureDetector(this);
        }

        PinchToZoomGestureDetector(Context context){
            this(context,new ScaleListenerProxy());
        }


        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // For example, with a normalized value of 0.5 and a scale factor of 1.2, the value
            // becomes 0.65. The curve maps that to about 0.985, so a range of 1 to 4 gives about
            // 3.955, which then rounds to 4.0.
            mNormalizedScaleFactor = mNormalizedScaleFactor + ((detector.getScaleFactor() - 1.0f) * SCALE_MULTIPIER);
            mNormalizedScaleFactor = rangeLimit(mNormalizedScaleFactor,1.0f,0.0f);
            final float r = mInterpolator.getInterpolation(mNormalizedScaleFactor);

            final float zoomLevel;
            // A fixed zoom range would make the interpolation span zero, so the minimum is used
            // directly.
            if (getMaxZoomLevel() == getMinZoomLevel()) {
                zoomLevel = getMinZoomLevel();
            } else {
                zoomLevel = (r * ((getMaxZoomLevel() - getMinZoomLevel()))) + getMinZoomLevel();
            }
            setZoomLevel(rangeLimit(zoomLevel, getMaxZoomLevel(), getMinZoomLevel()));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            final float currentZoomLevel = getZoomLevel();
            // Normalize the current zoom level to the 0..1 range
            if (getMaxZoomLevel() == getMinZoomLevel()){
                mNormalizedScaleFactor = 0.0f;
            }else {
                // Linear position of the current zoom within the range. For example, 2.5 in a
                // range of 1 to 4 gives 0.5.
                mNormalizedScaleFactor = (currentZoomLevel - getMinZoomLevel()) / (getMaxZoomLevel() - getMinZoomLevel());
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }

    /**
     * Forwards only onScale to the target that is set after construction. The other callbacks keep
     * the base class's defaults.
     */
    static class ScaleListenerProxy extends ScaleGestureDetector.SimpleOnScaleGestureListener{
        private ScaleGestureDetector.OnScaleGestureListener mListener;

        void setRealGestureDetector(ScaleGestureDetector.OnScaleGestureListener listener) {
            this.mListener = listener;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return mListener.onScale(detector);
        }
    }

    public void setOnFocusingListener(OnFocusingListener listener){
        this.focusingListener = listener;
    }

    public void setOnZoomingListener(OnZoomingListener listener){
        this.zoomingListener = listener;
    }

    public interface OnFocusingListener{
        void focusing(float x,float y);
        void finishFocus();
        void focusGone();
    }

    public interface OnZoomingListener{
        void zooming(float val);
        void finishZoom();
    }
}
