/*
 * Enums for handler JSON and load state; Gson maps the lowercase SerializedName strings, so JSON
 * "hidden" reads as HIDDEN.
 */
package com.lanmetra.thechurchapp.handlers.common

import com.google.gson.annotations.SerializedName

enum class HandlerType { Bible, BlockPage, Search }

enum class TopBarStyle {
    @SerializedName("default") DEFAULT,
    @SerializedName("hidden") HIDDEN,
    @SerializedName("transparent") TRANSPARENT
}

enum class PresentationStyle {
    @SerializedName("default") DEFAULT,
    @SerializedName("modal") MODAL
}

object HandlerDataState {
    /**
     * loadData moves NOT_LOADED to LOADING, then to LOADED or back.
     */
    enum class DataState { NOT_LOADED, LOADING, LOADED }
}
