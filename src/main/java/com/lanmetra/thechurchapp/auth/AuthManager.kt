package com.lanmetra.thechurchapp.auth

import android.content.Context

class AuthToken {
    var accessToken: String? = null
    var tokenType: String? = null
}

/** Holds the sessions of the settings' auth providers, with their persisted tokens restored. */
class AuthManager(context: Context, private val sessions: List<AuthSession>) {

    init {
        // Tokens live in the "auth" preferences, one entry per provider id.
        val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        sessions.forEach { it.restore(preferences) }
    }

    /**
     * The first configured provider is the default session; this is null when there are none.
     */
    val session: AuthSession?
        get() = sessions.firstOrNull()

    /**
     * Matches on the exact id, so a null id only finds a session whose own id is null.
     */
    fun sessionFor(providerId: String?) = sessions.firstOrNull { it.providerId == providerId }
}
