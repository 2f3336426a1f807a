package app.mutation

import model.DocVersion

/** What must hold for a write to apply: the document's update time, or (when updateTime is null) whether it exists (Firestore's Precondition). */
class Precondition(@JvmField val updateTime: DocVersion?, @JvmField val exists: Boolean?)
