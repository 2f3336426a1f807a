package app.auth

import app.user.User

/** The client that is told when the signed-in user changes (Firestore's FirestoreClient). */
interface UserListener {
    /** Hands a changed user to the client's sync engine. */
    fun onUserChanged(user: User)
}
