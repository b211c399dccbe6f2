/*
 * Works as the navigation handler for search under the name "search". It caches one SearchFragment
 * and targets SearchActivity. navigate fills in a missing auth provider id. If the app is already
 * in SearchActivity, it sends the module command over the React bridge; otherwise it hands
 * navigation to the base class.
 */
package com.lanmetra.thechurchapp.handlers.search

import android.content.Context
import com.lanmetra.thechurchapp.ReactPlatformBridge
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler
import com.lanmetra.util.Environment

class SearchHandler : ReactNativeHandler() {
    private var fragment: HandlerFragment? = null

    init {
        type = HandlerType.Search
        handlerName = JSON_VALUE
    }

    override fun navigate(context: Context, requestCode: Int, flags: Int) {
        // An id that is already set is kept. The id stays null if that instance has no session.
        if (authProviderId == null) {
            authProviderId = Environment.shared.appState.getInstanceWithAuthProviders().authManager.session?.providerId
        }

        // Inside SearchActivity, the screen already exists, so only the command is sent.
        if (context is SearchActivity) {
            ReactPlatformBridge.sendCommand(moduleCommand)
        }
        else {
            super.navigate(context, requestCode, flags)
        }
    }

    /**
     * The same fragment is returned until resetFragment clears it.
     */
    override fun getFragment(): HandlerFragment? {
        if (fragment == null) {
            fragment = SearchFragment(this)
        }
        return fragment
    }

    override fun resetFragment() {
        this.fragment = null
    }

    override fun getTargetActivityClass(): Class<*>? {
        return SearchActivity::class.java
    }

    /**
     * Deep links to search do not pop back to the main tabs first.
     */
    override fun shouldPopToMainTabsBeforeDeepLink(): Boolean {
        return false
    }

    companion object {

        const val JSON_VALUE = "search"
    }
}
