package app.task

/** The outcome of a finished task (see app.listen.ResourceListener). */
interface TaskResult
