package event

/** Posted when a grid leaves, so that the remaining grid sets its shared-element callback again. */
class RefreshSharedElementEvent
