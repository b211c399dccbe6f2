/*
 * Acts as a navigation handler that opens no screen and instead writes tokens from its
 * deserialized JSON into app state. The guest token goes into the root instance's session
 * constants, and the sap token goes onto the app user of both the root and current instances. The
 * access token becomes a persisted Bearer token on both auth sessions. The session is then marked
 * as loaded. Keys that are missing are skipped.
 */
package com.lanmetra.thechurchapp.handlers.internal.auth

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanmetra.thechurchapp.auth.AuthToken
import com.lanmetra.thechurchapp.dataObjects.SessionConstants
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler
import com.lanmetra.util.Environment
import com.lanmetra.util.JsonUtils

class AuthDebugHandler : NavigationHandler() {

    /**
     * Gson fills this from the "tokens" field. Only guest_token, sap_token and access_token are
     * read, and any other key is ignored.
     */
    @SerializedName("tokens")
    @Expose
    var customTokens: JsonObject? = null

    private fun activateTokens() {
        // With no tokens object, nothing changes, and the session is not marked as loaded either.
        if (customTokens == null) {
            return
        }

        if (customTokens!!.has("guest_token")) {
            val guestToken = JsonUtils.getString(customTokens, "guest_token")
            // Creates the session constants first when they are absent, so the setter below has a
            // target.
            if (Environment.shared.appState.getRootInstance().sessionConstants == null) {
                Environment.shared.appState.getRootInstance().sessionConstants = SessionConstants()
            }
            Environment.shared.appState.getRootInstance().sessionConstants.setGuestToken(guestToken)
        }

        if (customTokens!!.has("sap_token")) {
            val sapToken = JsonUtils.getString(customTokens, "sap_token")
            Environment.shared.appState.getRootInstance().appUser.setSapToken(sapToken)
            Environment.shared.appState.getCurrentInstance().appUser.setSapToken(sapToken)
        }

        if (customTokens!!.has("access_token")) {
            val accessToken = JsonUtils.getString(customTokens, "access_token")

            // If the key is present but its value comes back null, both sessions are marked signed
            // out instead of receiving a token.
            if (accessToken != null) {
                val token = AuthToken()
                token.accessToken = accessToken
                token.tokenType = "Bearer"

                // Each session gets the token set before it is persisted. A missing auth manager
                // or session is skipped silently.
                Environment.shared.appState.getRootInstance().authManager?.session?.setToken(token)
                Environment.shared.appState.getRootInstance().authManager?.session?.persist()

                Environment.shared.appState.getCurrentInstance().authManager?.session?.setToken(token)
                Environment.shared.appState.getCurrentInstance().authManager?.session?.persist()
            }
            else {
                Environment.shared.appState.getRootInstance().authManager?.session?.setSignedIn(false)
                Environment.shared.appState.getCurrentInstance().authManager?.session?.setSignedIn(false)
            }
        }

        // Prefers the current instance's session and falls back to the root's. This runs even when
        // none of the three keys were present.
        val session = Environment.shared.appState.getCurrentInstance().authManager.session
            ?: Environment.shared.appState.getRootInstance().authManager.session
        session?.setLoaded(true)
    }

    /**
     * Ignores context, requestCode and flags.
     */
    override fun navigate(context: Context, requestCode: Int, flags: Int) {
        activateTokens()
    }
}
