/*
 * Mutable pair of identifiers; only hashUserId is nullable, and digestId never holds null.
 */
package com.caldenor.network.beans

class HashUserIdBean {
    var hashUserId: String? = null
    var digestId: String = ""
}
