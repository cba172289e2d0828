/*
 * The three states of the player state machine created for each scenario.
 */
package altadex;

public enum VastPlayerState {
    SHOW_VIDEO,
    SHOW_COMPANION,
    CLOSE_PLAYER
}
