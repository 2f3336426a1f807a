package app.local

import com.google.firebase.database.collection.b_2
import model.StoredDocument
import model.DocumentKey

/** The outcome of a local write: the id of the queued batch and the documents it changed (Firestore's LocalWriteResult). */
class WriteResult(@JvmField val batchId: Int, @JvmField val changes: b_2<DocumentKey, StoredDocument>)
