package app.documents

import app.pritenia.OperationResult
import java.io.File

/**
 * Handles a photo the driver took of a document: [process] hands it on and answers
 * [DocumentProcessed] when it was taken, or [DocumentFailure] with the message to show; [remove]
 * deletes the local copy once the photo was taken.
 */
interface DocumentProcessor {
    fun process(file: File): OperationResult

    fun remove(file: File)
}
