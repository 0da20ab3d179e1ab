package app.documents

import app.common2.ErrorInfo
import app.pritenia.OperationResult

/**
 * A document photo that [DocumentProcessor.process] did not take: [error] is the message the
 * screen shows, or null when there is none (the screen then shows the unknown error).
 */
class DocumentFailure(val error: ErrorInfo?) : OperationResult()
