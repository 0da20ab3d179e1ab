package app.descriptor

import app.text.style.StyleDescriptor

/**
 * A descriptor that stands for another one, [descriptor], and answers as it does.
 */
class ClassifierWrapper(val descriptor: StyleDescriptor) : StyleDescriptor by descriptor
