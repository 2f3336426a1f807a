package elmetec

/** Callback that ignores its boolean result. */
val ignoreBooleanResult: (Boolean) -> Unit = { success -> }
