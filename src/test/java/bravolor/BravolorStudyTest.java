/*
 * Walks the study flow across three activities. A tap on the first study type starts a
 * four-question quiz, and the answers given score three right. The result screen's redo button
 * then starts a new quiz holding only the missed question. Each next activity is built by hand
 * from the intent Robolectric recorded as started.
 */
package bravolor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.screen.loader.bravolor.activity.BravolorMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.activity.BravolorStudyActivity;
import com.lantatix.fineadscreensdk.screen.loader.bravolor.activity.BravolorStudyResultActivity;
import com.lantatix.util.RManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import idiom.IdiomDetailsTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BravolorStudyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String text(Activity activity, String id) {
        // Resolves the id by name through RManager and reads the TextView's text.
        return ((TextView) activity.findViewById(RManager.getID(app, id))).getText().toString();
    }

    /** Taps the choice titled title (or, with right false, another one) and waits out the delay. */
    private void answer(Activity quiz, String title, boolean right) {
        RecyclerView choices = quiz.findViewById(RManager.getID(app, "rv_bravolor_study"));
        // Only laid-out rows are searched; with right false, the first row whose text differs from
        // title is tapped.
        for (int i = 0; i < choices.getChildCount(); i++) {
            String choice = ((TextView) choices.getChildAt(i).findViewById(RManager.getID(app, "tv_common_study"))).getText().toString();
            if (choice.equals(title) == right) {
                choices.getChildAt(i).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(right ? "Correct" : "Wrong", text(quiz, "tv_bravolor_study_answer"));
        // The looper clock moves on 1100 ms, and the progress checks that follow rely on the quiz
        // having moved to the next question by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void studyModeStartsQuizWhoseResultRedoesTheWrongAnswers() throws Exception {
        IdiomDetailsTest.downloadDBs(app);
        BravolorMainActivity main = Robolectric.buildActivity(BravolorMainActivity.class,
                BravolorMainActivity.getIntent(app, 0, "main", true)).setup().get();
        RecyclerView types = main.findViewById(RManager.getID(app, "rv_common_study"));
        types.getChildAt(0).performClick();

        Intent intent = shadowOf(app).getNextStartedActivity();
        BravolorStudyActivity quiz = Robolectric.buildActivity(BravolorStudyActivity.class, intent).setup().get();
        // The quiz holds four questions, and each has three choices.
        assertEquals("1/4", text(quiz, "tv_common_study_progress"));
        assertEquals("★★은 식물이 빛 에너지로 물과 이산화탄소에서 포도당을 만드는 과정이다.",
                text(quiz, "tv_bravolor_study_explain").replace('\u00A0', ' '));
        assertEquals(3, ((RecyclerView) quiz.findViewById(RManager.getID(app, "rv_bravolor_study"))).getAdapter().getItemCount());
        answer(quiz, "광합성", true);
        assertEquals("2/4", text(quiz, "tv_common_study_progress"));
        // The second question is missed on purpose: its right answer is the title given, and
        // another choice is tapped.
        answer(quiz, "삼투압", false);
        answer(quiz, "관성", true);
        answer(quiz, "각주구검(刻舟求劍)", true);

        BravolorStudyResultActivity result = Robolectric.buildActivity(BravolorStudyResultActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        result.findViewById(RManager.getID(app, "btn_common_result_redo")).performClick();
        // mHeader is read straight from the activity after the redo click; 3 right of 4 gives 75.
        assertEquals("75", ((TextView) result.mHeader.findViewById(RManager.getID(app, "tv_common_result_score"))).getText().toString());
        assertEquals("3/4", ((TextView) result.mHeader.findViewById(RManager.getID(app, "tv_common_result_problem"))).getText().toString());

        BravolorStudyActivity redo = Robolectric.buildActivity(BravolorStudyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The redo quiz holds just the one missed question, read from the static mStudyList the
        // quiz fills.
        assertEquals("1/1", text(redo, "tv_common_study_progress"));
        assertEquals("삼투압", BravolorStudyActivity.mStudyList.get(0).getTitle());
    }
}
