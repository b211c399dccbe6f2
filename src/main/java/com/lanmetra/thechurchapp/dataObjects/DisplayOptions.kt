/*
 * A settings palette whose colour strings are parsed into colour ints anew on every read; the
 * companion looks up the shared settings' "dark" and "light" palettes, and getValue throws
 * NoSuchElementException when that name is absent.
 */
package com.lanmetra.thechurchapp.dataObjects

import com.lanmetra.util.ColorUtil
import com.lanmetra.util.Environment

/** A palette from the settings: primary and accent colours as "#RRGGBB". */
class DisplayOptions {
    var primary: String? = null
    var accent: String? = null

    val primaryColor get() = ColorUtil.toColorInt(primary)

    val primaryAccentColor get() = ColorUtil.toColorInt(accent)

    companion object {
        fun getDarkThemePalette() = Environment.shared.settings.palettes.getValue("dark")

        fun getLightThemePalette() = Environment.shared.settings.palettes.getValue("light")
    }
}
