package com.lanmetra.thechurchapp.handlers.common

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import com.lanmetra.util.ThemeUtil
import reactnative.ReactRootView

/**
 * The fragment a handler shows; it tells its host activity how to dress the bars and the menu.
 */
abstract class HandlerFragment : Fragment {

    var handler: NavigationHandler? = null

    /**
     * A no-argument constructor is needed when the framework recreates the fragment; handler is
     * then null.
     */
    constructor() : super()

    constructor(handler: NavigationHandler) : super() {
        this.handler = handler
    }

    /**
     * True hides the host's toolbar.
     */
    open fun suppressMainToolbar() = false

    open fun addMenuItems(menu: Menu) {}

    /**
     * True makes the host add its Close item.
     */
    open fun supportsKebabMenu() = true

    /**
     * An empty builder falls back to the app's "theme" palette.
     */
    open fun getThemeBuilderForTopBar() = ThemeUtil.Builder()

    open fun getThemeBuilderForBottomBar() = ThemeUtil.Builder()
}

/**
 * Runs the React component getReactMainComponentName() with the handler's props.
 */
abstract class ReactNativeHandlerFragment : HandlerFragment {

    var reactRootView: ReactRootView? = null

    constructor() : super()

    constructor(handler: NavigationHandler) : super(handler)

    abstract fun getReactMainComponentName(): String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Props are null when the handler is unset or is not a ReactNativeHandler.
        reactRootView = ReactRootView(inflater.context, getReactMainComponentName(), (handler as? ReactNativeHandler)?.getProps())
        return reactRootView
    }

    /** Gives the showing React view the handler's current props. */
    fun refreshProps() {
        // Does nothing until onCreateView has made the root view.
        reactRootView?.props = (handler as? ReactNativeHandler)?.getProps()
    }
}
