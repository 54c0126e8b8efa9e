/*
 * Static helpers for popup layout: one decides whether the navigation bar shows by finding a
 * visible navigationBarBackground child of the decor view, then checking the hide-navigation flag.
 * Another applies positive sizes to a view's existing layout params, and a third reads the system
 * navigation bar height.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup

object XPopup {
    @JvmStatic
    fun isNavBarVisible(context: Context): Boolean {
        var isVisible = false
        // The context must be an Activity, otherwise this cast throws.
        val window = (context as Activity).window
        val decor = window.decorView
        val decorView: ViewGroup = decor as ViewGroup
        for (i in 0 until decorView.childCount) {
            val child = decorView.getChildAt(i)
            val id = child.id
            // Children without an id are skipped before their resource entry name is looked up.
            if (id != View.NO_ID) {
                if ("navigationBarBackground" == context.resources.getResourceEntryName(id)
                    && child.visibility == View.VISIBLE
                ) {
                    isVisible = true
                    break
                }
            }
        }
        // A visible background still counts as hidden when the decor sets
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        if (isVisible) {
            val uiVisibility = decorView.systemUiVisibility
            isVisible = uiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION == 0
        }
        return isVisible
    }

    /**
     * 动画时间
     */
    @JvmStatic
    fun getAnimationDuration(): Int = 360


    @JvmStatic
    fun setWidthHeight(target: View?, width: Int, height: Int) {
        // Non-positive values keep the current size, so width 300 with height 0 changes only the
        // width.
        if (width <= 0 && height <= 0) {
            return
        }

        var params = target?.layoutParams;
        if (width > 0 && null != params) {
            params?.width = width;
        }

        if (height > 0 && null != params) {
            params?.height = height;
        }

        target?.layoutParams = params;
    }


    /**
     * 获取虚拟导航的高度
     */
    @JvmStatic
    fun getNavBarHeight(): Int {
        val res: Resources = Resources.getSystem()
        val resourceId: Int = res.getIdentifier("navigation_bar_height", "dimen", "android")
        // An identifier of 0 means the platform dimen was not found, so the height is reported as
        // 0.
        return if (resourceId == 0) {
            0
        } else {
            res.getDimensionPixelSize(resourceId)
        }
    }
}
