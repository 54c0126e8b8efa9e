/*
 * Maps each MagiFilterType to the string and drawable that label it, through two when expressions
 * in the same order, and offers the same lookups as extension functions. Neither when has an else
 * branch, so a new MagiFilterType value will not compile until it has a branch in both.
 */
package selfie.camera.photo.snap.instagram.filter.camera.filter

import selfie.camera.photo.snap.instagram.filter.camera.R

/** Name shown for a filter or adjustment. */
fun getFilterName(type: MagiFilterType): Int = when (type) {
    // Every type maps to a resource named filter_ plus its lowercase name, in both the strings and
    // the drawables.
    MagiFilterType.NONE -> R.string.filter_none
    MagiFilterType.FAIRYTALE -> R.string.filter_fairytale
    MagiFilterType.COOL -> R.string.filter_cool
    MagiFilterType.SUNRISE -> R.string.filter_sunrise
    MagiFilterType.SUNSET -> R.string.filter_sunset
    MagiFilterType.WHITECAT -> R.string.filter_whitecat
    MagiFilterType.BLACKCAT -> R.string.filter_blackcat
    MagiFilterType.SKINWHITEN -> R.string.filter_skinwhiten
    MagiFilterType.HEALTHY -> R.string.filter_healthy
    MagiFilterType.ROMANCE -> R.string.filter_romance
    MagiFilterType.SAKURA -> R.string.filter_sakura
    MagiFilterType.WARM -> R.string.filter_warm
    MagiFilterType.ANTIQUE -> R.string.filter_antique
    MagiFilterType.NOSTALGIA -> R.string.filter_nostalgia
    MagiFilterType.CALM -> R.string.filter_calm
    MagiFilterType.LATTE -> R.string.filter_latte
    MagiFilterType.TENDER -> R.string.filter_tender
    MagiFilterType.EMERALD -> R.string.filter_emerald
    MagiFilterType.EVERGREEN -> R.string.filter_evergreen
    MagiFilterType.AMARO -> R.string.filter_amaro
    MagiFilterType.ARIZONA -> R.string.filter_arizona
    MagiFilterType.EARLYBIRD -> R.string.filter_earlybird
    MagiFilterType.FREUD -> R.string.filter_freud
    MagiFilterType.INKWELL -> R.string.filter_inkwell
    MagiFilterType.KEVIN -> R.string.filter_kevin
    MagiFilterType.PIXAR -> R.string.filter_pixar
    MagiFilterType.RISE -> R.string.filter_rise
    MagiFilterType.SIERRA -> R.string.filter_sierra
    MagiFilterType.SUTRO -> R.string.filter_sutro
    MagiFilterType.SENTOSA -> R.string.filter_sentosa
    MagiFilterType.VALENCIA -> R.string.filter_valencia
    MagiFilterType.WALDEN -> R.string.filter_walden
    MagiFilterType.CRUZ -> R.string.filter_cruz
    MagiFilterType.CRAYON -> R.string.filter_crayon
    MagiFilterType.SKETCH -> R.string.filter_sketch
    // The last four types are the adjustments; they use the same naming scheme as the looks.
    MagiFilterType.BRIGHTNESS -> R.string.filter_brightness
    MagiFilterType.CONTRAST -> R.string.filter_contrast
    MagiFilterType.SATURATION -> R.string.filter_saturation
    MagiFilterType.COLOR_TEMPERATURE -> R.string.filter_color_temperature
}

/** Icon shown for a filter or adjustment. */
fun getFilterIcon(type: MagiFilterType): Int = when (type) {
    // Keeps the same branch order as getFilterName, so the two lists can be compared line by line.
    MagiFilterType.NONE -> R.drawable.filter_none
    MagiFilterType.FAIRYTALE -> R.drawable.filter_fairytale
    MagiFilterType.COOL -> R.drawable.filter_cool
    MagiFilterType.SUNRISE -> R.drawable.filter_sunrise
    MagiFilterType.SUNSET -> R.drawable.filter_sunset
    MagiFilterType.WHITECAT -> R.drawable.filter_whitecat
    MagiFilterType.BLACKCAT -> R.drawable.filter_blackcat
    MagiFilterType.SKINWHITEN -> R.drawable.filter_skinwhiten
    MagiFilterType.HEALTHY -> R.drawable.filter_healthy
    MagiFilterType.ROMANCE -> R.drawable.filter_romance
    MagiFilterType.SAKURA -> R.drawable.filter_sakura
    MagiFilterType.WARM -> R.drawable.filter_warm
    MagiFilterType.ANTIQUE -> R.drawable.filter_antique
    MagiFilterType.NOSTALGIA -> R.drawable.filter_nostalgia
    MagiFilterType.CALM -> R.drawable.filter_calm
    MagiFilterType.LATTE -> R.drawable.filter_latte
    MagiFilterType.TENDER -> R.drawable.filter_tender
    MagiFilterType.EMERALD -> R.drawable.filter_emerald
    MagiFilterType.EVERGREEN -> R.drawable.filter_evergreen
    MagiFilterType.AMARO -> R.drawable.filter_amaro
    MagiFilterType.ARIZONA -> R.drawable.filter_arizona
    MagiFilterType.EARLYBIRD -> R.drawable.filter_earlybird
    MagiFilterType.FREUD -> R.drawable.filter_freud
    MagiFilterType.INKWELL -> R.drawable.filter_inkwell
    MagiFilterType.KEVIN -> R.drawable.filter_kevin
    MagiFilterType.PIXAR -> R.drawable.filter_pixar
    MagiFilterType.RISE -> R.drawable.filter_rise
    MagiFilterType.SIERRA -> R.drawable.filter_sierra
    MagiFilterType.SUTRO -> R.drawable.filter_sutro
    MagiFilterType.SENTOSA -> R.drawable.filter_sentosa
    MagiFilterType.VALENCIA -> R.drawable.filter_valencia
    MagiFilterType.WALDEN -> R.drawable.filter_walden
    MagiFilterType.CRUZ -> R.drawable.filter_cruz
    MagiFilterType.CRAYON -> R.drawable.filter_crayon
    MagiFilterType.SKETCH -> R.drawable.filter_sketch
    MagiFilterType.BRIGHTNESS -> R.drawable.filter_brightness
    MagiFilterType.CONTRAST -> R.drawable.filter_contrast
    MagiFilterType.SATURATION -> R.drawable.filter_saturation
    // COLOR_TEMPERATURE maps to filter_color_temperature here and in the strings, so renaming a
    // resource means renaming it in both places.
    MagiFilterType.COLOR_TEMPERATURE -> R.drawable.filter_color_temperature
}

/**
 * The extension and the top-level function would both compile to a static
 * getFilterName(MagiFilterType), so JvmName renames the extension to filterName for Java callers.
 * Kotlin callers still write type.getFilterName().
 */
@JvmName("filterName")
fun MagiFilterType.getFilterName(): Int = getFilterName(this)

/**
 * Same clash, solved the same way: Java sees this one as filterIcon.
 */
@JvmName("filterIcon")
fun MagiFilterType.getFilterIcon(): Int = getFilterIcon(this)
