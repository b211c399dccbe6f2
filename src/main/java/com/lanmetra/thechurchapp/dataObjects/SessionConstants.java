/*
 * Holds the session's guestToken, read directly or set through setGuestToken.
 */
package com.lanmetra.thechurchapp.dataObjects;

public class SessionConstants {

    public String guestToken;

    public void setGuestToken(String guestToken) {
        this.guestToken = guestToken;
    }
}
