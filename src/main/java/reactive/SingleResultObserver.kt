package reactive

/** The observer of a single source; one type with app.reactive.ResultObserver. */
typealias SingleResultObserver<T> = app.reactive.ResultObserver<T>
