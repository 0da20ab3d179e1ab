// Stand-in for the crash reporter's settings request (Firebase Crashlytics keeps its settings
// controller internal): the worker whose executor the settings download runs on. Own code,
// written from its reader app.camera3.ComponentHolder (then: submit the download and wait).
package settings

import java.util.concurrent.ExecutorService

class SettingsRequest(@JvmField val worker: Worker) {

    /** The crash reporter's network worker. */
    class Worker(@JvmField val executorService: ExecutorService)
}
