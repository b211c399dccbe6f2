package com.lanmetra.thechurchapp.handlers.favorites

import com.google.gson.JsonElement
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.Environment
import com.lanmetra.util.JsonUtils

enum class FavoritesType { APPS, MEDIA_ITEMS, MEDIA_SERIES }

/** Keeps the user's favorites of one type, read from the settings' favorites URL followed by the type. */
class FavoritesHandler(val favoritesType: FavoritesType) {

    var favorites: JsonElement? = null

    fun refresh() {
        // For example, MEDIA_ITEMS reads favoritesUrl + "/media_items".
        val url = Environment.shared.settings.favoritesUrl + "/" + favoritesType.name.lowercase()
        // A failed read keeps the favorites already held.
        JsonUtils.fetch(url, ApplicationInstance.getRootInstance().authManager.session) { json ->
            if (json != null) favorites = json
        }
    }
}
