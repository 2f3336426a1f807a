package collections

/**
 * Implemented by function objects; arity gives how many arguments they take.
 */
public interface FunctionBase<out R> {
    /** The arity of the function, that is, the number of arguments it receives */
    val arity: Int
}
