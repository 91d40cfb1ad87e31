package welrario.pashto.english;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class FavoritectivityTest {

    @Test
    public void anEmptyStoreSaysSo() {
        Favoritectivity activity = Robolectric.buildActivity(Favoritectivity.class).setup().get();
        TextView empty = activity.findViewById(R.id.tvHistory);
        assertEquals("No Favorite Data Found", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
