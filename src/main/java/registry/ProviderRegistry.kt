package registry

import app.component.ComponentProvider

/** Hands out the [RegistryEntry] component through its provider, built when first asked for. */
class ProviderRegistry(@JvmField val provider: ComponentProvider<RegistryEntry>)
