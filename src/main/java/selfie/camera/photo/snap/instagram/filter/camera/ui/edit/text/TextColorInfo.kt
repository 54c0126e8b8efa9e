/*
 * Holds one swatch's display name and colour value, both nullable.
 */
package selfie.camera.photo.snap.instagram.filter.camera.ui.edit.text

data class TextColorInfo(val name: String?, val color: Int?)
