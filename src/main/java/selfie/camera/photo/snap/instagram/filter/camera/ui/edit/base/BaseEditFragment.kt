package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.base

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import selfie.camera.photo.snap.instagram.filter.camera.ui.edit.EditContract

/**
 * Base for the edit panels. Subclasses supply the layout and the init step. Closing and finishing
 * go through editContract, the parent fragment that shows the panel.
 */
abstract class BaseEditFragment : Fragment(), View.OnClickListener {

    protected val editContract: EditContract
        get() = parentFragment as EditContract

    /**
     * The image path travels in the arguments, so a panel the system re-creates still has it. A
     * bitmap is handed to the constructor only and is not kept: a re-created panel works from the
     * path.
     */
    protected val imageUri: String?
        get() = arguments?.getString(IMAGE_URI)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so back is caught only while it is
        // active. Back then acts like the close button.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onClose()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onInit runs after inflation, so subclasses can call requireView() there.
        onInit()
    }

    abstract fun getLayoutId(): Int

    abstract fun onInit()

    protected open fun onClose() {
        editContract.onBack(this)
    }

    /**
     * The order is fixed: hand over the bitmap, then leave this panel, then report the change.
     */
    open fun onDone(bitmap: Bitmap) {
        editContract.onBitmapUpdate(bitmap)
        editContract.onBack(this)
        editContract.onChanged()
    }

    abstract fun hasChanged(): Boolean

    companion object {
        const val IMAGE_URI = "image_uri"
    }
}
