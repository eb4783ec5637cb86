package app.event

import time.CoverSource

/**
 * @param showingDetail 是否在显示详情页
 * @param currentTime 现在的时间类
 */
data class TimeDetailResumeEvent(val showingDetail: Boolean = true, val currentTime: CoverSource?)
