/*
 * Mutable holder of result and storedvalue, both assigned by its only constructor.
 */
package com.caldenor.network.beans

class StoredValueBean {
    var result: Int = 0
    var storedvalue: Int = 0

    constructor(result: Int, storedvalue: Int) {
        this.result = result
        this.storedvalue = storedvalue
    }
}
