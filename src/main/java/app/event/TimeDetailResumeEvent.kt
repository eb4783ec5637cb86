package app.event

import app.model.CoverSource

/**
 * @param showingDetail 是否在显示详情页
 * @param currentTime 现在的时间类
 */
data class TimeDetailResumeEvent(val showingDetail: Boolean = true, val currentTime: CoverSource?)
