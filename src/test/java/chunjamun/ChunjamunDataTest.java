/*
 * Checks the Chunjamun notification data against the vocabulary database. Once the databases are
 * filled, the notification manager reports one character. Marking another entry as both
 * notification data and shown switches it to that entry. The same database's search list is then
 * queried with initial consonants.
 */
package chunjamun;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lantatix.fineadscreensdk.util.ChunjamunNotiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.vocabulary.VocabularyDatabase;
import idiom.IdiomDetailsTest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChunjamunDataTest {

    @Test
    public void notificationShowsTheCharacterLastSeenOnTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fills the databases this test reads from; both ChunjamunNotiManager and
        // VocabularyDatabase are used only after it.
        IdiomDetailsTest.downloadDBs(app);
        ChunjamunNotiManager noti = ChunjamunNotiManager.getInstance(app);
        assertEquals("天", noti.getChunjamunModel().getHanja());
        assertEquals(5, noti.checkIsSeeingList());

        // the pager marks the third character shown (CommonContentsLoader.setShown)
        VocabularyDatabase database = VocabularyDatabase.getInstance(app);
        // Position 2 is zero-based, so this is the third entry of the list; once it is marked,
        // checkIsSeeingList is expected to drop from 5 to 4.
        int id = database.getIdFromPosition(2);
        database.setNotiData(id);
        database.setShownData(id, 1);
        assertEquals("玄", noti.getChunjamunModel().getHanja());
        assertEquals("검을", noti.getChunjamunModel().getMeans());
        assertEquals(4, noti.checkIsSeeingList());

        // initial-consonant search over meaning and reading
        assertEquals("天", database.getSearchList("ㅎㄴㅊ").get(0).getHanja());
    }
}
