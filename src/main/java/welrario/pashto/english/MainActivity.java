package welrario.pashto.english;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

// The start screen: the text to translate, Translate, and the way to the favourites.
public class MainActivity extends AppCompatActivity {
    EditText sourceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.sourceText = findViewById(R.id.etSource);
        findViewById(R.id.btnTranslate).setOnClickListener(view -> translate());
        findViewById(R.id.btnFavorites).setOnClickListener(view -> startActivity(new Intent(this, Favoritectivity.class)));
    }

    // The fetcher calls the web services, so it runs off the main thread; the fetcher puts
    // the text into its URLs as given, so it goes URL-encoded.
    private void translate() {
        String text = this.sourceText.getText().toString().trim();
        String sourceTag = GlobalState.sourceLangTag;
        String targetTag = GlobalState.targetLangTag;
        new Thread(() -> {
            new TranslationFetcher(URLEncoder.encode(text, StandardCharsets.UTF_8), sourceTag, targetTag);
            String translation = GlobalState.translatedText;
            runOnUiThread(() -> {
                Intent intent = new Intent(this, TranslateActivity.class);
                intent.putExtra("strLang1", text);
                intent.putExtra("strLang2", translation);
                intent.putExtra("tagLang1", sourceTag);
                intent.putExtra("tagLang2", targetTag);
                intent.putExtra("Fav", "0");
                startActivity(intent);
            });
        }).start();
    }
}
