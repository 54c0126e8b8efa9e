/*
 * Shows the saved image file once an edit is saved, with share and close buttons and a native ad
 * loaded into adRootView. It is added as a child of EditFragment and reaches it through
 * parentFragment cast to EditContract. Closing by button or by back press calls onBack with
 * isFinish true, which removes this fragment and also leaves the edit screen.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import java.io.File
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.ad.AdWrapper
import selfie.camera.photo.snap.instagram.filter.camera.statistical.StatisticalWrapper
import selfie.camera.photo.snap.instagram.filter.camera.utils.shareFile
import selfie.camera.photo.snap.instagram.filter.camera.view.button.AlphaImageView

class EditSaveSuccessFragment : Fragment() {

    companion object {
        private const val FILE = "file"

        fun newInstance(
            file: File
        ): EditSaveSuccessFragment {
            return EditSaveSuccessFragment().apply {
                arguments = bundleOf(FILE to file)
            }
        }
    }

    /**
     * The cast fails with an exception if there is no parent fragment or it does not implement
     * EditContract.
     */
    private val editContract: EditContract
        get() = parentFragment as EditContract

    /**
     * Read again from the arguments on each access, where newInstance stored the File as
     * Serializable.
     */
    private val file: File
        get() = requireArguments().getSerializable(FILE) as File

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added after EditFragment's callback, so while this fragment lives, back runs onClose
        // here and not EditFragment's cancel.
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    onClose()
                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        StatisticalWrapper.EditEvent.editSavedPv()
        return inflater.inflate(R.layout.fragment_edit_save_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadAd()
        Glide.with(this)
            .load(file)
            .into(requireView().findViewById<ImageView>(R.id.photoImageView))
        requireView().findViewById<AlphaImageView>(R.id.shareButton).setOnClickListener {
         shareFile(file)
            StatisticalWrapper.EditEvent.editSavedShareClick()
        }
        requireView().findViewById<AlphaImageView>(R.id.closeButton).setOnClickListener {
            onClose()
        }
    }

    private fun loadAd() {
        AdWrapper.NativeAd.SaveEditImageEndNativeAd().loadAd(
            requireView().findViewById<RelativeLayout>(R.id.adRootView)
        )
    }

    private fun onClose() {
        editContract.onBack(this, true)
    }
}
