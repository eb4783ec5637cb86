package app.event

/**
 * Posted when the gallery's media changed; every list reloads.
 */
class MemoryUpdatedEvent
