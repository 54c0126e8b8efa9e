/*
 * Passes both the position and the model, so an implementer can match the deleted row by either
 * one.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo;

import selfie.camera.photo.snap.instagram.filter.camera.utils.photofile.MediaModel;

/** Told when the preview deletes a photo, so the caller reloads its list. */
public interface OnPhotoDeleteCallback {
    void photoDelete(int position, MediaModel item);
}
