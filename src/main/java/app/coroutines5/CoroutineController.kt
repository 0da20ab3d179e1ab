package app.coroutines5

/**
 * The shared controller that the component's provider kind 3 builds. Building it also starts
 * collecting [CoroutineSource.instance] on an IO scope whose failures are dropped; the controller
 * itself is only handed out, and no caller reads a member of it.
 */
class CoroutineController
