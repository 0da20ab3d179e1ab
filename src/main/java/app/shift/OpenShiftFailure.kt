/*
 * Carries the error message of a failed shift open as a ServiceState.
 */
package app.shift

class OpenShiftFailure(val error: String) : ServiceState()
