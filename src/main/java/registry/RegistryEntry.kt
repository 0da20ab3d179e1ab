package registry

/** A component that is looked up in the component container by its type, as a lazily provided entry. */
interface RegistryEntry
