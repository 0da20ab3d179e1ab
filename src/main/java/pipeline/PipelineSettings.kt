package pipeline

import functions.ValueConsumer

/** The settings a capture pipeline was built with; errorListener is called on the main thread. */
class PipelineSettings(val errorListener: ValueConsumer<CaptureError>)
