/*
 * Pairs a name with a flag. Equality compares both fields, and hashCode is the name's hash times
 * 31 plus 1 for true or 0 for false, so equal instances hash alike.
 */
package app.gate

class GateKeeper(val name: String, val value: Boolean) {

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other is GateKeeper) {
            name.equals(other.name) && value.equals(other.value)
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return name.hashCode() * 31 + if (value) 1 else 0
    }

    override fun toString(): String {
        return "GateKeeper(name=$name, value=$value)"
    }
}
