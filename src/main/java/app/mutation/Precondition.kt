package app.mutation

import app.model.FieldDocument
import model.DocVersion
import model.StoredDocument

/** What must hold for a write to apply: the document's update time, or (when updateTime is null) whether it exists (Firestore's Precondition). */
class Precondition(@JvmField val updateTime: DocVersion?, @JvmField val exists: Boolean?) {
    /** Whether document (null when unknown) meets this precondition. */
    fun isValidFor(document: StoredDocument?): Boolean = when {
        updateTime != null -> document is FieldDocument && document.version == updateTime
        exists != null -> exists == (document is FieldDocument)
        else -> true
    }
}
