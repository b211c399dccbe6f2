package com.lanmetra.thechurchapp.auth;

import android.content.SharedPreferences;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/** The session with one auth provider (id and URL from the settings); its token can be persisted. */
public class AuthSession {

    @SerializedName("id")
    private String providerId;
    private String url;
    /**
     * Transient fields are skipped by Gson, so settings.json supplies only id and url.
     */
    private transient AuthToken token;
    private transient boolean signedIn;
    private transient boolean loaded;
    private transient SharedPreferences preferences;

    public String getProviderId() {
        return providerId;
    }

    public AuthToken getToken() {
        return token;
    }

    public void setToken(AuthToken token) {
        this.token = token;
        // Setting the token also sets the signed-in state, so a null token signs the session out.
        signedIn = token != null;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Brings back the persisted token, and keeps the preferences that persist() writes to. */
    void restore(SharedPreferences preferences) {
        this.preferences = preferences;
        // With nothing stored, getString gives null and Gson gives a null token, so the session
        // starts signed out.
        setToken(new Gson().fromJson(preferences.getString(providerId, null), AuthToken.class));
    }

    public void persist() {
        // This needs restore() to have run first, so that preferences is set. A null token is
        // written as "null" and reads back as null.
        preferences.edit().putString(providerId, new Gson().toJson(token)).apply();
    }

    public String accessToken() {
        // Both conditions are needed: setSignedIn(true) with no token still yields null.
        return signedIn && token != null ? token.getAccessToken() : null;
    }

    /** Whether the signed-in token may be sent to the URI: it must lie under the provider's URL. */
    public boolean isValidFor(String uri) {
        return accessToken() != null && uri != null && uri.startsWith(url);
    }
}
