/*
 * A plain class, not an Android Application, whose companion holds a global Context and the active
 * BaseActivity. Once onCreate(context) runs, it registers itself as the screenshot listener, so
 * each reported screenshot becomes an analytics event.
 */
package selfie.camera.photo.snap.instagram.filter.camera

import android.content.Context

import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.utils.screenshot.ScreenShotListenManager

class MagiApplication : ScreenShotListenManager.OnScreenShotListener {
    override fun onShot(imagePath: String?) {
        StatisticalWrapper.OtherEvent.screenshotsTake()
    }

    companion object {

        var currentActivity: BaseActivity? = null
        /**
         * This must be set by onCreate before anything reads it, including the ad classes, or the
         * read throws UninitializedPropertyAccessException.
         */
        lateinit var sContext: Context
    }

    fun onCreate(context: Context) {
        sContext = context
        initScreenShotListen()
    }

    private fun initScreenShotListen() {
        ScreenShotListenManager.newInstance(sContext).apply {
            setListener(this@MagiApplication)
            startListen()
        }
    }
}
