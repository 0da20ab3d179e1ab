package app.quanetro

import quanetro.DependencyContainer

/** The taximeter window was hidden; the calculation goes on. */
class QuanetroHidden : DependencyContainer()
