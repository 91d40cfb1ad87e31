/*
 * Shows a finished translation pair passed in through the launching Intent and offers actions on
 * it: copying either side, sharing the output, speaking either side aloud and toggling a favorite
 * record in DatabaseHelper. setupViews does all the wiring. It runs from onCreate, and again after
 * each portrait or landscape change once the layout has been re-inflated. Every action except the
 * favorite button, and every setupViews run, advances the shared interstitial counter in
 * maybeShowInterstitial. Speech engines are built per click and speak from their init callback,
 * while the lifecycle methods pause, resume and release the banners and engines.
 */
package welrario.pashto.english;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Locale;

public class TranslateActivity extends AppCompatActivity {
    /**
     * Raw texts of both sides, read from the strLang1 and strLang2 extras and shown unchanged in
     * inputText and outputText.
     */
    String lang1Text, lang2Text;
    /**
     * Value of the Fav extra; "1", compared case-insensitively, makes the favorite button store
     * the pair with flag "0", and any other value makes it store flag "1".
     */
    String favoriteFlag;
    /**
     * Language tags from the tagLang1 and tagLang2 extras; they feed both the label text via
     * languageName and the speech locales.
     */
    String lang1Tag, lang2Tag;
    FloatingActionButton speakInputButton;
    FloatingActionButton copyOutputButton;
    FloatingActionButton shareButton;
    FloatingActionButton addFavoriteButton;
    FloatingActionButton speakOutputButton;
    FloatingActionButton copyInputButton;
    TextView inputText;
    TextView lang1Label;
    TextView lang2Label;
    TextView outputText;
    private AdView bottomAdView;
    private AdView topAdView;
    DatabaseHelper favoritesStore;
    /**
     * Input-side speech engine; null until the first speak-input click and replaced by a new
     * instance on every such click.
     */
    private TextToSpeech inputSpeech;
    /**
     * Last preloaded interstitial, set by the load callback in loadInterstitial; null until a load
     * succeeds and again after a load fails.
     */
    InterstitialAd interstitialAd;
    ProgressBar progressBar;
    /**
     * Output-side speech engine; null until the first speak-output click and replaced on every
     * such click.
     */
    private TextToSpeech outputSpeech;

    /**
     * Resolves a tag to its language name in the device's default locale; for example, "en" shows
     * as "English" on an English device.
     */
    private String languageName(String tag) {
        return Locale.forLanguageTag(tag).getDisplayLanguage();
    }

    private AdSize getAdSize() {
        // The adaptive banner width is the screen width in dp, that is, pixels divided by density
        // and truncated; for example, 1080 px at density 2.75 gives 392.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (((float) outMetrics.widthPixels) / outMetrics.density));
    }

    // Shows an interstitial every few actions; the next one is preloaded one step ahead.
    private void maybeShowInterstitial() {
        // The counter grows by one per call from 0 to 6. The call that finds 6 moves it to 7 and
        // starts a preload, and the next call, finding 7, resets it to 0 and shows the ad, so
        // counting from 0 the eighth call shows one. GlobalState.adCounter is static, so the count
        // carries across instances of this activity.
        if (GlobalState.adCounter == 7) {
            GlobalState.adCounter = 0;
            // With no ad loaded, the show is skipped and the fall-through below requests one.
            // After a show, no new load is requested until the counter reaches 6 again.
            if (this.interstitialAd != null) {
                this.interstitialAd.show(this);
                return;
            }
        } else {
            if (GlobalState.adCounter != 6) {
                GlobalState.adCounter++;
                return;
            }
            GlobalState.adCounter++;
        }
        loadInterstitial();
    }

