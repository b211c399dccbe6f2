package com.lanmetra.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.lanmetra.thechurchapp.auth.AuthManager
import com.lanmetra.thechurchapp.auth.AuthSession
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandlerRegistry
import com.lanmetra.thechurchapp.s_R7NBVH.R

/**
 * The app's settings (res/raw/settings.json) and state; the Application creates the shared one.
 */
class Environment(context: Context) {

    /**
     * Read once per Environment; use closes the reader even when parsing throws.
     */
    val settings: Settings = context.resources.openRawResource(R.raw.settings).reader().use {
        Gson().fromJson(it, Settings::class.java)
    }

    /**
     * Initializers run in order, so settings exist here. AuthManager restores the persisted tokens
     * right away.
     */
    val appState = AppState(ApplicationInstance(AuthManager(context, settings.authProviders), settings.favoritesEnabled))

    val favoritesHandlerRegistry = FavoritesHandlerRegistry()

    fun authProviders(): ApplicationInstance = appState.getInstanceWithAuthProviders()

    companion object {
        // Reading this before ChurchApplication.onCreate throws
        // UninitializedPropertyAccessException.
        lateinit var shared: Environment
    }
}

class Settings {
    /** Named palettes: "theme" is the app's, "dark" and "light" the block pages' themes. */
    var palettes: Map<String, DisplayOptions> = emptyMap()

    @SerializedName("favorites_enabled")
    var favoritesEnabled = false

    @SerializedName("favorites_url")
    var favoritesUrl: String? = null

    @SerializedName("auth_providers")
    var authProviders: List<AuthSession> = emptyList()

    /** The handler JSON that the app opens when it is launched without one. */
    var home: JsonObject? = null
}

/** The app's instances; this app runs one, so the root instance is also the current one. */
class AppState(private val rootInstance: ApplicationInstance) {

    fun getRootInstance() = rootInstance

    fun getCurrentInstance() = rootInstance

    fun getInstanceWithAuthProviders() = rootInstance
}
