/*
 * Fragment base that inflates its layout once and returns the same view whenever the view is
 * created again. The first onViewCreated posts initView to run after the view is attached and
 * calls initData straight away. Later creations call onViewReCreated and then initData.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseNavigationFragment:Fragment(){

    abstract fun getLayoutId():Int

    private var lastView:View? = null

    private var isNavigationViewInit = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if(lastView ==null){
            lastView = inflater.inflate(getLayoutId(), container, false)
        }
        return lastView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if(!isNavigationViewInit) {
            super.onViewCreated(view, savedInstanceState)
            // Because initView is posted, it runs after the initData call below has already
            // finished.
            view.post(object:Runnable{
                override fun run() {
                    initView(view)
                }

            })
            initData()
            isNavigationViewInit = true
        }else{
            onViewReCreated(view,savedInstanceState)
            initData()
        }
    }


    open protected fun onViewReCreated(view: View, savedInstanceState: Bundle?){}

    open protected fun initView(view: View){}

    open protected fun initData(){}

}
