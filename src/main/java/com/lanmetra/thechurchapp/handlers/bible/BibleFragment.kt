/*
 * Shows the React Native "Bible" component in the shared handler fragment. It changes the top bar
 * theme when its handler asks for a transparent bar, and it paints the root view with the app
 * palette's primary color.
 */
package com.lanmetra.thechurchapp.handlers.bible

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.thechurchapp.handlers.common.TopBarStyle
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.ColorUtil
import com.lanmetra.util.ThemeUtil

class BibleFragment : ReactNativeHandlerFragment {

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler)

    override fun getReactMainComponentName(): String {
        return "Bible"
    }

    override fun getThemeBuilderForTopBar(): ThemeUtil.Builder {
        val themeBuilder = super.getThemeBuilderForTopBar()
        // Only TRANSPARENT changes the builder: background and tint become null and the theme name
        // becomes "theme". Other styles, or a null handler, keep the base settings.
        if (handler?.topBarStyle === TopBarStyle.TRANSPARENT) {
            themeBuilder.setBackgroundColor(null)
            themeBuilder.setTintColor(null)
            themeBuilder.setThemeName("theme")
        }
        return themeBuilder
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = super.onCreateView(inflater, container, savedInstanceState)

        // This runs after super.onCreateView, so it colors whatever root the base class returned;
        // a null view is skipped by the safe call.
        val color = ApplicationInstance.getThemePalette().primary
        v?.setBackgroundColor(ColorUtil.toColorInt(color))

        return v
    }
}
