package app.mutation

import app.model.FieldDocument
import app.model.ObjectValue
import model.DocVersion
import model.FieldPath
import model.StoredDocument
import model.DocumentKey
import mutation.Mutation
import mutation.OpResult

/** A write that sets the fields named in mask to their values in value, removing those value lacks (Firestore's PatchMutation). */
class PatchMutation(key: DocumentKey, @JvmField val value: ObjectValue, @JvmField val mask: Set<FieldPath>, @JvmField val precondition: Precondition) : Mutation(key) {

    override fun applyToRemote(document: StoredDocument?, result: OpResult): StoredDocument? {
        // The server applied the write whatever the local state; a failed precondition leaves the content unknown.
        if (!precondition.isValidFor(document)) return StoredDocument(key, result.version)
        return FieldDocument(key, result.version, patch(document))
    }

    override fun applyToLocal(document: StoredDocument?): StoredDocument? {
        if (!precondition.isValidFor(document)) return document
        val version = if (document is FieldDocument) document.version else DocVersion.NONE
        return FieldDocument(key, version, patch(document))
    }

    private fun patch(document: StoredDocument?): ObjectValue {
        val builder = ObjectValue.Builder(if (document is FieldDocument) document.data else ObjectValue.EMPTY)
        for (path in mask) {
            val newValue = value.get(path)
            if (newValue == null) builder.delete(path) else builder.set(path, newValue)
        }
        return builder.build()
    }
}
