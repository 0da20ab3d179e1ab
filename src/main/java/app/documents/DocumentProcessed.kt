package app.documents

import android.graphics.Bitmap
import app.pritenia.OperationResult

/**
 * A document photo that [DocumentProcessor.process] accepted: [bitmap] is the picture the photo
 * list shows for it.
 */
class DocumentProcessed(val bitmap: Bitmap) : OperationResult()
