/*
 * Connects a Smaato interstitial to MoPub's custom event interface. loadInterstitial checks the
 * extras, builds an Interstitial with the publisher and adspace ids, and registers an AdListener
 * that forwards Smaato callbacks to the MoPub listener. showInterstitial does nothing unless a
 * load created an interstitial that reports itself ready. onInvalidate detaches the listener and
 * destroys the interstitial.
 */
package com.mopub.mediation.smaato;

import android.content.Context;

import androidx.annotation.Keep;

import com.mopub.mobileads.CustomEventInterstitial;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

import java.util.Map;

@Keep
class SmaatoInterstitial extends CustomEventInterstitial {
  private CustomEventInterstitialListener mInterstitialListener;
  private Interstitial mInterstitial;
  private AdListener mAdListener;

  private SmaatoInterstitial() {
    // Automatic tracking is turned off, so impressions and clicks reach MoPub only through the
    // shown and clicked callbacks that AdListener forwards.
    setAutomaticImpressionAndClickTracking(false);
  }

  @Override
  protected void loadInterstitial(
      final Context context, final CustomEventInterstitialListener interstitialListener,
      final Map<String, Object> localExtras, final Map<String, String> serverExtras) {
    mInterstitialListener = interstitialListener;
    // When the extras are invalid, nothing is created and no loaded or failed callback is sent,
    // although the listener is already stored.
    if (SmaatoUtil.extrasAreValidForInterstitial(localExtras, serverExtras)) {
      mInterstitial = new Interstitial(context);
      mInterstitial.getAdSettings().setPublisherId(SmaatoUtil.getAdPublisherId(serverExtras));
      mInterstitial.getAdSettings().setAdspaceId(SmaatoUtil.getAdSpaceId(serverExtras));
      mAdListener = new AdListener(mInterstitialListener);
      mInterstitial.setInterstitialAdListener(mAdListener);
      // Loading is asynchronous: the result arrives later through onReadyToShow or
      // onFailedToLoadAd.
      mInterstitial.asyncLoadNewBanner();
    }
  }

  @Override
  protected void showInterstitial() {
    if ((null != mInterstitial) && mInterstitial.isInterstitialReady()) {
      mInterstitial.show();
    }
  }

  @Override
  protected void onInvalidate() {
    if (null != mInterstitial) {
      if (null != mAdListener) {
        // Clearing the listener before destroy stops late Smaato callbacks from reaching the MoPub
        // listener after invalidation.
        mInterstitial.setInterstitialAdListener(null);
      }

      mInterstitial.destroy();
    }
  }

  static class AdListener implements InterstitialAdListener {
    private CustomEventInterstitialListener mInterstitialListener;

    public AdListener(final CustomEventInterstitialListener interstitialListener) {
      mInterstitialListener = interstitialListener;
    }

    @Override
    public void onReadyToShow() {
      mInterstitialListener.onInterstitialLoaded();
    }

    @Override
    public void onFailedToLoadAd() {
      // This callback gives no cause, so every load failure is mapped from UNSPECIFIED.
      mInterstitialListener.onInterstitialFailed(
          SmaatoUtil.getMoPubErrorCode(ErrorCode.UNSPECIFIED));
    }

    @Override
    public void onWillShow() {
      mInterstitialListener.onInterstitialShown();
    }

    @Override
    public void onWillClose() {
      mInterstitialListener.onInterstitialDismissed();
    }

    @Override
    public void onWillOpenLandingPage() {
      // Opening the landing page is reported to MoPub as a click.
      mInterstitialListener.onInterstitialClicked();
    }
  }
}
