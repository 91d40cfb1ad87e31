/*
 * Runs the start screen under Robolectric with a local TranslationServer started before and
 * stopped after each test, so the translation requests the screen makes are answered by it. One
 * test types a sentence, presses Translate and builds the translation screen from the intent that
 * follows, checking both texts and the language names; the other checks that the favourites button
 * opens the list.
 */
package welrario.pashto.english;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import standin.TranslationServer;

// Also the app's run in its host: mvn -q test -Dtest=MainActivityTest
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    private TranslationServer server;

    @Before
    public void startServices() throws Exception {
        this.server = TranslationServer.start();
    }

    @After
    public void stopServices() {
        this.server.stop();
    }

    // The translation runs off the main thread, then opens the next screen from it.
    private Intent nextStartedActivity(MainActivity activity) throws InterruptedException {
        // Polls up to 200 rounds of 50 ms, about ten seconds: each round drains the main looper so
        // the block the worker thread posted with runOnUiThread can run, then looks for a started
        // intent. A started intent is returned at once, so a button that opens its screen straight
        // from the click passes in the first round.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen opened");
    }

    @Test
    public void translatesTheTypedTextOnTheTranslationScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etSource)).setText("good morning friend");
        activity.findViewById(R.id.btnTranslate).performClick();
        Intent intent = nextStartedActivity(activity);

        TranslateActivity translation = Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
        assertEquals("good morning friend", ((TextView) translation.findViewById(R.id.etInput)).getText().toString());
        // The output must be the server's answer for this sentence, carried through the intent's
        // strLang2 extra.
        assertEquals("ښه سهار ملګری", ((TextView) translation.findViewById(R.id.tvOutput)).getText().toString());
        assertEquals("English", ((TextView) translation.findViewById(R.id.tvlang1)).getText().toString());
        assertEquals("Pashto", ((TextView) translation.findViewById(R.id.tvlang2)).getText().toString());
    }

    @Test
    public void favouritesOpensTheList() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnFavorites).performClick();
        Intent intent = nextStartedActivity(activity);
        assertEquals(Favoritectivity.class.getName(), intent.getComponent().getClassName());
    }
}
