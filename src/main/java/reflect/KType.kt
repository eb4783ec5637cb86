/*
 * Declares a type marker that only carries annotations through KAnnotatedElement.
 */
package reflect

import kotlin.reflect.KAnnotatedElement

interface KType : KAnnotatedElement
