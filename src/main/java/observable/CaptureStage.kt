package observable

/** One stage of a capture request; the first stage's id names the request in errors. */
interface CaptureStage {
    fun id(): Int
}
