/*
 * Describes a type by its owner, arguments and supertypes, so that one type can be tested for
 * assignability from another. TypeTokenAssigner holds a shared implementation of that test.
 */
package typetoken

interface TypeToken<T> {
    val owner: TypeToken<T>?
    val supertypes: List<TypeToken<*>>
    val arguments: Array<TypeToken<*>>
    val typeName: String

    fun isAssignableFrom(typeToken: TypeToken<*>): Boolean

    fun setValue(value: Any?)

    object TypeTokenAssigner {
        // Equal tokens, the same owner with pairwise assignable arguments, or any assignable supertype.
        fun <T> isAssignable(thisRef: TypeToken<T>, typeToken: TypeToken<*>): Boolean {
            if (thisRef == typeToken) {
                return true
            }

            val owner = thisRef.owner
            if (owner != null) {
                if (owner == typeToken.owner) {
                    val arguments = thisRef.arguments
                    // When both have the same owner and this side has no arguments, any arguments
                    // on the other side are accepted.
                    if (arguments.isEmpty()) {
                        return true
                    }

                    val otherArguments = typeToken.arguments
                    // Arguments pair up by index, and each must accept the other's, so
                    // List<Number> accepts List<Int>. The other token needs at least as many
                    // arguments.
                    arguments.forEachIndexed { index, thisArgument ->
                        val otherType = otherArguments[index]
                        if (!thisArgument.isAssignableFrom(otherType)) {
                            return false
                        }
                    }
                    return true
                }
            }
            // Otherwise the test recurses up the other token's supertypes; if none matches, the
            // result is false.
            return typeToken.supertypes.any { otherSupertype ->
                thisRef.isAssignableFrom(otherSupertype)
            }
        }
    }
}
