package app.event

/** Posted when the year and place rows of the memories tab have new results. */
class RefreshEvent
