package app.settings.binders

/**
 * An action whose result is worked out on demand, by [resolve].
 */
interface ResolvableAction {
    fun resolve(): Any?
}

/**
 * Holds the [EntryStore] that settings entries are applied to.
 */
interface EntryStoreHost {
    val store: EntryStore
}

/**
 * Applies settings entries, one by one or as a batch, and resolves an entry to its value.
 */
interface EntryStore {
    fun applyEntries(entries: Iterable<*>)

    fun applyEntry(entry: SettingsEntry, mode: Int)

    fun resolveEntry(entry: SettingsEntry): Any?
}

/**
 * An [EntryStoreHost] that also has a [source] of entries to apply.
 */
interface SettingsHost : EntryStoreHost {
    val source: EntrySource
}

/**
 * Lists the entries it holds.
 */
interface EntrySource {
    fun entries(): Iterable<SettingsEntry>
}

/**
 * One settings entry of an [EntrySource].
 */
interface SettingsEntry

/**
 * Receives the outcome of a speech request: a failure or its [SpeechResult].
 */
interface SpeechCallback {
    fun onError(failure: Exception)

    fun onSuccess(result: SpeechResult)
}

/**
 * The result of a speech request.
 */
interface SpeechResult
