// Stand-in for the crash reporter's installation identity (Firebase Crashlytics' id manager): the
// identifier of this app instance, which the loaded settings are stored under. Own code, written
// from its reader app.camera3.ComponentHolder (then).
package data.reading

class AppIdentity(@JvmField val instanceIdentifier: String)
