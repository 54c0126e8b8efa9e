/*
 * Passed to the camera engine by CameraFragment.takePhoto. startSave schedules a white shutter
 * flash 100 ms later, and saveSuccess makes the saved file the newest entry in the fragment's
 * photoList and gallery thumbnail.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import java.io.File
import selfie.camera.photo.snap.instagram.filter.camera.R
import selfie.camera.photo.snap.instagram.filter.camera.cameraengine.MagiCameraEngine
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel
import selfie.camera.photo.snap.instagram.filter.camera.view.FocusTextureView

class SavePhotoCallback(val fragment: CameraFragment): MagiCameraEngine.OnSavePhotoCallback {

    override fun startSave() {
        fragment.requireView().findViewById<FocusTextureView>(R.id.textureView).postDelayed(
            StartSaveRunnable(this),
            100
        )
    }

    override fun saveSuccess(file: File) {
        fragment.lastPhoto = file
        // Inserting at index 0 keeps the list newest first, so the preview shows the capture
        // first.
        fragment.photoList.add(
            0, MediaModel().apply {
                imageUri = file.absolutePath
                dateTime = file.lastModified()
            }
        )
        fragment.updateGalleryThumbnail(file)
    }
}
