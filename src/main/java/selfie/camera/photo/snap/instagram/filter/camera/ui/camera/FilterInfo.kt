/*
 * Pairs a filter type with its display name and icon resource, both looked up once at
 * construction; the name is read from a string resource through the application context.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.camera

import selfie.camera.photo.snap.instagram.filter.camera.MagiApplication
import selfie.camera.photo.snap.instagram.filter.camera.filter.MagiFilterType
import selfie.camera.photo.snap.instagram.filter.camera.filter.getFilterIcon
import selfie.camera.photo.snap.instagram.filter.camera.filter.getFilterName

data class FilterInfo(
    val type: MagiFilterType
) {
    val name: String = MagiApplication.sContext.getString(getFilterName(type))
    val iconRes: Int = getFilterIcon(type)
}
