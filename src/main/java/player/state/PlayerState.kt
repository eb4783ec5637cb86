package player.state

/**
 * Where playback stood when the player was stopped: the window, the position in it and whether it
 * was to play. A new state starts at the beginning, playing.
 */
class PlayerState {
    var position: Long = 0
    var windowId: Int = 0
    var isPlaying: Boolean = true
}
