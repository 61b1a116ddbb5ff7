package app.viewmodels

/** A provider of a screen's rows that fills them without rows of the caller's. */
abstract class PropertiesProviderBase : PropertiesProvider {

    fun fillProperties() = fillProperties(emptyList())
}
