/*
 * Wraps a Java class as a TypedClass whose equality and hash depend only on that class.
 */
package collections

public class ClassReference(override val jClass: Class<*>, moduleName: String) : TypedClass {
    override fun equals(other: Any?) = other is ClassReference && jClass == other.jClass
    override fun hashCode() = jClass.hashCode()
    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
}
