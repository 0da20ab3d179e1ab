package app.model

/** The configuration a module was registered with: its name and version. */
class ConfigComponent(val name: String, val version: String)
