package E

import androidx.camera.core.impl.Config

/** Config options read by app.support.TaggedAdapter. */
object q_2 {

    /** An option whose presence makes TaggedAdapter.verifyConfig reject the config. */
    @JvmField
    val Q: Config.Option<Any> = Config.Option.create("app.support.rejected", Any::class.java)
}
