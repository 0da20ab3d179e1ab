/*
 * Wraps a list of phone entries of any element type as a DependencyContainer.
 */
package app.util4

class PhoneNumbers(val phones: List<*>) : DependencyContainer()
