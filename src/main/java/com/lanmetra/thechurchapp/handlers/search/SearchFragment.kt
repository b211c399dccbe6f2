/*
 * Hosts the React Native "Search" component. It hides the main toolbar and adds no menu items or
 * kebab menu. Its top and bottom bar themes start from the base builders, have their background
 * and tint cleared, and take the light palette.
 */
package com.lanmetra.thechurchapp.handlers.search

import android.annotation.SuppressLint
import android.view.Menu
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandlerFragment
import com.lanmetra.util.ThemeUtil

class SearchFragment : ReactNativeHandlerFragment {

    /**
     * Only the handler constructor sets this, so the no-argument constructor leaves it null.
     */
    private var searchHandler: SearchHandler? = null

    override fun suppressMainToolbar(): Boolean {
        return true
    }

    override fun addMenuItems(menu: Menu) {
        // No menu items for search
    }

    /**
     * The bottom-bar builder below applies the same three changes, so both bars match.
     */
    override fun getThemeBuilderForTopBar(): ThemeUtil.Builder {
        val builder = super.getThemeBuilderForTopBar()
        builder.setBackgroundColor(null)
        builder.setTintColor(null)
        builder.setThemePalette(DisplayOptions.getLightThemePalette())
        return builder
    }

    override fun getThemeBuilderForBottomBar(): ThemeUtil.Builder {
        val builder = super.getThemeBuilderForBottomBar()
        builder.setBackgroundColor(null)
        builder.setTintColor(null)
        builder.setThemePalette(DisplayOptions.getLightThemePalette())
        return builder
    }

    override fun getReactMainComponentName(): String {
        return "Search"
    }

    override fun supportsKebabMenu(): Boolean {
        return false
    }

    constructor() : super()

    /**
     * Android recreates fragments through the no-argument constructor, so after recreation the
     * handler-dependent state set here is absent.
     */
    @SuppressLint("ValidFragment")
    constructor(handler: NavigationHandler) : super(handler) {
        // Throws ClassCastException if the handler passed in is not a SearchHandler.
        searchHandler = this.handler as SearchHandler
    }
}
