package app.auth

/** The client that is told when the signed-in user changes (Firestore's FirestoreClient). */
interface UserListener
