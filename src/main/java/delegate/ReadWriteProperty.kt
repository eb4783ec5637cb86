/*
 * Property delegate contract receiving the owner and the property metadata.
 */
package delegate

import reflect.KProperty

interface ReadWriteProperty<T, V> {
  fun setValue(thisRef: T, property: KProperty<*>, value: V)

  fun getValue(thisRef: T, property: KProperty<*>): V
}
