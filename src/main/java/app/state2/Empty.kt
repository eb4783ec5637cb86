/*
 * Wraps one value; toString renders it as Empty[value].
 */
package app.state2

class Empty(val value: Any?) {

    override fun toString(): String =
            "Empty[$value]"
}
