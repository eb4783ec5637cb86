/*
 * Lists the four visibility levels a KCallable reports through visibility.
 */
package reflect

enum class KVisibility {
    PUBLIC,

    PROTECTED,

    INTERNAL,

    PRIVATE
}
