package app.support

/** A push as Firebase Messaging delivers it: its data map, notification part and raw bundle. */
typealias ResultBundle = com.google.firebase.messaging.RemoteMessage
