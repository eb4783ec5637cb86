/*
 * Wraps a Java class as a declaration container whose equality and hash depend on that class
 * alone; reading members always throws.
 */
package app.collections

class ClassReference(override val jClass: Class<*>, moduleName: String) : ClassContainer {
    override val members: Collection<kotlin.reflect.KCallable<*>>
        get() = throw KotlinReflectionNotSupportedError()

    /**
     * moduleName plays no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        return other is ClassReference && jClass == other.jClass
    }

    override fun hashCode(): Int {
        return jClass.hashCode()
    }

    override fun toString(): String {
        return "${jClass} (Kotlin reflection is not available)"
    }
}
