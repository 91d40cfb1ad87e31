package welrario.pashto.english;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class TranslateActivityTest {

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

    @Test
    public void showsThePairAndTheLanguageNames() {
        TranslateActivity activity = open("good morning", "سهار مو پخير", "0");
        assertEquals("good morning", text(activity, R.id.etInput));
        assertEquals("سهار مو پخير", text(activity, R.id.tvOutput));
        assertEquals("English", text(activity, R.id.tvlang1));
        assertEquals("Pashto", text(activity, R.id.tvlang2));
    }
}
