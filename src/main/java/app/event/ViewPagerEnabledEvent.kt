package app.event

/**
 * 是否允许左右滑动事件 true可以滑动，false 禁止滑动
 */
data class ViewPagerEnabledEvent(val enabled : Boolean)
