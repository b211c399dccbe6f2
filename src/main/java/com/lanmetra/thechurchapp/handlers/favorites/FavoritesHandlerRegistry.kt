/*
 * Keeps one favorites handler for each FavoritesType, all built by reflection when the registry is
 * constructed. The init block takes the class from handlerType, finds its constructor that takes a
 * FavoritesType, and stores one instance under each of three string keys. getHandler maps each
 * enum value to those same keys. Callers reach the shared registry through Environment.
 */
package com.lanmetra.thechurchapp.handlers.favorites

import com.lanmetra.util.Environment
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Type

/**
 * Construction throws these reflection exceptions if the handler class has no public
 * (FavoritesType) constructor or that constructor fails.
 */
open class FavoritesHandlerRegistry @Throws(
    IllegalAccessException::class,
    InstantiationException::class,
    NoSuchMethodException::class,
    InvocationTargetException::class
)
constructor() {

    private val handlers = HashMap<String, FavoritesHandler>()

    /**
     * The keys here must match the ones written in init, or the lookup returns null.
     */
    fun getHandler(favoritesType: FavoritesType): FavoritesHandler? {
        return when (favoritesType) {
            FavoritesType.APPS -> handlers["apps"]
            FavoritesType.MEDIA_ITEMS -> handlers["mediaItems"]
            FavoritesType.MEDIA_SERIES -> handlers["mediaSeries"]
        }
    }

    /**
     * Subclasses override this to supply another handler class. The getter runs from this class's
     * init block, before any subclass fields are set.
     */
    protected open val handlerType: Type?
        get() = FavoritesHandler::class.java

    init {
        // One handler per favorites type, built through the handler class's (FavoritesType) constructor
        @Suppress("UNCHECKED_CAST")
        val clazz = handlerType as Class<FavoritesHandler>

        val constructor = clazz.getConstructor(FavoritesType::class.java)

        this.handlers["apps"] = constructor.newInstance(FavoritesType.APPS)
        this.handlers["mediaItems"] = constructor.newInstance(FavoritesType.MEDIA_ITEMS)
        this.handlers["mediaSeries"] = constructor.newInstance(FavoritesType.MEDIA_SERIES)
    }

    companion object {

        @JvmStatic
        fun getInstance(): FavoritesHandlerRegistry {
            return Environment.shared.favoritesHandlerRegistry
        }
    }
}
