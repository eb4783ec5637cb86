/*
 * Declares a parameter marker with no members, carrying annotations through KAnnotatedElement.
 */
package reflect

import kotlin.reflect.KAnnotatedElement

interface KParameter : KAnnotatedElement
