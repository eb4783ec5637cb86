package app.collections

import reflect.d_2

interface ClassContainer : d_2 {
    /**
     * Java class that each implementation represents.
     */
    val jClass: Class<*>
}
