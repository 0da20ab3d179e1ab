package app.lorrabex.coroutines

/**
 * What the address search screen shows; FindAddressManuallyActivity binds one at a time.
 * The concrete states derive from [ImageHolder].
 */
abstract class AddressPickerState
