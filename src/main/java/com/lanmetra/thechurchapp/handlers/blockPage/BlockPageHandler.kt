/*
 * Describes a block page destination whose title, theme, blocks and presentation style come from
 * JSON through Gson. getProps gives the React Native side an access token, the handler's own JSON,
 * the theme, and the presentation and top bar styles. The presentation style also picks a modal or
 * fullscreen host activity. A BlockPageFragment is built lazily and reused until it is reset. Auth
 * refresh results either reload the data or refresh the favorited apps.
 */
package com.lanmetra.thechurchapp.handlers.blockPage

import android.os.Bundle
import android.os.Parcel
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanmetra.thechurchapp.FullscreenFragmentActivity
import com.lanmetra.thechurchapp.handlers.common.HandlerDataState.DataState
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.PresentationStyle
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesType
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandlerRegistry
import com.lanmetra.util.ApplicationInstance
import com.lanmetra.util.Environment

class BlockPageHandler : ReactNativeHandler() {

    @SerializedName("title")
    @Expose
    var blockPageTitle: String? = null


    @Expose
    var theme: String? = null

    @Expose
    var blocks: JsonElement? = null

    private var fragment: HandlerFragment? = null

    @Expose
    var presentationStyle: PresentationStyle


    init {
        type = HandlerType.BlockPage
        handlerName = JSON_VALUE
        this.presentationStyle = PresentationStyle.DEFAULT
    }

    override fun getFragment(): HandlerFragment? {
        if (fragment == null) {
            fragment = BlockPageFragment(this)
        }
        return fragment
    }

    override fun resetFragment() {
        fragment = null
    }

    override fun getTargetActivityClass(): Class<*>? {
        if (presentationStyle === PresentationStyle.MODAL) {
            return ModalBlockPageActivity::class.java
        } else {
            return FullscreenFragmentActivity::class.java
        }
    }

    override fun getProps(): Bundle {
        val props = super.getProps()

        var token: String? = null
        val authSession = Environment.shared.authProviders().authManager.sessionFor(authProviderId)
        // The token is sent only when a session exists for authProviderId and reports itself valid
        // for feedUri; otherwise accessToken is null.
        if (authSession != null && authSession.isValidFor(feedUri)) {
            token = authSession.accessToken()
        }

        props.putString("accessToken", token)
        props.putString("data", this.toJson())
        // Gson writes an enum as a JSON string, so asString gives its serialized name.
        props.putString("presentationStyle", GsonBuilder().create().toJsonTree(presentationStyle).asString)
        props.putString("theme", theme)
        props.putString("topBarStyle", GsonBuilder().create().toJsonTree(topBarStyle).asString)
        return props
    }

    override fun onAuthRefreshSucceeded(refreshSucceeded: Boolean) {
        // This reloads only after a failed refresh that was actually attempted, and only when no
        // login has been attempted. dataState is set to NOT_LOADED before loadData runs.
        if (!refreshSucceeded && hasAttemptedAuthRefresh && !hasAttemptedAuthLogin) {
            // Reload the data after a failed refresh
            dataState = DataState.NOT_LOADED
            loadData()
        }
        if (refreshSucceeded) {
            // Refresh the favorited apps
            val instance = ApplicationInstance.getRootInstance()
            if (instance.isFavoritesEnabled) {
                val favoritesApps = FavoritesHandlerRegistry.getInstance().getHandler(FavoritesType.APPS)
                // The !! throws if favorites are enabled but the registry has no APPS handler.
                favoritesApps!!.refresh()
            }
        }
    }

    override fun readFromParcel(`in`: Parcel) {
        super.readFromParcel(`in`)
        // The order mirrors writeToParcel: style name, theme, title, then blocks JSON. valueOf
        // throws on a null or unknown name.
        presentationStyle = PresentationStyle.valueOf(`in`.readString()!!)
        theme = `in`.readString()
        blockPageTitle = `in`.readString()

        try {
            // Any parse failure is swallowed, and blocks keeps its previous value.
            blocks = GsonBuilder().create().fromJson<JsonElement>(`in`.readString(), JsonElement::class.java)
        } catch (e: Exception) {
        }

    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(if (presentationStyle == null) PresentationStyle.DEFAULT.name else presentationStyle.name)
        out.writeString(theme)
        out.writeString(blockPageTitle)

        try {
            out.writeString(GsonBuilder().create().toJson(blocks))
        } catch (e: Exception) {
        }

    }

    companion object {
        const val JSON_VALUE = "blockPage"
    }
}
