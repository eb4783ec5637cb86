/*
 * Declaration container that also exposes its backing Java class.
 */
package app.collections

import kotlin.reflect.KDeclarationContainer

interface ClassContainer : KDeclarationContainer {
    val jClass: Class<*>
}
