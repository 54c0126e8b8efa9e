/*
 * Gives both StickerView callbacks empty bodies, so a subclass overrides only the one it needs.
 * StickerView calls them after a tap without a drag and after removeCurrentSticker.
 */
package selfie.camera.photo.snap.instagram.filter.camera.view.sticker;

/** A sticker listener that does nothing, for callers that override some callbacks. */
public class SimpleStickerOperationListener implements StickerView.OnStickerOperationListener {
    @Override
    public void onStickerClicked(Sticker sticker) {
    }

    @Override
    public void onStickerDeleted(Sticker sticker) {
    }
}
