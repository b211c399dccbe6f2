package com.lanmetra.util

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lanmetra.thechurchapp.auth.AuthSession
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions
import java.net.URL

object ColorUtil {
    /** Parses a "#RRGGBB" or "#AARRGGBB" colour. */
    fun toColorInt(color: String?) = Color.parseColor(color)
}

object JsonUtils {

    /** The member as a string; null when it is missing or JSON null. */
    fun getString(json: JsonObject?, name: String): String? {
        val member = json?.get(name)
        // A JSON number comes back as its text. An object or array member throws.
        return if (member == null || member.isJsonNull) null else member.asString
    }

    /**
     * Reads JSON from the URL off the main thread, with the session's Bearer token when the session is
     * valid for the URL, and hands it to done on the main thread (null when it could not be read).
     */
    fun fetch(url: String, session: AuthSession?, done: (JsonElement?) -> Unit) {
        // The handler is bound to the main looper, so done runs on the main thread whoever calls
        // fetch.
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            val json = try {
                val connection = URL(url).openConnection()
                // The token goes only to URLs under the session's provider URL.
                if (session != null && session.isValidFor(url)) {
                    connection.setRequestProperty("Authorization", "Bearer " + session.accessToken())
                }
                // Any scheme URL supports works, including file: URIs.
                connection.getInputStream().reader().use { JsonParser.parseReader(it) }
            } catch (e: Exception) {
                Log.w("JsonUtils", "Cannot read $url", e)
                null
            }
            // done is called exactly once, with the JSON or with null.
            mainThread.post { done(json) }
        }.start()
    }
}

object ThemeUtil {

    /** A bar's colours: explicit colours win, else the palette's (the set or named one, else the app's). */
    class Builder {
        private var backgroundColor: Int? = null
        private var tintColor: Int? = null
        private var themePalette: DisplayOptions? = null

        fun setBackgroundColor(color: Int?) = apply { backgroundColor = color }

        fun setTintColor(color: Int?) = apply { tintColor = color }

        /**
         * An unknown name leaves no palette, so the app's "theme" palette is used.
         */
        fun setThemeName(name: String) = apply { themePalette = Environment.shared.settings.palettes[name] }

        fun setThemePalette(palette: DisplayOptions?) = apply { themePalette = palette }

        private val palette get() = themePalette ?: ApplicationInstance.getThemePalette()

        val background get() = backgroundColor ?: palette.primaryColor

        val tint get() = tintColor ?: palette.primaryAccentColor
    }
}
