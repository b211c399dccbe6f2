package com.lanmetra.thechurchapp.handlers.common

import android.os.Bundle

/**
 * A handler whose screen runs a React Native component with the props it gives.
 */
abstract class ReactNativeHandler : NavigationHandler() {

    open fun getProps(): Bundle {
        val props = Bundle()
        // The value may be null. Subclasses add their own keys on top of this.
        props.putString("authProviderId", authProviderId)
        return props
    }

    /** What a running React instance gets to show this handler's module in place. */
    val moduleCommand: Bundle
        get() {
            val command = getProps()
            // The module is the handler's JSON name; for example a "search" handler sends
            // "search".
            command.putString("module", handlerName)
            return command
        }
}
