/*
 * Shows the saved favorite translations from the database in a list between two banner ads, and
 * lets the user open an entry, delete one entry or delete all of them. loadList queries the rows
 * through dbHelper into GlobalState.favoriteList. The adapter and the item click handler both read
 * that same list by position. The list reloads in onCreate, onRestart and onResume, and after
 * every confirmed delete. Each delete dialog hides both banner containers while it shows a native
 * ad, and both of its buttons make the banners visible again. onCreate must assign emptyText,
 * topAdContainer, adContainer and dbHelper before loadList or either dialog uses them.
 */
package welrario.pashto.english;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

public class Favoritectivity extends AppCompatActivity {

    ListView listView;
    TextView emptyText;
    /**
     * Created once in onCreate; queryFavorites and the single-item delete open it before use, and
     * delete-all releases it afterwards.
     */
    DatabaseHelper dbHelper;
    /**
     * Null until the load callback in onCreate delivers an ad, and set back to null if loading
     * fails; openTranslation checks for null before showing it.
     */
    InterstitialAd interstitialAd;

    /**
     * Converts the screen width from pixels to density-independent units for the adaptive banner,
     * truncating the fraction; for example 1080 px at density 2.75 gives 392.7, so the banner is
     * 392 wide.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(Favoritectivity.this, adWidth);
    }

    /**
     * Rebuilds the shared list and attaches a fresh adapter on every call, so the ListView always
     * reflects the current database rows. It also assigns listView, which onCreate needs before it
     * attaches the item click listener.
     */
    private void loadList() {
        listView = findViewById(R.id.list);

        GlobalState.favoriteList = new ArrayList<>();

        GlobalState.favoriteList = queryFavorites();

        listView.setAdapter(new HistoryAdapter(Favoritectivity.this, GlobalState.favoriteList));
    }

