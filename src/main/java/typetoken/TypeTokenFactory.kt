/*
 * A factory with no state for tokens over a single Class with no type arguments and no owner;
 * DEFAULT is a shared instance.
 */
package typetoken

/**
 * Makes type tokens for plain, non-generic classes.
 */
class TypeTokenFactory {

    fun objectToken(): TypeToken<Any> = ClassToken(Any::class.java)

    fun unitToken(): TypeToken<Unit> = ClassToken(Unit::class.java)

    private class ClassToken<T>(private val type: Class<*>) : TypeToken<T> {
        override val owner: TypeToken<T>? get() = null
        // This list is rebuilt on every read from the superclass, which is absent for Object and
        // for interfaces, plus the interfaces. For example, unitToken's supertypes hold one token
        // that is equal to objectToken.
        override val supertypes: List<TypeToken<*>>
            get() = (listOfNotNull(type.superclass) + type.interfaces).map { ClassToken<Any>(it) }
        override val arguments: Array<TypeToken<*>> get() = emptyArray()
        override val typeName: String get() = type.name

        override fun isAssignableFrom(typeToken: TypeToken<*>): Boolean =
            TypeToken.TypeTokenAssigner.isAssignable(this, typeToken)

        override fun setValue(value: Any?) {
            throw UnsupportedOperationException("$typeName token holds no value")
        }

        // Equality uses the Class alone, so tokens from separate calls for the same class are
        // equal.
        override fun equals(other: Any?): Boolean = other is ClassToken<*> && other.type == type

        override fun hashCode(): Int = type.hashCode()
    }

    companion object {
        val DEFAULT = TypeTokenFactory()
    }
}
