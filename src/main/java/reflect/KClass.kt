/*
 * Declares a class marker that combines KClassifier and KAnnotatedElement.
 */
package reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier

interface KClass<T : Any> : KClassifier, KAnnotatedElement
