/*
 * Receives the popup together with the page's position and item, so one listener can serve more
 * than one popup.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo;

import selfie.camera.photo.snap.instagram.filter.camera.ui.preview.PhotoPreviewPopup;
import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel;

/** Asked for the thumbnail of the newly shown page, so the preview can close back onto it. */
public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(PhotoPreviewPopup popup, int position, MediaModel item);
}
