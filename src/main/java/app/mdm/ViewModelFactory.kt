/*
 * Creates ViewModels from a map of injected providers keyed by class. An exact key match is used
 * first, then any provider whose key is the requested class or a subtype of it. A class with no
 * match throws.
 */
package app.mdm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider as InstanceProvider

class ViewModelFactory(
    private val viewModelProviders: Map<Class<*>, @JvmSuppressWildcards InstanceProvider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var provider = viewModelProviders[modelClass]
        if (provider == null) {
            // Fall back to a provider registered for a subtype of the requested class
            for ((key, value) in viewModelProviders) {
                // The first assignable entry in the map's iteration order wins. For example,
                // asking for a base class resolves to whichever registered subclass is met first.
                if (modelClass.isAssignableFrom(key)) {
                    provider = value
                    break
                }
            }
            if (provider == null) {
                throw IllegalArgumentException("Unable to provide ViewModel $modelClass, did you forget to add it to the ViewModelBindingModule?")
            }
        }

        // The cast is unchecked but holds, because the chosen key is assignable to modelClass. A
        // new instance comes from whatever scope the provider has.
        return provider.get() as T
    }
}
