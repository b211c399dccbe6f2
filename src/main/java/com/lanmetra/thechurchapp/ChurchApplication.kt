package com.lanmetra.thechurchapp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.Environment
import reactnative.ReactInstance

class ChurchApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Must be set before any activity runs, since the launcher, the handlers and the theme
        // code all read Environment.shared.
        Environment.shared = Environment(this)
    }
}

/**
 * Navigates the handler that the launching intent's JSON describes, else the settings' home handler.
 */
class LauncherActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val json = intent.getStringExtra(EXTRA_JSON) ?: Environment.shared.settings.home.toString()
        // An unknown handler name gives null and opens nothing; a negative request code means no
        // result comes back.
        NavigationHandler.fromJson(json)?.navigate(this, -1, 0)
        // The launcher finishes at once, so it never stays in the back stack.
        finish()
    }

    companion object {
        const val EXTRA_JSON = "json"
    }
}

object ReactPlatformBridge {

    /** Sends a command to the running React instance. */
    fun sendCommand(command: Bundle) {
        ReactInstance.receive(command)
    }
}
