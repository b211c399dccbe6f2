/*
 * Bundles one app instance's state; the static methods reach Environment.shared, so they need
 * ChurchApplication.onCreate to have set it first.
 */
package com.lanmetra.util;

import com.lanmetra.thechurchapp.auth.AuthManager;
import com.lanmetra.thechurchapp.dataObjects.AppUser;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.SessionConstants;

/** One app instance: its session constants, user, auth manager and favorites switch. */
public class ApplicationInstance {

    /**
     * The constructor leaves this null until something assigns it.
     */
    public SessionConstants sessionConstants;
    public AppUser appUser = new AppUser();
    public AuthManager authManager;
    public boolean isFavoritesEnabled;

    public ApplicationInstance(AuthManager authManager, boolean isFavoritesEnabled) {
        this.authManager = authManager;
        this.isFavoritesEnabled = isFavoritesEnabled;
    }

    /**
     * Map.get gives null when the settings have no "theme" palette.
     */
    public static DisplayOptions getThemePalette() {
        return Environment.shared.getSettings().getPalettes().get("theme");
    }

    public static ApplicationInstance getRootInstance() {
        return Environment.shared.getAppState().getRootInstance();
    }
}
