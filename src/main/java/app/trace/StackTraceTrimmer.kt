package app.trace

/** Shortens a stack trace before it is stored (Crashlytics' StackTraceTrimmingStrategy). */
interface StackTraceTrimmer {
    fun trim(stacktrace: Array<StackTraceElement>): Array<StackTraceElement>
}
