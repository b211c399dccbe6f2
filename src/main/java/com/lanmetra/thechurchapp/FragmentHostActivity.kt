package com.lanmetra.thechurchapp

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.Toolbar
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.thechurchapp.s_R7NBVH.R

/**
 * Shows the fragment of the handler in its intent, with the toolbar, navigation bar and menu that the
 * fragment asks for.
 */
open class FragmentHostActivity : Activity() {

    lateinit var handler: NavigationHandler

    open fun getLayoutResId() = R.layout.fragment_host_activity

    /** Called once the layout is in place, for hosts that move its views. */
    open fun adjustContentLayout() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        // The intent must carry a handler; without one this throws.
        handler = intent.getParcelableExtra(NavigationHandler.EXTRA_HANDLER)!!
        // The handler must supply a fragment here, because the bars and menu below are read from
        // it.
        val fragment = handler.getFragment()!!
        // commitNow applies the replace at once, before the toolbar and layout steps that follow.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setActionBar(toolbar)
        val topBar = fragment.getThemeBuilderForTopBar()
        toolbar.setBackgroundColor(topBar.background)
        toolbar.setTitleTextColor(topBar.tint)
        toolbar.visibility = if (fragment.suppressMainToolbar()) View.GONE else View.VISIBLE
        window.navigationBarColor = fragment.getThemeBuilderForBottomBar().background

        // Runs after setContentView and the toolbar setup, so subclasses find the views in place.
        adjustContentLayout()
        // Loading comes last, so a finished fetch finds the fragment it refreshes.
        handler.loadData()
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // This runs each time the menu is prepared, so clearing stops items from piling up.
        menu.clear()
        val fragment = handler.getFragment() ?: return true
        fragment.addMenuItems(menu)
        if (fragment.supportsKebabMenu()) {
            // Only fragments that allow the kebab menu get this item, which finishes the host.
            menu.add("Close").setOnMenuItemClickListener { finish(); true }
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the handler drop its fragment, so a later host gets a fresh one.
        handler.resetFragment()
    }
}

/** The host for screens drawn over the whole display (its theme hides the status bar). */
open class FullscreenFragmentActivity : FragmentHostActivity()
