/*
 * A final unchecked exception whose four constructors forward message and cause to
 * RuntimeException.
 */
package core

public class StateException : RuntimeException {
    public constructor() : super()
    public constructor(message: String?) : super(message)
    public constructor(message: String?, cause: Throwable?) : super(message, cause)
    public constructor(cause: Throwable?) : super(cause)
}
