package com.lanmetra.thechurchapp.handlers.search

import android.view.Menu
import com.lanmetra.thechurchapp.FragmentHostActivity

class SearchActivity : FragmentHostActivity() {

    /**
     * Returning true keeps the menu displayable without any host preparation.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // Skip the host activity's menu preparation
        return true
    }
}
