package altadex;

/**
 * Events fed to the player state machine built in AltaDexPresenterCreator.
 */
public enum VastPlayerEvent {
    VIDEO_COMPLETED,
    VIDEO_SKIPPED,
    CLOSE_BUTTON_CLICKED,
    CLICKED,
    ERROR
}
