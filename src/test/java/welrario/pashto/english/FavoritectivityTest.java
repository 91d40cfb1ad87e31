/*
 * Drives the favourites screen under Robolectric with a DatabaseHelper built on the test
 * application, so each test writes rows through setFavorite before open() builds the activity that
 * lists them. Helpers take a row's view straight from the adapter, answer the latest alert dialog
 * after draining the main looper, and read back the input column of every row flagged "1". The
 * tests cover the empty message, row text and colour, the intent a row click starts, single and
 * bulk deletes behind a confirmation, the up arrow, and the store's own update and delete rules.
 */
package welrario.pashto.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class FavoritectivityTest {
    private DatabaseHelper store;

    @Before
    public void setUp() {
        this.store = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Writes three pairs but flags only two with "1"; the house row flagged "0" is stored yet must
     * not be listed, which is why later tests expect two rows, water then book.
     */
    private void addTwoFavorites() {
        this.store.setFavorite("water", "اوبه", "en", "ps", "1");
        this.store.setFavorite("book", "کتاب", "en", "ps", "1");
        this.store.setFavorite("house", "کور", "en", "ps", "0");
    }

    /**
     * Collects strlang1 from each row getFavorites("1") yields, in cursor order; tests compare it
     * with ordered lists such as [water, book], so they rely on that order following insertion.
     */
    private List<String> favorites() {
        List<String> inputs = new ArrayList<>();
        // The cursor is closed on leaving the block, so a test can read the store several times
        // without leaving cursors open.
        try (Cursor cursor = this.store.getFavorites("1")) {
            while (cursor.moveToNext()) {
                inputs.add(cursor.getString(cursor.getColumnIndex("strlang1")));
            }
        }
        return inputs;
    }

    private Favoritectivity open() {
        // setup() runs create, start, resume and visible, so the list is filled before any test
        // reads it.
        return Robolectric.buildActivity(Favoritectivity.class).setup().get();
    }

    /**
     * Asks the adapter for a new view at the position, with no view to reuse, so a row can be
     * inspected and clicked without the list having laid it out.
     */
    private View row(Favoritectivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * The first idle lets the dialog opened by the click appear; the second runs whatever the
     * button's listener posts before the test checks the store and the list. The dialog is
     * returned so its title can still be read after it closes.
     */
    private AlertDialog answer(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    @Test
    public void anEmptyStoreSaysSo() {
        TextView empty = open().findViewById(R.id.tvHistory);
        assertEquals("No Favorite Data Found", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void listsEachFavoriteInputOverItsColouredOutput() {
        addTwoFavorites();
        Favoritectivity activity = open();
        ListView list = activity.findViewById(R.id.list);
        // Two, not three: the house row flagged "0" is left out, and the empty message is hidden.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvHistory).getVisibility());
        // Row 1 is book, the second favourite written; its text is the input, two newlines, then
        // the output.
        Spanned text = (Spanned) ((TextView) row(activity, 1).findViewById(R.id.tvHistoryName)).getText();
        assertEquals("book\n\nکتاب", text.toString());
        ForegroundColorSpan colour = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // The first colour span must start at offset 6, the length of "book\n\n", so the colour
        // begins at the output rather than the input.
        assertEquals("book\n\n".length(), text.getSpanStart(colour));
    }

    @Test
    public void tappingARowOpensItsTranslation() {
        addTwoFavorites();
        Favoritectivity activity = open();
        ListView list = activity.findViewById(R.id.list);
        // Clicking position 1 must start the translation screen with that row's stored pair, its
        // tags, and Fav "1".
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TranslateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("book", intent.getStringExtra("strLang1"));
        assertEquals("کتاب", intent.getStringExtra("strLang2"));
        assertEquals("en", intent.getStringExtra("tagLang1"));
        assertEquals("ps", intent.getStringExtra("tagLang2"));
        assertEquals("1", intent.getStringExtra("Fav"));
    }

    @Test
    public void deletingOneAsksThenRemovesThatRowOnly() {
        addTwoFavorites();
        Favoritectivity activity = open();
        row(activity, 0).findViewById(R.id.delete).performClick();
        // Cancelling with the negative button must leave both rows in the store.
        AlertDialog dialog = answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Are you sure you want delete this?", title(dialog));
        assertEquals(List.of("water", "book"), favorites());

        // The same row again, now confirmed: only water goes, and book remains in both the store
        // and the adapter.
        row(activity, 0).findViewById(R.id.delete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("book"), favorites());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void deletingAllAsksThenEmptiesTheList() {
        addTwoFavorites();
        Favoritectivity activity = open();
        // Accepting the confirmation must clear every flagged row, bring back the empty message
        // and leave the adapter with no rows.
        shadowOf(activity).clickMenuItem(R.id.action_delete_all_data);
        AlertDialog dialog = answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.delete_all_data), title(dialog));
        assertEquals(List.of(), favorites());
        assertEquals("No Favorite Data Found", ((TextView) activity.findViewById(R.id.tvHistory)).getText().toString());
        ListView list = activity.findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theUpArrowClosesTheScreen() {
        Favoritectivity activity = open();
        // android.R.id.home is the id the action bar's up arrow sends to the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeRules() {
        // setFavorite flags, then clears, the same pair without a second row
        this.store.setFavorite("water", "اوبه", "en", "ps", "1");
        // Saving the same pair again with "0" and then "1" must update one row, not add rows:
        // after the last "0" the flagged list is empty, while getFavorites("0") still finds
        // exactly that row.
        this.store.setFavorite("water", "اوبه", "en", "ps", "0");
        this.store.setFavorite("water", "اوبه", "en", "ps", "1");
        assertEquals(List.of("water"), favorites());
        this.store.setFavorite("water", "اوبه", "en", "ps", "0");
        assertEquals(List.of(), favorites());
        try (Cursor all = this.store.getFavorites("0")) {
            assertEquals(1, all.getCount());
        }

        // a favourite removed from the translation screen it opens leaves the list on return
        addTwoFavorites();
        // Keeping the controller lets the favourites activity be paused, stopped and brought back
        // as it is behind another screen.
        ActivityController<Favoritectivity> controller = Robolectric.buildActivity(Favoritectivity.class).setup();
        // Row 0 is water; the intent it starts carries Fav "1", so the button on the translation
        // screen takes that pair out of the favourites.
        shadowOf((ListView) controller.get().findViewById(R.id.list)).performItemClick(0);
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause().stop();
        TranslateActivity translation = Robolectric.buildActivity(TranslateActivity.class, opened).setup().get();
        translation.findViewById(R.id.btnAddToFavorites).performClick();
        translation.finish();
        // Coming back must reload from the store, leaving only book in the adapter and in the
        // flagged list.
        controller.restart().start().resume();
        ListView list = controller.get().findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(List.of("book"), favorites());

        // deleting one by id, after the store was closed, leaves the others
        this.store.release();
        try (Cursor cursor = this.store.getFavorites("1")) {
            cursor.moveToFirst();
            // Deletes book, the only flagged row left, by its _id; the flagged list then holds
            // just tree, the row added afterwards.
            this.store.deleteById(cursor.getInt(cursor.getColumnIndex("_id")));
        }
        this.store.setFavorite("tree", "ونه", "en", "ps", "1");
        assertEquals(List.of("tree"), favorites());
    }
}
