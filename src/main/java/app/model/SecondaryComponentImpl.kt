package app.model

import app.secondary.SecondaryComponent

/** The optional part of a module when the module has nothing more to offer. */
class SecondaryComponentImpl : SecondaryComponent
