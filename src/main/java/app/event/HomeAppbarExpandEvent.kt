package app.event

/**
 * 首页顶部 展开或折叠事件 true展开，false 折叠
 */
data class HomeAppbarExpandEvent(val expanded : Boolean = true)
