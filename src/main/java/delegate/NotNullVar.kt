/*
 * Holds a non-null value in a nullable field; reading before the first set throws
 * IllegalStateException naming the property.
 */
package delegate

import reflect.KProperty

class NotNullVar<T : Any> : ReadWriteProperty<Any?, T> {
  private var value: T? = null

  override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
    this.value = value
  }

  override fun getValue(thisRef: Any?, property: KProperty<*>): T {
    return value ?: throw IllegalStateException("Property ${property.name} should be initialized before get.")
  }
}
