/*
 * Builds a VastVideoPlayerPresenter for a VAST scenario in two stages. First AltaDexPlayerCreator
 * prepares the player asynchronously; its result comes back through onPlayerCreated into
 * buildPresenters. There, a player failure is passed straight to the caller's consumer. Otherwise
 * the icon presenter, companion presenter and a state machine are built from the injected
 * factories and combined with the player into one presenter. The caller learns the outcome only
 * through the consumer, as an Either holding either the presenter or an exception.
 */
package altadex;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.framework.SomaApiContext;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.tracker.VisibilityTrackerCreator;
import com.smaato.sdk.core.util.Either;
import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.core.util.StateMachine;
import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.VastScenario;
import com.smaato.sdk.video.vast.player.VastVideoPlayerModel;
import com.smaato.sdk.video.vast.player.VastVideoPlayerPresenter;
import com.smaato.sdk.video.vast.player.VastVideoPlayerStateMachineFactory;
import com.smaato.sdk.video.vast.player.VideoTimings;
import com.smaato.sdk.video.vast.player.b_2;
import com.smaato.sdk.video.vast.tracking.VastErrorTracker;
import com.smaato.sdk.video.vast.widget.companion.CompanionPresenterFactory;
import com.smaato.sdk.video.vast.widget.element.VastElementPresenter;
import com.smaato.sdk.video.vast.widget.icon.IconPresenterFactory;

public class AltaDexPresenterCreator {
    /**
     * The first stage; its consumer result decides whether any presenters are built.
     */
    @NonNull
    public final AltaDexPlayerCreator playerCreator;
    @NonNull
    public final CompanionPresenterFactory companionPresenterFactory;
    @NonNull
    public final IconPresenterFactory iconPresenterFactory;
    @NonNull
    public final VisibilityTrackerCreator visibilityTrackerCreator;
    /**
     * Asked for a new state machine per scenario in buildPresenters.
     */
    @NonNull
    public final VastVideoPlayerStateMachineFactory stateMachineFactory;

    /**
     * Each dependency is checked for null once here, so later callbacks can use the fields without
     * checks.
     */
    public AltaDexPresenterCreator(@NonNull AltaDexPlayerCreator playerCreator, @NonNull CompanionPresenterFactory companionPresenterFactory, @NonNull IconPresenterFactory iconPresenterFactory, @NonNull VisibilityTrackerCreator visibilityTrackerCreator, @NonNull VastVideoPlayerStateMachineFactory stateMachineFactory) {
        this.playerCreator = Objects.requireNonNull(playerCreator);
        this.companionPresenterFactory = Objects.requireNonNull(companionPresenterFactory);
        this.iconPresenterFactory = Objects.requireNonNull(iconPresenterFactory);
        this.visibilityTrackerCreator = Objects.requireNonNull(visibilityTrackerCreator);
        this.stateMachineFactory = Objects.requireNonNull(stateMachineFactory);
    }

    /**
     * Returns before the presenter exists, and onPresenterReadyConsumer is called later from the
     * player callback.
     */
    public void createPresenter(
            @NonNull Logger logger,
            @NonNull SomaApiContext somaApiContext,
            @NonNull VastScenario scenario,
            @NonNull VastVideoPlayerModel altaDexPlayerModel,
            @NonNull VastErrorTracker vastErrorTracker,
            @NonNull NonNullConsumer<Either<VastVideoPlayerPresenter, Exception>> onPresenterReadyConsumer,
            @NonNull VideoTimings videoTimings) {
        Objects.requireNonNull(logger);
        Objects.requireNonNull(somaApiContext);
        Objects.requireNonNull(altaDexPlayerModel);
        Objects.requireNonNull(onPresenterReadyConsumer);
        // Only the media-file part of the scenario goes to the player stage; the full scenario is
        // kept in the lambda for the companion presenter.
        playerCreator.prepareVideoPlayer(logger,
                scenario.vastMediaFileScenario,
                vastErrorTracker,
                videoPlayerResultEither -> this.onPlayerCreated(logger, somaApiContext, scenario, altaDexPlayerModel, onPresenterReadyConsumer, videoPlayerResultEither),
                videoTimings);
    }

    private void onPlayerCreated(Logger logger,
                                 SomaApiContext somaApiContext,
                                 VastScenario scenario,
                                 VastVideoPlayerModel altaDexPlayerModel,
                                 NonNullConsumer<Either<VastVideoPlayerPresenter, Exception>> onPresenterReadyConsumer,
                                 Either<b_2, Exception> videoPlayerResultEither) {
        buildPresenters(logger, somaApiContext, scenario, altaDexPlayerModel, videoPlayerResultEither, onPresenterReadyConsumer);
    }

    /**
     * Public so a player result can be turned into a presenter directly. Exactly one accept call
     * is made on each path.
     */
    public final void buildPresenters(@NonNull Logger logger,
                                 @NonNull SomaApiContext somaApiContext,
                                 @NonNull VastScenario scenario,
                                 @NonNull final VastVideoPlayerModel altaDexPlayerModel,
                                 @NonNull final Either<b_2, Exception> videoPlayerResultEither,
                                 @NonNull NonNullConsumer<Either<VastVideoPlayerPresenter, Exception>> onPresenterReadyConsumer) {

        final Exception playerException = videoPlayerResultEither.right();

        // Failures here are already tracked with a VAST code by AltaDexPlayerCreator, so they are
        // only forwarded; no presenters or state machine are created.
        if (playerException != null) {
            onPresenterReadyConsumer.accept(Either.right(playerException));
            return;
        }

        final b_2 videoPlayer = Objects.requireNonNull(videoPlayerResultEither.left());

        // The icon presenter needs only the media-file scenario, while the companion presenter
        // takes the whole scenario.
        final VastElementPresenter iconPresenter = iconPresenterFactory.create(logger, scenario.vastMediaFileScenario, somaApiContext);
        final VastElementPresenter companionPresenter = companionPresenterFactory.create(logger, scenario, somaApiContext);

        final StateMachine<VastPlayerEvent, VastPlayerState> stateMachine = stateMachineFactory.create(scenario);

        // The presenter shares the injected visibility tracker creator and the per-scenario state
        // machine.
        onPresenterReadyConsumer.accept(Either.left(new VastVideoPlayerPresenter(
                logger,
                altaDexPlayerModel,
                visibilityTrackerCreator,
                companionPresenter,
                iconPresenter,
                videoPlayer,
                stateMachine
        )));
    }
}
