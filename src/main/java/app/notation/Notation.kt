/*
 * Value type for one notation element: a character, a nullable character set and an optional flag,
 * compared and hashed over all three.
 */
package app.notation

class Notation {
    var character = 0.toChar()
        private set
    var characterSet: String? = null
        private set
    var isOptional = false
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Notation) {
            return false
        }
        return character == other.character && characterSet == other.characterSet && isOptional == other.isOptional
    }

    override fun hashCode(): Int {
        // A null set adds 0, so 'a' with no set and not optional hashes to 93217.
        var result = character.toInt()
        result = 31 * result + (characterSet?.hashCode() ?: 0)
        result = 31 * result + if (isOptional) 1 else 0
        return result
    }

    override fun toString(): String {
        return "Notation(character=$character, characterSet=$characterSet, isOptional=$isOptional)"
    }
}
