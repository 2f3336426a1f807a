package app.player

/** The PIP's window host under the name the screens that detach the PIP use. */
typealias PipContainer = WindowHolder
