package app.secondary

/** The optional part of a module, made on request once the main part exists. */
interface SecondaryComponent
