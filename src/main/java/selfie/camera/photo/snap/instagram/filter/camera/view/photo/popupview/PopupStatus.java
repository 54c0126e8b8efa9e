/*
 * Values that BasePopupView's show and dismiss move through in order; dismiss acts only from Show.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.photo.popupview;

/** Where a popup is in its life: showing animates into Show, dismissing into Dismiss. */
public enum PopupStatus {
    Showing, Show, Dismissing, Dismiss
}
