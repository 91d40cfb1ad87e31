/*
 * Opens the translation screen on hand-built intents carrying an en and ps pair and a Fav flag,
 * then checks what it shows and what each button does: copying either text, sharing through a
 * chooser, speaking through TextToSpeech, adding or removing the favourite, and closing on the up
 * arrow. click() drains the main looper after each tap so toasts and posted work are done before
 * the asserts. Robolectric's shadows record the clipboard, the toasts and the spoken text.
 */
package welrario.pashto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(AppTestRunner.class)
public class TranslateActivityTest {

    /**
     * Carries the same extras MainActivity sends, with the tags fixed to en and ps, so each test
     * picks only the two texts and the Fav flag.
     */
    private TranslateActivity open(String input, String output, String fav) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateActivity.class);
        intent.putExtra("strLang1", input);
        intent.putExtra("strLang2", output);
        intent.putExtra("tagLang1", "en");
        intent.putExtra("tagLang2", "ps");
        intent.putExtra("Fav", fav);
        return Robolectric.buildActivity(TranslateActivity.class, intent).setup().get();
    }

    private String text(TranslateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(TranslateActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts the rows flagged "1" through a new helper on the given context, reading the same
     * store the activity wrote.
     */
    private int favoriteCount(Context context) {
        try (Cursor cursor = new DatabaseHelper(context).getFavorites("1")) {
            return cursor.getCount();
        }
    }

    @Test
    public void showsThePairAndTheLanguageNames() {
        TranslateActivity activity = open("good morning", "سهار مو پخير", "0");
        TextView input = activity.findViewById(R.id.etInput);
        assertEquals("good morning", input.getText().toString());
        assertEquals("سهار مو پخير", text(activity, R.id.tvOutput));
        assertEquals("English", text(activity, R.id.tvlang1));
        assertEquals("Pashto", text(activity, R.id.tvlang2));
        // 18sp is turned into pixels with the screen's metrics and compared within 0.01, as the
        // size is a float.
        float eighteenSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        assertEquals(eighteenSp, input.getTextSize(), 0.01);
    }

    @Test
    public void copiesEitherTextOrSaysThereIsNone() {
        TranslateActivity activity = open("water", "اوبه", "0");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        click(activity, R.id.topbtnCopy);
        assertEquals("water", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btnCopy);
        assertEquals("اوبه", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // With an empty output the copy button must show the nothing-to-copy toast instead.
        TranslateActivity empty = open("water", "", "0");
        click(empty, R.id.btnCopy);
        assertEquals("No text to be copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everySeventhActionShowsTheInterstitial() {
        // Starting the counter at 1, six copies make seven actions; the test expects the counter
        // back at 0 after the seventh, with the copy toast still shown.
        GlobalState.adCounter = 1;
        TranslateActivity activity = open("water", "اوبه", "0");
        for (int i = 0; i < 6; i++) {
            click(activity, R.id.topbtnCopy);
        }
        assertEquals(0, GlobalState.adCounter);
        assertEquals("Copied to Clipboard!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheOutputThroughAChooser() {
        TranslateActivity activity = open("water", "اوبه", "0");
        click(activity, R.id.btnShare);
        // Sharing must start a chooser that wraps an ACTION_SEND whose text is the output.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("اوبه", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The engine answers a new TextToSpeech through its OnInitListener.
    private TextToSpeech initSpeech() {
        // Takes the engine created by the latest tap; calling its listener with SUCCESS lets the
        // activity go on to speak or report the language.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return speech;
    }

    @Test
    public void speaksInTheTagsLanguageOrSaysItIsNotSupported() {
        // Only English is marked available, so the en input is spoken, while the ps output is not
        // spoken and the not-supported toast appears.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        TranslateActivity activity = open("water", "اوبه", "0");
        click(activity, R.id.btnToSpeach1);
        assertEquals("water", shadowOf(initSpeech()).getLastSpokenText());

        click(activity, R.id.btnToSpeach2);
        assertEquals(null, shadowOf(initSpeech()).getLastSpokenText());
        assertEquals("This Language is not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addsThenRemovesTheFavorite() {
        // With Fav "0" the button is expected to add the pair; a screen opened with Fav "1" on the
        // same pair must remove it, taking the count from 1 to 0.
        TranslateActivity activity = open("water", "اوبه", "0");
        click(activity, R.id.btnAddToFavorites);
        assertEquals("Add favorite successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, favoriteCount(activity));

        TranslateActivity fromFavorites = open("water", "اوبه", "1");
        click(fromFavorites, R.id.btnAddToFavorites);
        assertEquals("Remove favorite successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favoriteCount(activity));
    }

    @Test
    public void theUpArrowClosesTheScreen() {
        TranslateActivity activity = open("water", "اوبه", "0");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
