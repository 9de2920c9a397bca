/*
 * Five player states in declared order; ordinals follow that order.
 */
package app.audio;

public enum PlayerState {
    idle,
    loading,
    buffering,
    ready,
    completed;

    PlayerState() {
    }
}
