/*
 * Shows the React Native "BlockPage" component and styles its chrome from the BlockPageHandler it
 * was built with. The handler's top bar style decides whether the main toolbar is suppressed and
 * whether the bar is transparent. Its theme string picks the dark or light palette for the tint,
 * the bar and the background. Modal presentation overrides the theme and gives a transparent root
 * background.
 */
package com.lanmetra.thechurchapp.handlers.blockPage

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.thechurchapp.handlers.common.TopBarStyle
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ColorUtil
import com.lanmetra.util.ThemeUtil

class BlockPageFragment : ReactNativeHandlerFragment {

    /**
     * Set only by the handler constructor. With the no-argument constructor it stays null, so
     * every check below falls back to defaults.
     */
    private var blockPageHandler: BlockPageHandler? = null

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler) {
        // The handler must be a BlockPageHandler; any other type throws ClassCastException here.
        blockPageHandler = this.handler as BlockPageHandler
    }

    override fun getReactMainComponentName(): String {
        return "BlockPage"
    }

    override fun suppressMainToolbar(): Boolean {
        return blockPageHandler?.topBarStyle === TopBarStyle.HIDDEN
    }

    override fun getThemeBuilderForTopBar(): ThemeUtil.Builder {
        val themeBuilder = super.getThemeBuilderForTopBar()

        val topBarStyle = blockPageHandler?.topBarStyle ?: TopBarStyle.DEFAULT
        val theme = blockPageHandler?.theme

        // HIDDEN and TRANSPARENT share a transparent background. Only a "dark" or "light" theme
        // sets a tint; any other theme keeps the base tint.
        if (topBarStyle === TopBarStyle.HIDDEN || topBarStyle === TopBarStyle.TRANSPARENT) {
            themeBuilder
                .setBackgroundColor(Color.TRANSPARENT)
            if (theme == "dark") {
                themeBuilder
                    .setTintColor(DisplayOptions.getDarkThemePalette().primaryAccentColor)
            } else if (theme == "light") {
                themeBuilder
                    .setTintColor(DisplayOptions.getLightThemePalette().primaryAccentColor)
            }
        } else {
            // With a visible bar, a "dark" or "light" theme nulls the explicit background and tint
            // and swaps in the whole palette. Other theme values leave the base builder as it is.
            if (theme == "dark") {
                themeBuilder.setBackgroundColor(null)
                themeBuilder.setTintColor(null)
                themeBuilder.setThemePalette(DisplayOptions.getDarkThemePalette())
            } else if (theme == "light") {
                themeBuilder.setBackgroundColor(null)
                themeBuilder.setTintColor(null)
                themeBuilder.setThemePalette(DisplayOptions.getLightThemePalette())
            }
        }
        return themeBuilder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = super.onCreateView(inflater, container, savedInstanceState)

        var color = ColorUtil.toColorInt(ApplicationInstance.getThemePalette().primary)
        // MODAL takes precedence over the theme, so a modal page with theme "dark" still gets a
        // transparent background. When nothing matches, the app palette's primary color is kept.
        if (blockPageHandler?.presentationStyle === PresentationStyle.MODAL) {
            color = Color.TRANSPARENT
        } else if (blockPageHandler?.theme == "dark") {
            color = DisplayOptions.getDarkThemePalette().primaryColor
        } else if (blockPageHandler?.theme == "light") {
            color = DisplayOptions.getLightThemePalette().primaryColor
        }
        v?.setBackgroundColor(color)

        return v
    }
}
