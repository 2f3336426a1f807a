package app.user

/** The signed-in user a client acts for (Firestore's auth User). */
class User
