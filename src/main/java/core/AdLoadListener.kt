/*
 * An open unchecked exception whose four constructors pass message and cause to RuntimeException.
 */
package core

open class AdLoadListener : RuntimeException {
    constructor() : super() {
    }

    constructor(message: String?) : super(message) {
    }

    constructor(message: String?, cause: Throwable?) : super(message, cause) {
    }

    constructor(cause: Throwable?) : super(cause) {
    }
}
