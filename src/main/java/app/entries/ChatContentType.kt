package app.entries

/** The kinds of content a chat channel can send; the same kinds as messages carry. */
typealias ChatContentType = ContentType