    /**
     * Asks dbHelper for favorite rows, passing "1" as the filter, and copies six columns of each
     * row into a HistoryItem as trimmed strings. It also switches the empty-state text: hidden
     * when rows exist, shown with a message when none do. Callers wrap it in try/catch.
     */
    private ArrayList<HistoryItem> queryFavorites() {
        ArrayList<HistoryItem> historyItems = new ArrayList<>();
        dbHelper.open();
        Cursor cursor;
        cursor = dbHelper.getFavorites("1");

        // The cursor must sit on the first row before the loop reads it; each pass then advances
        // one row, so the loop runs exactly getCount() times.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {

            emptyText.setVisibility(View.GONE);
            for (int n = 0; n < (cursor.getCount()); n++) {
                HistoryItem historyItem = new HistoryItem();
                String id, strLang1, strLang2, taglang1, taglang2, fav;

                id = cursor.getString(cursor.getColumnIndex("_id")).trim();
                strLang1 = cursor.getString(cursor.getColumnIndex("strlang1")).trim();
                strLang2 = cursor.getString(cursor.getColumnIndex("strlang2")).trim();
                taglang1 = cursor.getString(cursor.getColumnIndex("taglang1")).trim();
                taglang2 = cursor.getString(cursor.getColumnIndex("taglang2")).trim();
                fav = cursor.getString(cursor.getColumnIndex("fav")).trim();

                historyItem.setId(id);
                historyItem.setStrLang1(strLang1);
                historyItem.setStrLang2(strLang2);
                historyItem.setTagLang1(taglang1);
                historyItem.setTagLang2(taglang2);
                historyItem.setFav(fav);

                historyItems.add(historyItem);
                cursor.moveToNext();
            }
            dbHelper.close();
        } else {
            // With zero rows the returned list is empty, so the adapter reports a count of 0 and
            // only this message shows.
            emptyText.setText("No Favorite Data Found");
            emptyText.setVisibility(View.VISIBLE);
        }
        cursor.close();
        return historyItems;
    }

    /**
     * Renders each favorite as one row with a delete icon. It keeps a reference to the list it was
     * given, which is GlobalState.favoriteList, so row positions match the indexes openTranslation
     * uses.
     */
    public class HistoryAdapter extends BaseAdapter {

        private final Context context;
        private final ArrayList<HistoryItem> items;

        HistoryAdapter(Context context, ArrayList<HistoryItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Inflates the native ad layout, fills it from the loaded ad and puts it into the dialog's
         * placeholder. Clearing the placeholder first keeps at most one ad view in it.
         */
        private void showNativeAd(View dialogView, NativeAd nativeAd) {
            FrameLayout frameLayout;
            frameLayout = dialogView.findViewById(R.id.fl_adplaceholder);
            NativeAdView adview = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
            populateNativeAdView(nativeAd, adview);
            frameLayout.removeAllViews();
            frameLayout.addView(adview);
        }

        /**
         * Inflates a new row on each call and shows the first-language text, a blank line, then
         * the second-language text in a pink accent color. The text size comes from
         * GlobalState.textSize, in scaled pixels.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.history_item, null);
            TextView txtName = convertView.findViewById(R.id.tvHistoryName);
            ImageView delete = convertView.findViewById(R.id.delete);


            SpannableStringBuilder builder = new SpannableStringBuilder();

            // The two newlines separate the pair; str1 gets no span, so it keeps the row's default
            // text color.
            SpannableString str1 = new SpannableString(items.get(position).getStrLang1() + "\n\n");
            builder.append(str1);

            SpannableString str2 = new SpannableString(items.get(position).getStrLang2());
            str2.setSpan(new ForegroundColorSpan(Color.parseColor("#f50057")), 0, str2.length(), 0);
            builder.append(str2);

            txtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, GlobalState.textSize);
            txtName.setText(builder, TextView.BufferType.SPANNABLE);

            // The listener keeps this row's position, so the delete dialog acts on the matching
            // entry in items.
            delete.setOnClickListener(view ->
                    deleteItem(position, view)
            );
            return convertView;
        }


        /**
         * Asks for confirmation before deleting one entry. Because the dialog cannot be cancelled,
         * the user must press YES or NO, and both buttons restore the banners hidden below. A
         * native ad loads asynchronously and appears in the dialog if it arrives.
         */
        private void deleteItem(final int position, View v) {
            AlertDialog.Builder adb = new AlertDialog.Builder(context);
            adb.setTitle("Are you sure you want delete this?");
            adb.setIcon(R.drawable.icon);


            View dialog = getLayoutInflater().inflate(R.layout.dialog_old_layout, null);
            adb.setView(dialog);
            adb.setCancelable(false);

            // Both banner containers stay hidden while the dialog is up, so the native ad inside
            // the dialog is the only ad on screen.
            adContainer.setVisibility(View.GONE);
            topAdContainer.setVisibility(View.GONE);

            AdLoader adLoader = new AdLoader.Builder(Favoritectivity.this, getResources().getString(R.string.admob_nativeid))
                    .forNativeAd(nativeAd -> showNativeAd(dialog, nativeAd))
                    .build();

            adLoader.loadAd(new AdRequest.Builder()
                    .build());


            adb.setPositiveButton("YES", (dialogInterface, i) -> {
                adContainer.setVisibility(View.VISIBLE);
                topAdContainer.setVisibility(View.VISIBLE);
                dbHelper.open();
                try {
                    // The stored id is a string, so it is parsed to an int for deleteById. A
                    // non-numeric id lands in the catch, which closes the dialog without deleting
                    // anything.
                    int pos = Integer.parseInt(items.get(position).getId());
                    dbHelper.deleteById(pos);
                    dialogInterface.cancel();
                    // Re-querying rebuilds the list and adapter, so the deleted row disappears and
                    // positions shift to match.
                    loadList();
                } catch (NumberFormatException nfe) {
                    dialogInterface.cancel();
                }
            });

            adb.setNegativeButton("NO", (dialogInterface, i) -> {
                adContainer.setVisibility(View.VISIBLE);
                topAdContainer.setVisibility(View.VISIBLE);
                dialogInterface.cancel();
            });


            adb.show();
        }


    }


    /**
     * The setup order matters: views and dbHelper come first, then the top banner, the list, the
     * bottom banner, the interstitial, and last the click listener, which needs the listView
     * assigned by loadList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        dbHelper = new DatabaseHelper(this);

        //toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Favorite List");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //toolbar

        emptyText = findViewById(R.id.tvHistory);

        topAdContainer = findViewById(R.id.top_ad_view_container);
        topBannerAd = new AdView(this);
        topBannerAd.setAdUnitId(getResources().getString(R.string.admob_topbanner));
        topAdContainer.addView(topBannerAd);
        loadTopBanner();


        // If loading fails, the trace is printed and the activity still opens with whatever the
        // screen shows.
        try {
            loadList();
        } catch (Exception e) {
            e.printStackTrace();
        }


        adContainer = findViewById(R.id.ad_view_container);
        bottomBannerAd = new AdView(this);
        bottomBannerAd.setAdUnitId(getResources().getString(R.string.admob_banner));
        adContainer.addView(bottomBannerAd);
        loadBottomBanner();


        // The interstitial is requested once per creation; the callback stores the ad or clears
        // the field on failure.
        InterstitialAd.load(this, getResources().getString(R.string.admob_inter), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(final InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });


        listView.setOnItemClickListener(this::openTranslation);

    }

    /**
     * Sends the tapped favorite's six fields to TranslateActivity as string extras, reading them
     * from GlobalState.favoriteList at the clicked position. FLAG_ACTIVITY_CLEAR_TOP reuses an
     * existing TranslateActivity in the task instead of stacking another. The interstitial is
     * shown after the launch, and only if one has loaded.
     */
    private void openTranslation(AdapterView<?> adapterView, View view, int pos, long l) {
        Intent in = new Intent(Favoritectivity.this, TranslateActivity.class);
        in.putExtra("ID", GlobalState.favoriteList.get(pos).getId());
        in.putExtra("strLang1", GlobalState.favoriteList.get(pos).getStrLang1());
        in.putExtra("strLang2", GlobalState.favoriteList.get(pos).getStrLang2());
        in.putExtra("tagLang1", GlobalState.favoriteList.get(pos).getTagLang1());
        in.putExtra("tagLang2", GlobalState.favoriteList.get(pos).getTagLang2());
        in.putExtra("Fav", GlobalState.favoriteList.get(pos).getFav());
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);

        if (interstitialAd != null) {
            interstitialAd.show(Favoritectivity.this);
        }
    }

    /**
     * Does the same job as the adapter's showNativeAd, for the delete-all dialog: it fills the ad
     * layout and swaps it into the placeholder.
     */
    private void inflateNativeAd(View dialog, NativeAd nativeAd) {
        FrameLayout frameLayout = dialog.findViewById(R.id.fl_adplaceholder);
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
        populateNativeAdView(nativeAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_menu, menu);
        return true;
    }


    /**
     * Releases both banner views before the activity is torn down; each is null-checked.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdViews.
        if (bottomBannerAd != null) {
            bottomBannerAd.destroy();
        }
        if (topBannerAd != null) {
            topBannerAd.destroy();
        }
        super.onDestroy();
        Runtime.getRuntime().gc();
    }


    /**
     * The delete-all menu item opens a non-cancellable confirmation dialog with a native ad and
     * hidden banners. Any other item, including the toolbar's up arrow, finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_delete_all_data) {
            AlertDialog.Builder adb = new AlertDialog.Builder(Favoritectivity.this);
            adb.setTitle(getResources().getString(R.string.delete_all_data));
            adb.setIcon(R.drawable.icon);

            View dialog = getLayoutInflater().inflate(R.layout.dialog_old_layout, null);
            adb.setView(dialog);
            adb.setCancelable(false);

            adContainer.setVisibility(View.GONE);
            topAdContainer.setVisibility(View.GONE);

            AdLoader adLoader = new AdLoader.Builder(Favoritectivity.this, getResources().getString(R.string.admob_nativeid))
                    .forNativeAd(nativeAd -> inflateNativeAd(dialog, nativeAd))
                    .build();

            adLoader.loadAd(new AdRequest.Builder()
                    .build());

            adb.setPositiveButton("Yes", (dialogInterface, i) -> onDeleteAllConfirmed(dialogInterface, i));

            adb.setNegativeButton("NO", (dialogInterface, i) -> onDeleteAllCancelled(dialogInterface, i));

            adb.show();
        } else {
            finish();
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Pauses both banners while the activity is not in the foreground; onResume resumes them.
     */
    @Override
    public void onPause() {
        if (bottomBannerAd != null) {
            bottomBannerAd.pause();
        }
        if (topBannerAd != null) {
            topBannerAd.pause();
        }
        super.onPause();
    }

    /**
     * Reloads the list each time the activity returns to the foreground, so rows changed while it
     * was away appear. A failed reload is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            loadList();
        } catch (Exception ignored) {
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.resume();
        }
        if (topBannerAd != null) {
            topBannerAd.resume();
        }
    }

    /**
     * Also reloads the list; the platform calls onResume after a restart, so that reload follows
     * this one.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            loadList();
        } catch (Exception ignored) {
        }
    }

    /**
     * Restores the banners, deletes every row through dbHelper and releases it, then closes the
     * dialog. The reload afterwards shows the empty-state message, because the query finds no
     * rows.
     */
    private void onDeleteAllConfirmed(DialogInterface dialogInterface, int i) {
        adContainer.setVisibility(View.VISIBLE);
        topAdContainer.setVisibility(View.VISIBLE);
        dbHelper.deleteAll();
        dbHelper.release();
        dialogInterface.cancel();
        try {
            loadList();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only restores the banners and closes the dialog; the database is not touched.
     */
    private void onDeleteAllCancelled(DialogInterface dialogInterface, int i) {
        adContainer.setVisibility(View.VISIBLE);
        topAdContainer.setVisibility(View.VISIBLE);
        dialogInterface.cancel();
    }


    /**
     * Top Banner Ad Code
     */
    private AdView topBannerAd;
    FrameLayout topAdContainer;

    /**
     * Requests the top banner with the collapsible extra set to "top", passed through the AdMob
     * adapter's network extras bundle. It is sized to the screen width by createAdSize.
     */
    private void loadTopBanner() {
        Bundle extras = new Bundle();
        extras.putString("collapsible", "top");

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        AdSize adSize = createAdSize();
        topBannerAd.setAdSize(adSize);
        topBannerAd.loadAd(adRequest);
    }


    /**
     * Bottom Banner Ad Code
     */
    private AdView bottomBannerAd;
    FrameLayout adContainer;

    /**
     * Loads the bottom banner with a plain request, at the same adaptive width as the top banner.
     */
    private void loadBottomBanner() {
        AdSize adSize = createAdSize();
        bottomBannerAd.setAdSize(adSize);
        bottomBannerAd.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Native Ad Code
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Registers each asset view by id before filling it. Headline and media are required:
        // requireNonNull throws a NullPointerException if either is missing. Each optional asset
        // is hidden when the ad lacks it.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));


        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        Objects.requireNonNull(adView.getMediaView()).setMediaContent(Objects.requireNonNull(nativeAd.getMediaContent()));

        // These assets aren't guaranteed to be in every NativeAd, so it's important to
        // check before trying to display them.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE, which removes its space from the layout. The other missing
        // assets use INVISIBLE, which keeps their space.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Called last, after every asset view is registered and filled, so the SDK binds the fully
        // populated view to this ad.
        adView.setNativeAd(nativeAd);

    }

}
