/*
 * Media control card showing the current track text and sending play, pause, next and previous as
 * media key events. The play state is shared by several sources: AudioManager at construction, a
 * playback callback while attached on API 26 and up, media session metadata, and music broadcasts.
 * Each source overwrites it in turn. ScreenControlManager drives the switch between sources.
 * onObservable follows the active media sessions through the notification listener and drops the
 * broadcast receiver. onUnObservable detaches the session and, unless closing, registers the
 * receiver instead. Key events go through a shell input command, with Instrumentation as a
 * fallback.
 */
package com.beldezo.control.view;

import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;

import com.android.launcher3.analytics.Analytics;
import com.android.launcher3.notification.NotificationListener;
import com.garralia.core.WebWorker;
import com.best.ilauncher.R;
import com.beldezo.control.ScreenControlManager;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MusicController extends RelativeLayout implements
        ScreenControlManager.NotificationStateListener,
        MediaSessionManager.OnActiveSessionsChangedListener {

    /**
     * The last source to write wins. It decides whether a tap pauses or plays.
     */
    private boolean isPlayIng = false;
    /**
     * Keeps the broadcast receiver from being registered or unregistered twice.
     */
    private boolean mRegisteredReceiver = false;
    /**
     * Notification access is checked only on the first tap for each instance. Later taps toggle
     * playback even if access was never granted.
     */
    private boolean mPermissionRequest = false;
    private final MediaSessionManager mSessionManager;
    private final AudioManager mAudio;
    private final ImageButton mPlayButton;
    private final TextView mMainInfo;
    private final TextView mSubInfo;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The album is shown in preference to the artist, and the sub line is left alone. If
            // both are empty the old text stays. A missing "playing" extra counts as not playing.
            String artist = intent.getStringExtra("artist");
            String album = intent.getStringExtra("album");
            isPlayIng = intent.getBooleanExtra("playing", false);
            if (!TextUtils.isEmpty(album)) {
                mMainInfo.setText(album);
            } else if (!TextUtils.isEmpty(artist)) {
                mMainInfo.setText(artist);
            }
            if (isPlayIng) {
                mPlayButton.setImageResource(R.drawable.ic_menu_stop);
            } else {
                mPlayButton.setImageResource(R.drawable.ic_menu_play);
            }
        }
    };
    private AudioManager.AudioPlaybackCallback mAudioCallback;
    private Instrumentation mInstrumentation;

    public MusicController(Context context) {
        this(context, null);
    }

    public MusicController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // System services are taken from the application context so they do not hold the view's
        // context.
        final Context applicationContext = context.getApplicationContext();
        mAudio = (AudioManager)
                applicationContext.getSystemService(Context.AUDIO_SERVICE);
        mSessionManager = applicationContext.getSystemService(MediaSessionManager.class);

        setBackgroundResource(R.drawable.shape_black_corner);
        inflate(context, R.layout.item_music_layout, this);
        mPlayButton = findViewById(R.id.playAction);
        mMainInfo = findViewById(R.id.musicName);
        mSubInfo = findViewById(R.id.subInfo);
        if (mAudio != null) {
            checkMusicState();
        }
        mPlayButton.setOnClickListener(v -> {
            if (!mPermissionRequest) {
                mPermissionRequest = true;
                Set<String> packageNames =
                        NotificationManagerCompat.getEnabledListenerPackages(
                                applicationContext);
                // Without notification-listener access, the first tap asks for it, shows the
                // collapsed panel and returns without toggling playback.
                if (!packageNames.contains(applicationContext.getPackageName())) {
                    ScreenControlManager manager = ScreenControlManager.getDefault();
                    manager.requestNotificationPermission(applicationContext);
                    manager.showCollapsed();
                    return;
                }
            }
            if (isPlayIng) {
                pause();
            } else {
                play();
            }
        });
        findViewById(R.id.nextAction).setOnClickListener(view -> next());
        findViewById(R.id.preAction).setOnClickListener(view -> pre());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenControlManager.getDefault().registerNotificationListener(this);
        // The playback callback exists only on API 26 and up. It is created once and re-registered
        // on each attach.
        if (mAudio != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mAudioCallback == null) {
                mAudioCallback = new AudioManager.AudioPlaybackCallback() {
                    @Override
                    public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
                        // Any non-empty list of active playback configurations counts as playing.
                        isPlayIng = configs != null && !configs.isEmpty();
                        if (isPlayIng) {
                            mPlayButton.setImageResource(R.drawable.ic_menu_stop);
                        } else {
                            mPlayButton.setImageResource(R.drawable.ic_menu_play);
                        }
                    }
                };
            }
            mAudio.registerAudioPlaybackCallback(mAudioCallback, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes both registrations from onAttachedToWindow before the normal detach runs.
        ScreenControlManager.getDefault().unregisterNotificationListener(this);
        if (mAudio != null && mAudioCallback != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudio.unregisterAudioPlaybackCallback(mAudioCallback);
        }
        super.onDetachedFromWindow();
    }

    /**
     * The state and icon are set before the key is sent, so they do not wait for the player to
     * react. Unlike play, next and previous, pause logs no analytics event.
     */
    private void play() {
        Analytics.on("control_center_click").of("to", "music_play").asCommon();
        isPlayIng = true;
        mPlayButton.setImageResource(R.drawable.ic_menu_stop);
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    private void pause() {
        isPlayIng = false;
        mPlayButton.setImageResource(R.drawable.ic_menu_play);
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    private void next() {
        Analytics.on("control_center_click").of("to", "music_next").asCommon();
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private void pre() {
        Analytics.on("control_center_click").of("to", "music_previous").asCommon();
        sendKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * Runs "input keyevent <code>" as a shell process. If exec throws, a lazily created
     * Instrumentation injects the key instead. That call runs on a worker thread because its
     * synchronous key injection must not run on the main thread.
     */
    private void sendKeyEvent(int keyEvent) {
        try {
            String cmd = "input keyevent " + keyEvent;
            Runtime.getRuntime().exec(cmd);
        } catch (Throwable t) {
            // Fall back to injecting the key through Instrumentation
            if (mInstrumentation == null) {
                mInstrumentation = new Instrumentation();
            }
            WebWorker.runOnWorkThread(() -> mInstrumentation.sendKeyDownUpSync(keyEvent));
        }
    }

    /**
     * Runs only from the constructor, to show the right icon before any callback arrives.
     */
    private void checkMusicState() {
        if (mAudio != null) {
            isPlayIng = mAudio.isMusicActive();
        }
        if (isPlayIng) {
            mPlayButton.setImageResource(R.drawable.ic_menu_stop);
        } else {
            mPlayButton.setImageResource(R.drawable.ic_menu_play);
        }
    }

    @Override
    public void onObservable() {
        // Sessions are looked up through the NotificationListener component. The current list is
        // applied right after the listener is added, so the card shows a track without waiting for
        // a change. The broadcast receiver is then no longer needed.
        if (mSessionManager != null) {
            ComponentName name = new ComponentName(getContext(), NotificationListener.class);
            mSessionManager.addOnActiveSessionsChangedListener(this, name);
            onActiveSessionsChanged(mSessionManager.getActiveSessions(name));
            if (mRegisteredReceiver) {
                mRegisteredReceiver = false;
                getContext().unregisterReceiver(mReceiver);
            }
        }
    }

    @Override
    public void onUnObservable(boolean close) {
        if (mSessionManager != null) {
            mSessionManager.removeOnActiveSessionsChangedListener(this);
        }
        if (mMediaController != null) {
            setMediaController(null);
        }
        // When close is true, no fallback receiver is registered, so the card gets no updates
        // until it is observable again.
        if (!close && !mRegisteredReceiver) {
            mRegisteredReceiver = true;
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction("com.android.music.metachanged");
            iFilter.addAction("com.android.music.queuechanged");
            iFilter.addAction("com.android.music.playbackcomplete");
            iFilter.addAction("com.android.music.playstatechanged");
            getContext().registerReceiver(mReceiver, iFilter);
        }
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Takes the first non-null controller. A null list, or one holding only nulls, keeps the
     * current controller.
     */
    @Override
    public void onActiveSessionsChanged(@Nullable List<MediaController> controllers) {
        if (controllers != null) {
            for (MediaController c : controllers) {
                if (c != null) {
                    setMediaController(c);
                    break;
                }
            }
        }
    }

    /**
     * Null while the session source is off. The callback reads this field, so it always acts on
     * the current controller.
     */
    private MediaController mMediaController;
    private MediaController.Callback mCallback;
    /**
     * One callback is made lazily and moved between controllers. Each event rebuilds the text from
     * the controller's other current value.
     */
    private void ensureMediaCallback() {
        if (mCallback == null) {
            mCallback = new MediaController.Callback() {
                @Override
                public void onMetadataChanged(@Nullable MediaMetadata metadata) {
                    if (mMediaController != null) {
                        refreshDisplay(mMediaController.getQueueTitle(), metadata);
                    }
                }

                @Override
                public void onQueueTitleChanged(@Nullable CharSequence title) {
                    if (mMediaController != null) {
                        refreshDisplay(title, mMediaController.getMetadata());
                    }
                }
            };
        }
    }

    private void setMediaController(MediaController controller) {
        // Unregisters from the old controller only when switching to a different one. Passing null
        // detaches it and leaves the shown text as it was.
        if (mMediaController != controller && mMediaController != null) {
            if (mCallback != null) {
                mMediaController.unregisterCallback(mCallback);
            }
        }
        mMediaController = controller;
        if (controller == null) {
            return;
        }
        ensureMediaCallback();
        mMediaController.registerCallback(mCallback);
        MediaMetadata metadata = controller.getMetadata();
        refreshDisplay(controller.getQueueTitle(), metadata);
    }

    /**
     * The main line joins queue title, title and subtitle. The sub line joins artist, album and
     * author. Null metadata changes nothing and returns false.
     */
    private boolean refreshDisplay(CharSequence queue, MediaMetadata metadata) {
        boolean changed = false;
        if (metadata != null) {
            CharSequence album = metadata.getText(MediaMetadata.METADATA_KEY_ALBUM);
            CharSequence title = metadata.getText(MediaMetadata.METADATA_KEY_TITLE);
            CharSequence artist = metadata.getText(MediaMetadata.METADATA_KEY_ARTIST);
            CharSequence author = metadata.getText(MediaMetadata.METADATA_KEY_AUTHOR);
            CharSequence subtitle = metadata.getText(MediaMetadata.METADATA_KEY_DISPLAY_SUBTITLE);
            boolean changedMain = setTexts(mMainInfo, queue, title, subtitle);
            boolean changedSub = setTexts(mSubInfo, artist, album, author);
            changed = changedMain || changedSub;
        }

        return changed;
    }

    /**
     * Joins the valid parts with single spaces. Example: "Queue", null, "Live" gives "Queue Live".
     * With no valid part the view keeps its old text and the method returns false.
     */
    private boolean setTexts(TextView textView, CharSequence a, CharSequence b, CharSequence c) {
        int count = 0;
        StringBuilder sb = new StringBuilder();
        if (isValidText(a)) {
            count ++;
            sb.append(a);
        }
        if (isValidText(b)) {
            if (count > 0) {
                sb.append(" ");
            }
            count ++;
            sb.append(b);
        }
        if (isValidText(c)) {
            if (count > 0) {
                sb.append(" ");
            }
            count ++;
            sb.append(c);
        }
        if (count > 0) {
            textView.setText(sb.toString());
        }
        return count > 0;
    }

    /**
     * Rejects empty text and the placeholder words below. The match uses equals, so it is exact
     * and case-sensitive.
     */
    private boolean isValidText(CharSequence str) {
        return !TextUtils.isEmpty(str) && !mInvalidateTexts.contains(str);
    }

    /**
     * Placeholder values players put in metadata, which are never shown.
     */
    private final List<CharSequence> mInvalidateTexts = Arrays.asList(
            "null", "Null", "NULL", "unknown", "Unknown",
            "<unknown>", "<Unknown>");
}
