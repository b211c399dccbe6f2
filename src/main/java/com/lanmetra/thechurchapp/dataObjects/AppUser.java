/*
 * Holds the user's sapToken, read directly or set through setSapToken.
 */
package com.lanmetra.thechurchapp.dataObjects;

public class AppUser {

    public String sapToken;

    public void setSapToken(String sapToken) {
        this.sapToken = sapToken;
    }
}
