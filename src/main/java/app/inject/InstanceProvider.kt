package app.inject

import javax.inject.Provider

/** Hands out one dependency each time [get] is called; implementations decide whether it is new. */
interface InstanceProvider : Provider<Any> {
    override fun get(): Any
}
