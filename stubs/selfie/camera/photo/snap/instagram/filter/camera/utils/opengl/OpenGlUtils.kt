/*
 * Stand-in for the GL helper that makes the camera's external (OES) texture: there is no GL
 * context here, so it hands out texture names without touching GL.
 */
package selfie.camera.photo.snap.instagram.filter.camera.utils.opengl

import java.util.concurrent.atomic.AtomicInteger

private val textureNames = AtomicInteger(0)

fun createOESTextureObject(): Int = textureNames.incrementAndGet()
