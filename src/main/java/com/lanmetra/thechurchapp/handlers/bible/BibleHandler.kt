/*
 * Describes a Bible destination. Gson fills four reading-plan strings from JSON, and getProps
 * passes them to the React Native "Bible" component along with the base props. Before navigating
 * to FullscreenFragmentActivity, it fills in the auth provider from the current session if none is
 * set. One BibleFragment is created lazily and reused until resetFragment clears it, and the
 * reading-plan fields are carried through Parcel after the base data.
 */
package com.lanmetra.thechurchapp.handlers.bible

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.lanmetra.thechurchapp.FullscreenFragmentActivity
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment
import com.lanmetra.thechurchapp.handlers.common.HandlerType
import com.lanmetra.thechurchapp.handlers.common.ReactNativeHandler
import com.lanmetra.thechurchapp.handlers.common.TopBarStyle
import com.lanmetra.util.Environment

class BibleHandler : ReactNativeHandler() {

    @SerializedName("reading_plan_id")
    @Expose
    private var readingPlanId: String? = null

    @SerializedName("reading_plan_url")
    @Expose
    private var readingPlanUrl: String? = null

    @SerializedName("reading_plan_start_date")
    @Expose
    private var readingPlanStartDate: String? = null

    @SerializedName("reading_plan_title")
    @Expose
    private var readingPlanTitle: String? = null

    private var fragment: HandlerFragment? = null


    init {
        // Every Bible handler starts with a transparent top bar, which BibleFragment checks when
        // it builds its top bar theme.
        type = HandlerType.Bible
        handlerName = JSON_VALUE
        topBarStyle = TopBarStyle.TRANSPARENT
    }

    override fun getProps(): Bundle {
        val props = super.getProps()
        // The prop keys are camelCase while the JSON names are snake_case; a field missing from
        // the JSON goes in as null.
        props.putString("readingPlanId", readingPlanId)
        props.putString("readingPlanUrl", readingPlanUrl)
        props.putString("readingPlanStartDate", readingPlanStartDate)
        props.putString("readingPlanTitle", readingPlanTitle)
        return props
    }

    override fun getTargetActivityClass(): Class<*>? {
        return FullscreenFragmentActivity::class.java
    }

    override fun getFragment(): HandlerFragment? {
        if (fragment == null) {
            fragment = BibleFragment(this)
        }
        return fragment
    }

    override fun navigate(context: Context, requestCode: Int, flags: Int) {
        // An id that is already set is kept. Otherwise the current session's provider id is used,
        // and a missing session leaves it null.
        if (authProviderId == null) {
            authProviderId = Environment.shared.authProviders().authManager.session?.providerId
        }

        super.navigate(context, requestCode, flags)
    }

    override fun resetFragment() {
        fragment = null
    }

    override fun readFromParcel(`in`: Parcel) {
        // The read order must match writeToParcel exactly: base data, then id, URL, start date and
        // title. Swapping either side would put values into the wrong fields.
        super.readFromParcel(`in`)
        readingPlanId = `in`.readString()
        readingPlanUrl = `in`.readString()
        readingPlanStartDate = `in`.readString()
        readingPlanTitle = `in`.readString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(readingPlanId)
        out.writeString(readingPlanUrl)
        out.writeString(readingPlanStartDate)
        out.writeString(readingPlanTitle)
    }

    companion object {
        const val JSON_VALUE = "bible"
    }
}