    private void setupViews() {
        // Must run after setContentView, since every findViewById here reads the current layout.
        // The Intent extras are read again on each run, so a rerun after rotation restores the
        // same texts.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The store is opened later, in saveFavorite, right before use.
        this.favoritesStore = new DatabaseHelper(this);
        this.lang1Text = getIntent().getStringExtra("strLang1");
        this.lang2Text = getIntent().getStringExtra("strLang2");
        this.lang1Tag = getIntent().getStringExtra("tagLang1");
        this.lang2Tag = getIntent().getStringExtra("tagLang2");
        this.lang1Label = (TextView) findViewById(R.id.tvlang1);
        this.lang2Label = (TextView) findViewById(R.id.tvlang2);
        this.favoriteFlag = getIntent().getStringExtra("Fav");
        // Each banner AdView is created in code, given its unit id from resources and added to its
        // container; loadTopAd and loadBottomAd then set the adaptive size, which has to happen
        // before loadAd.
        FrameLayout topAdContainer = (FrameLayout) findViewById(R.id.top_ad_view_container);
        this.topAdView = new AdView(this);
        this.topAdView.setAdUnitId(getResources().getString(R.string.admob_topbanner));
        topAdContainer.addView(this.topAdView);
        loadTopAd();
        this.speakInputButton = (FloatingActionButton) findViewById(R.id.btnToSpeach1);
        this.copyOutputButton = (FloatingActionButton) findViewById(R.id.btnCopy);
        this.shareButton = (FloatingActionButton) findViewById(R.id.btnShare);
        this.addFavoriteButton = (FloatingActionButton) findViewById(R.id.btnAddToFavorites);
        this.speakOutputButton = (FloatingActionButton) findViewById(R.id.btnToSpeach2);
        this.copyInputButton = (FloatingActionButton) findViewById(R.id.topbtnCopy);
        this.inputText = (TextView) findViewById(R.id.etInput);
        // Both text views take GlobalState.textSize in sp, so a size stored there applies on every
        // setupViews run.
        this.inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalState.textSize);
        this.inputText.setText(this.lang1Text);
        this.outputText = (TextView) findViewById(R.id.tvOutput);
        this.outputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalState.textSize);
        this.outputText.setText(this.lang2Text);
        this.progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        this.addFavoriteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TranslateActivity.this.saveFavorite(view);
            }
        });
        this.lang1Label.setText(languageName(this.lang1Tag));
        this.lang2Label.setText(languageName(this.lang2Tag));
        // On API 21 and below, the button tints are set in code: the four output-side buttons get
        // one tint, and the input-side speak and copy buttons get another.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            ColorStateList white = ColorStateList.valueOf(Color.parseColor("#ffffff"));
            this.shareButton.setSupportBackgroundTintList(white);
            this.copyOutputButton.setSupportBackgroundTintList(white);
            this.addFavoriteButton.setSupportBackgroundTintList(white);
            this.speakOutputButton.setSupportBackgroundTintList(white);
            ColorStateList outputButtonTint = ColorStateList.valueOf(Color.parseColor("#283593"));
            this.speakInputButton.setSupportBackgroundTintList(outputButtonTint);
            this.copyInputButton.setSupportBackgroundTintList(outputButtonTint);
        }
        this.copyInputButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TranslateActivity.this.copyInputText(view);
            }
        });
        this.copyOutputButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TranslateActivity.this.copyOutputText(view);
            }
        });
        this.shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TranslateActivity.this.shareOutput(view);
            }
        });
        this.speakOutputButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TranslateActivity.this.onSpeakOutputClick(view);
            }
        });
        this.speakInputButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                TranslateActivity.this.onSpeakInputClick(view);
            }
        });
        FrameLayout bottomAdContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.bottomAdView = new AdView(this);
        this.bottomAdView.setAdUnitId(getResources().getString(R.string.admob_banner));
        bottomAdContainer.addView(this.bottomAdView);
        loadBottomAd();
        // Every setupViews run counts as one interstitial step, including the rerun after a
        // rotation.
        maybeShowInterstitial();
    }

    /**
     * Runs from the engine's init callback. Only on SUCCESS is a locale set and the input spoken,
     * so a failed init does nothing visible. The tag becomes the language of a Locale, and if the
     * engine lacks data for that language or does not support it, a toast is shown instead of
     * speech.
     */
    private void onInputSpeechInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = this.inputSpeech.setLanguage(new Locale(this.lang1Tag));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), "This Language is not supported", Toast.LENGTH_SHORT).show();
            } else {
                speakInput();
            }
        }
    }

    /**
     * Mirrors onInputSpeechInit for the output side, using lang2Tag and speakOutput.
     */
    private void onOutputSpeechInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = this.outputSpeech.setLanguage(new Locale(this.lang2Tag));
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(getApplicationContext(), "This Language is not supported", Toast.LENGTH_SHORT).show();
            } else {
                speakOutput();
            }
        }
    }

    /**
     * Does nothing when the output is empty. Otherwise it stores the trimmed input, the trimmed
     * output and both tags with flag "0" when favoriteFlag is "1", else with flag "1".
     * favoriteFlag itself is left unchanged, so repeated presses repeat the same store call.
     */
    private void saveFavorite(View v) {
        // The helper is opened on every press, before the empty-output check.
        this.favoritesStore.open();
        if (this.outputText.getText().toString().length() > 0) {
            if (this.favoriteFlag.equalsIgnoreCase("1")) {
                this.favoritesStore.setFavorite(this.inputText.getText().toString().trim(), this.outputText.getText().toString().trim(), this.lang1Tag, this.lang2Tag, "0");
                Toast.makeText(this, "Remove favorite successfully", Toast.LENGTH_SHORT).show();
                return;
            }
            this.favoritesStore.setFavorite(this.inputText.getText().toString().trim(), this.outputText.getText().toString().trim(), this.lang1Tag, this.lang2Tag, "1");
            Toast.makeText(this, "Add favorite successfully", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the untrimmed input under the clip label "key". An empty text only shows a toast, but
     * the interstitial step is counted either way.
     */
    private void copyInputText(View v) {
        if (!this.inputText.getText().toString().isEmpty()) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("key", this.inputText.getText().toString()));
            Toast.makeText(getApplicationContext(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No text to be copied", Toast.LENGTH_SHORT).show();
        }
        maybeShowInterstitial();
    }

    /**
     * Same flow as copyInputText, applied to the output view.
     */
    private void copyOutputText(View v) {
        if (!this.outputText.getText().toString().isEmpty()) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("key", this.outputText.getText().toString()));
            Toast.makeText(getApplicationContext(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "No text to be copied", Toast.LENGTH_SHORT).show();
        }
        maybeShowInterstitial();
    }

    /**
     * Sends the output as text/plain through a chooser titled with the app name; an empty output
     * is shared as an empty string.
     */
    private void shareOutput(View v) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share translated text");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, this.outputText.getText().toString());
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
        maybeShowInterstitial();
    }

    private void onSpeakOutputClick(View v) {
        // Only builds the engine here; speech starts later in onOutputSpeechInit, while the
        // interstitial step below is counted at once.
        initOutputSpeech();
        maybeShowInterstitial();
    }

    private void onSpeakInputClick(View v) {
        // Only builds the engine here; speech starts later in onInputSpeechInit, and the
        // interstitial step is counted at once.
        initInputSpeech();
        maybeShowInterstitial();
    }

    private void loadBottomAd() {
        // The bottom banner uses a plain request without the collapsible extra the top one
        // carries.
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        this.bottomAdView.setAdSize(adSize);
        this.bottomAdView.loadAd(adRequest);
    }

    private void loadInterstitial() {
        // The load is asynchronous. On failure the callback clears the field, so the next due show
        // is skipped and a new load is requested instead.
        InterstitialAd.load(this, getResources().getString(R.string.admob_inter), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                TranslateActivity.this.interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                TranslateActivity.this.interstitialAd = null;
            }
        });
    }

    private void speakInput() {
        String inputToSpeak = this.inputText.getText().toString();
        // QUEUE_FLUSH drops whatever this engine is still speaking before it starts the new text;
        // the last argument is the utterance id.
        this.inputSpeech.speak(inputToSpeak, TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
    }

    private void loadTopAd() {
        Bundle extras = new Bundle();
        // Passes the extra "collapsible" with value "top" through the AdMob adapter, which
        // requests a collapsible banner anchored at the top.
        extras.putString("collapsible", "top");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        AdSize adSize = getAdSize();
        this.topAdView.setAdSize(adSize);
        this.topAdView.loadAd(adRequest);
    }

    protected void initInputSpeech() {
        // Each call builds a new engine. onInit arrives asynchronously and hands its status to
        // onInputSpeechInit, which uses this field.
        this.inputSpeech = new TextToSpeech(this, new OnInitListener() {
            public void onInit(int status) {
                TranslateActivity.this.onInputSpeechInit(status);
            }
        });
    }

    protected void initOutputSpeech() {
        // Each call builds a new engine, and its onInit hands the status to onOutputSpeechInit.
        this.outputSpeech = new TextToSpeech(this, new OnInitListener() {
            public void onInit(int status) {
                TranslateActivity.this.onOutputSpeechInit(status);
            }
        });
    }

    protected void speakOutput() {
        // Reads the view at speak time, so it speaks whatever the output shows once the engine is
        // ready.
        String outputToSpeak = this.outputText.getText().toString();
        this.outputSpeech.speak(outputToSpeak, TextToSpeech.QUEUE_FLUSH, null, "android.speech.tts.TTS_QUEUE_PROCESSING_COMPLETED");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only portrait and landscape trigger a rebuild. The layout is re-inflated first, then
        // setupViews rebinds every field, adds new banner views to the fresh containers and counts
        // one interstitial step.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_translate);
            setupViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to precede setupViews so its view lookups find the layout.
        setContentView(R.layout.activity_translate);
        setupViews();
    }

    @Override
    public void onDestroy() {
        // Each engine is stopped before shutdown so running speech ends; the banners are then
        // destroyed before super.onDestroy, and the final gc call only requests a collection.
        if (this.inputSpeech != null) {
            this.inputSpeech.stop();
            this.inputSpeech.shutdown();
        }
        if (this.outputSpeech != null) {
            this.outputSpeech.stop();
            this.outputSpeech.shutdown();
        }
        if (this.bottomAdView != null) {
            this.bottomAdView.destroy();
        }
        if (this.topAdView != null) {
            this.topAdView.destroy();
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen, and the item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Speech engines are fully released on pause, and the next speak click builds a new one.
        // The banners are only paused here and are resumed in onResume.
        if (this.inputSpeech != null) {
            this.inputSpeech.stop();
            this.inputSpeech.shutdown();
        }
        if (this.outputSpeech != null) {
            this.outputSpeech.stop();
            this.outputSpeech.shutdown();
        }
        if (this.bottomAdView != null) {
            this.bottomAdView.pause();
        }
        if (this.topAdView != null) {
            this.topAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Only the banners are resumed, since speech engines are rebuilt on demand by the speak
        // buttons.
        super.onResume();
        if (this.bottomAdView != null) {
            this.bottomAdView.resume();
        }
        if (this.topAdView != null) {
            this.topAdView.resume();
        }
    }

    @Override
    protected void onStop() {
        // Repeats the engine release from onPause, guarded only by the null checks.
        if (this.inputSpeech != null) {
            this.inputSpeech.stop();
            this.inputSpeech.shutdown();
        }
        if (this.outputSpeech != null) {
            this.outputSpeech.stop();
            this.outputSpeech.shutdown();
        }
        super.onStop();
    }
}
