package reflect

/**
 * Only annotations are exposed. It is used as the returnType of callables.
 */
interface KType : KAnnotatedElement
