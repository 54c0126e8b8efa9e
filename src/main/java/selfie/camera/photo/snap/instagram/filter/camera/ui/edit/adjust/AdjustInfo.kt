/*
 * Pairs an adjust filter type with its localized name, read from the application context when the
 * object is created, and its icon resource, for the adjust list.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.adjust

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.filter.getFilterIcon
import selfie.camera.photo.snap.instagram.filter.camera.filter.getFilterName

data class AdjustInfo(val type: MagiFilterType) {
    val name: String = MagiApplication.sContext.getString(type.getFilterName())
    val iconRes: Int = type.getFilterIcon()
}
