package app.lorrabex.coroutines

/** A state of the address search screen: loading, a result list, nothing found or an error. */
abstract class ImageHolder : AddressPickerState()
