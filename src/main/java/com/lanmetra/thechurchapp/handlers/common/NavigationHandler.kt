/*
 * Turns handler JSON into a typed navigation target and carries it between activities. fromJson
 * picks the subclass by the "handler" member and fills its @Expose fields; navigate puts the
 * handler in the intent as a Parcelable whose parcel starts with the class name, so CREATOR
 * rebuilds the same subclass. The host activity then calls loadData, which merges the feed's JSON
 * into this same object.
 */
package com.lanmetra.thechurchapp.handlers.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.JsonParser
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanmetra.thechurchapp.handlers.bible.BibleHandler
import com.lanmetra.thechurchapp.handlers.blockPage.BlockPageHandler
import com.lanmetra.thechurchapp.handlers.common.HandlerDataState.DataState
import com.lanmetra.thechurchapp.handlers.internal.auth.AuthDebugHandler
import com.lanmetra.thechurchapp.handlers.search.SearchHandler
import com.lanmetra.util.Environment
import com.lanmetra.util.JsonUtils

/**
 * A navigation target built from JSON; navigate() opens getTargetActivityClass() with the handler in
 * the intent, where the host activity shows getFragment().
 */
abstract class NavigationHandler : Parcelable {

    @SerializedName("handler")
    @Expose
    var handlerName: String? = null

    @SerializedName("auth_provider_id")
    @Expose
    var authProviderId: String? = null

    @SerializedName("feed_url")
    @Expose
    var feedUri: String? = null

    @SerializedName("top_bar_style")
    @Expose
    var topBarStyle = TopBarStyle.DEFAULT

    var type: HandlerType? = null
    var dataState = DataState.NOT_LOADED
    var hasAttemptedAuthRefresh = false
    var hasAttemptedAuthLogin = false

    open fun getTargetActivityClass(): Class<*>? = null

    open fun getFragment(): HandlerFragment? = null

    open fun resetFragment() {}

    open fun onAuthRefreshSucceeded(refreshSucceeded: Boolean) {}

    open fun shouldPopToMainTabsBeforeDeepLink() = true

    /**
     * LauncherActivity passes requestCode -1, and a negative code makes startActivityForResult act
     * like startActivity.
     */
    open fun navigate(context: Context, requestCode: Int, flags: Int) {
        val intent = Intent(context, getTargetActivityClass()).putExtra(EXTRA_HANDLER, this).addFlags(flags)
        if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
    }

    /**
     * Fetches the feed URL, when there is one and the data is not loaded, into this handler's JSON
     * fields, then gives the showing React view the new props.
     */
    open fun loadData() {
        val url = feedUri ?: return
        // LOADING and LOADED both return here, so a second call while a fetch is in flight does
        // nothing.
        if (dataState != DataState.NOT_LOADED) return
        dataState = DataState.LOADING
        // A null or unknown authProviderId gives no session, and fetch then sends no token.
        val session = Environment.shared.authProviders().authManager.sessionFor(authProviderId)
        JsonUtils.fetch(url, session) { json ->
            if (json == null) {
                // Back to NOT_LOADED so a later loadData can try again.
                dataState = DataState.NOT_LOADED
                return@fetch
            }
            // The InstanceCreator hands back this, so gson writes the feed's exposed fields into
            // this handler in place; fields absent from the feed keep their values.
            gson.newBuilder().registerTypeAdapter(javaClass, InstanceCreator { this }).create().fromJson(json, javaClass)
            dataState = DataState.LOADED
            (getFragment() as? ReactNativeHandlerFragment)?.refreshProps()
        }
    }

    fun toJson(): String = gson.toJson(this)

    /**
     * Reads in the order writeToParcel writes, after CREATOR has taken the class name; subclass
     * fields must follow in matching order.
     */
    open fun readFromParcel(`in`: Parcel) {
        handlerName = `in`.readString()
        authProviderId = `in`.readString()
        feedUri = `in`.readString()
        // The enum travels by name; valueOf throws for a name matching no constant.
        topBarStyle = TopBarStyle.valueOf(`in`.readString()!!)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The class name comes first so CREATOR can build the right subclass.
        out.writeString(javaClass.name)
        out.writeString(handlerName)
        out.writeString(authProviderId)
        out.writeString(feedUri)
        out.writeString(topBarStyle.name)
    }

    override fun describeContents() = 0

    companion object {
        const val EXTRA_HANDLER = "handler"

        private val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        private val handlerClasses = mapOf(
            BibleHandler.JSON_VALUE to BibleHandler::class.java,
            BlockPageHandler.JSON_VALUE to BlockPageHandler::class.java,
            SearchHandler.JSON_VALUE to SearchHandler::class.java,
            "authDebug" to AuthDebugHandler::class.java
        )

        /** Builds the handler that the JSON's "handler" name stands for; null for an unknown name. */
        fun fromJson(json: String): NavigationHandler? {
            // asJsonObject throws for an array or primitive; only a missing or unmapped "handler"
            // name gives null.
            val tree = JsonParser.parseString(json).asJsonObject
            val handlerClass = handlerClasses[JsonUtils.getString(tree, "handler")] ?: return null
            return gson.fromJson(tree, handlerClass)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigationHandler> {
            override fun createFromParcel(source: Parcel): NavigationHandler {
                // Each subclass needs a no-argument constructor for this reflective build.
                val handler = Class.forName(source.readString()!!).getDeclaredConstructor().newInstance() as NavigationHandler
                handler.readFromParcel(source)
                return handler
            }

            override fun newArray(size: Int) = arrayOfNulls<NavigationHandler>(size)
        }
    }
}
