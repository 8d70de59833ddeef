/*
 * Turns the screen into an infrared remote. At startup each key gets a command that hex2ir builds
 * from a Pronto hex string, and ClickListener sends it through the phone's ConsumerIrManager.
 * Before sending, ClickListener runs a small question-and-popup flow driven by static flags, and
 * that flow decides whether a press transmits or only shows help popups. onCreate first runs an
 * EEA consent check through ConsentSDK, stored in SharedPreferences, and then loads an
 * interstitial ad that some presses show. A side drawer offers a restart, rating, sharing, a
 * privacy screen and exit.
 */
package com.alnono.remotecontrolforcableonda;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.ConsumerIrManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;

public class CMDAHAM_MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Each constant is a Pronto hex string of space-separated four-digit hex words. onCreate
     * passes every one through hex2ir once, so a malformed word makes parseInt throw during
     * onCreate. Keep exactly one space between words, because split(" ") turns a double space into
     * an empty token that parseInt rejects.
     */
    private static final String CMD_TV_POWER = "0000 0073 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0020 0011 0010 0020 0010 0010 0010 0B5B";
    private static final String CMD_TV_MUTE = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0011 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0020 0011 0010 0020 0020 0B6C";
    private static final String CMD_TV_BACK = "0000 0074 0000 0018 0060 0021 0010 0010 0010 0010 0010 001F 0010 0020 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 001F 0010 0010 0010 0010 0010 0010 0010 0010 0020 0010 0010 1142";
    private static final String CMD_TV_RED = "0000 0073 0000 0017 0060 0020 0010 0010 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0011 0010 0020 0020 0010 0010 0020 0020 0B69";
    private static final String CMD_TV_GREEN = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0011 0010 0020 0020 0011 0010 0011 0010 0020 0010 0B5B";
    private static final String CMD_TV_YELLOW = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0011 0010 0020 0020 0011 0010 0011 0010 0011 0010 0B6A";
    private static final String CMD_TV_BLUE = "0000 0072 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0011 0010 0010 0010 0011 0010 0011 0010 0010 0010 0011 0010 0011 0010 0011 0010 0010 0010 0011 0010 0010 0010 0011 0020 0011 0010 0011 0010 0020 0010 0011 0010 0011 0010 0011 0010 0B5F";
    private static final String CMD_TV_INFO = "0000 0074 0000 0017 0060 0020 0010 0010 0010 0010 0010 001F 0010 0020 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 0010 0010 001F 0010 0010 0020 001F 0020 0010 0010 113E";
    private static final String CMD_TV_FAV = "0000 0073 0000 0019 0060 0020 0010 0011 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0020 0011 0010 0010 0010 0010 0010 0020 0010 0010 0010 0B5A";
    private static final String CMD_TV_VOLDOWN = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0020 0020 0010 0010 0010 0010 0020 0B6B";
    private static final String CMD_TV_VOLUP = "0000 0072 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0011 0010 0010 0020 0020 0010 0010 0010 0010 0010 0010 0010 0B5D";
    private static final String CMD_TV_CHDOWN = "0000 0072 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0011 0010 0011 0010 0010 0010 0011 0010 0011 0010 0011 0010 0010 0020 0020 0010 0010 0010 0010 0010 0010 0020 0B6C";
    private static final String CMD_TV_CHUP = "0000 0072 0000 0019 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0010 0011 0020 0020 0010 0011 0010 0010 0010 0010 0010 0010 0010 0B5F";
    private static final String CMD_TV_UP = "0000 0073 0000 0018 0060 0020 0010 0011 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0020 0020 0011 0010 0020 0010 0010 0010 0010 0010 0B59";
    private static final String CMD_TV_DOWN = "0000 0073 0000 0017 0060 0020 0010 0010 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0020 0020 0010 0010 0020 0010 0010 0020 0B69";
    private static final String CMD_TV_GUIDE = "0000 0074 0000 0018 0060 0020 0010 0010 0010 0010 0010 001F 0010 0020 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 0010 0010 001F 0010 0010 0020 0010 0010 001F 0010 0010 0010 1131";
    private static final String CMD_TV_ORGANISER = "0000 0073 0000 0019 0060 0020 0010 0010 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0010 0010 0010 0010 0011 0010 0010 0010 0011 0010 0020 0010 0B5A";
    private static final String CMD_TV_ACTIVE = "0000 0074 0000 0017 0060 0020 0010 0010 0010 0010 0010 001F 0010 0020 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 0010 0010 0010 0010 0010 0010 001F 0020 001F 0020 113F";
    private static final String CMD_TV_LEFT = "0000 0073 0000 0017 0060 0020 0010 0010 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0020 0020 0011 0010 0020 0020 0020 0010 0B59";
    private static final String CMD_TV_RIGHT = "0000 0073 0000 0017 0060 0020 0010 0011 0010 0010 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0020 0020 0011 0010 0020 0020 0011 0010 0B69";
    private static final String CMD_TV_OK = "0000 0072 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0020 0020 0011 0010 0011 0010 0020 0010 0010 0010 0B5C";
    private static final String CMD_TV_SHOWCASE = "0000 0072 0000 0018 0060 0020 0010 0011 0010 0011 0010 0020 0010 0020 0021 0011 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0011 0010 0010 0010 0010 0010 0010 0010 0011 0020 0011 0010 0011 0010 0011 0010 0011 0010 0020 0020 0B6D";
    private static final String CMD_TV_TV = "0000 0073 0000 0019 0061 0021 0010 0010 0010 0010 0010 001F 0010 0021 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 001F 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 1155";
    private static final String CMD_TV_HOME = "0000 0073 0000 0018 0061 0021 0010 0010 0010 0010 0010 001F 0010 0021 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 001F 0010 0010 0010 0010 0010 0010 0020 001F 0010 0010 0010 1154";
    private static final String CMD_TV_HELP = "0000 0073 0000 0018 0061 0021 0010 0010 0010 0010 0010 001F 0010 0021 0022 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 001F 0010 0010 0010 0010 0010 0010 0010 0010 0010 0010 0020 1165";
    /**
     * Unlike the other strings, this one has non-zero third and fourth words and a different
     * frequency word. hex2ir discards both count words, so every word after the fourth goes into
     * one pattern. With 0x006C (108) the carrier works out to 1,000,000 / 26.05 = 38380 Hz, and
     * the cycle to 1,000,000 / 38380 = 26 µs.
     */
    private static final String CMD_TV_UNIV = "0000 006C 0022 0002 0156 00A9 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0040 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0015 0016 0040 0016 0040 0016 0040 0016 0040 0016 05E3 0156 0054 0016 0E3B";


    /**
     * Fetched in onCreate and used only inside ClickListener's try block, where any exception the
     * IR calls throw is caught.
     */
    private ConsumerIrManager irManager;
    /**
     * Flow flags. isFirsttime starts true, so the first key press asks whether the remote works.
     * After that, isWork makes presses transmit and isNotWork makes them show popups. The flags
     * are static, so every listener shares them and they outlive the activity, for example across
     * the restart done by the main-menu drawer item.
     */
    public static boolean isWork = false;
    /**
     * Both answers to the first question set this flag. It only matters while isWork is false,
     * because isWork is tested first. The Yes buttons in the isNotWork branch set it back to
     * false.
     */
    public static boolean isNotWork = false;
    public static boolean isFirsttime = true;
    /**
     * notWork1st gates the first popup_one. Once it is cleared, notWork1st2nd gates the next
     * question, and that question's No clears it. Both flags only ever go from true to false.
     */
    public static boolean notWork1st = true;
    public static boolean notWork1st2nd = true;


    /**
     * Kept as a field so onNavigationItemSelected and onBackPressed can close the drawer.
     */
    private DrawerLayout drawer;

    //Interstitial Ad
    InterstitialAd interstitialAd;
    /**
     * Gives a 50 ms buzz on each transmit attempt. It buzzes a second time when no emitter is
     * found or the send throws.
     */
    Vibrator vibrator;
    NavigationView navigationView;
    /**
     * Built in initConsentSDK, which must run before checkConsent uses this field.
     */
    private ConsentSDK consentSDK;

    @SuppressLint("WrongViewCast")
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.cmdaham_activity_main);

        //######### CONSENT INIT ##########
        initConsentSDK(this);
        // Consent is requested only when no result is stored yet, a network is up and ConsentSDK
        // reports an EEA location. The && checks run left to right, so the stored flag is read
        // first and the network is queried only when needed.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {

                    // Storing the flag here makes isConsentDone return true on later launches, so
                    // once a result has arrived those launches skip the consent request.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();


                    // Loading the ad only inside the callback means its request is built after the
                    // consent answer exists.
                    goToMain();

                }
            });
        } else {
            // Both paths end in goToMain, which creates interstitialAd. In the consent path it
            // stays null until the callback fires, so click handlers skip the ad while it is null.
            goToMain();
        }
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The activity itself handles drawer item clicks through onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
        // Passing null keeps the drawer icons in their own colours instead of applying one uniform
        // tint.
        navigationView.setItemIconTintList(null);

        //side drawer toggle
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's current open or closed
        // state.
        toggle.syncState();

        irManager = (ConsumerIrManager) getSystemService(CONSUMER_IR_SERVICE);

        // The number-pad key opens CMDAHAM_Numberbuttons. When an ad is ready it is shown first
        // and the screen opens only from onAdClosed; otherwise the screen opens at once.
        findViewById(R.id.stb_number_buttons).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    // setAdListener replaces whatever listener the ad already held, including the
                    // empty one that ClickListener sets. Whichever handler was set last decides
                    // what happens when the ad closes.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(CMDAHAM_MainActivity.this, CMDAHAM_Numberbuttons.class));

                        }
                    });
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(CMDAHAM_MainActivity.this, CMDAHAM_Numberbuttons.class));
                }
            }
        });

        // Each hex string is parsed here, once, at startup. Every listener keeps its own
        // precomputed IRCommand, so a click does no parsing.
        findViewById(R.id.stb_power).setOnClickListener(new ClickListener(hex2ir(CMD_TV_POWER)));
        findViewById(R.id.stb_mute).setOnClickListener(new ClickListener(hex2ir(CMD_TV_MUTE)));
        findViewById(R.id.stb_back).setOnClickListener(new ClickListener(hex2ir(CMD_TV_BACK)));
        findViewById(R.id.stb_red).setOnClickListener(new ClickListener(hex2ir(CMD_TV_RED)));
        findViewById(R.id.stb_green).setOnClickListener(new ClickListener(hex2ir(CMD_TV_GREEN)));
        findViewById(R.id.stb_yellow).setOnClickListener(new ClickListener(hex2ir(CMD_TV_YELLOW)));
        findViewById(R.id.stb_blue).setOnClickListener(new ClickListener(hex2ir(CMD_TV_BLUE)));
        findViewById(R.id.stb_info).setOnClickListener(new ClickListener(hex2ir(CMD_TV_INFO)));
        findViewById(R.id.stb_fav).setOnClickListener(new ClickListener(hex2ir(CMD_TV_FAV)));
        findViewById(R.id.stb_voldown).setOnClickListener(new ClickListener(hex2ir(CMD_TV_VOLDOWN)));
        findViewById(R.id.stb_volup).setOnClickListener(new ClickListener(hex2ir(CMD_TV_VOLUP)));
        findViewById(R.id.stb_chdown).setOnClickListener(new ClickListener(hex2ir(CMD_TV_CHDOWN)));
        findViewById(R.id.stb_chup).setOnClickListener(new ClickListener(hex2ir(CMD_TV_CHUP)));
        findViewById(R.id.stb_up).setOnClickListener(new ClickListener(hex2ir(CMD_TV_UP)));
        findViewById(R.id.stb_left).setOnClickListener(new ClickListener(hex2ir(CMD_TV_LEFT)));
        findViewById(R.id.stb_ok).setOnClickListener(new ClickListener(hex2ir(CMD_TV_OK)));
        findViewById(R.id.stb_right).setOnClickListener(new ClickListener(hex2ir(CMD_TV_RIGHT)));
        findViewById(R.id.stb_down).setOnClickListener(new ClickListener(hex2ir(CMD_TV_DOWN)));
        findViewById(R.id.stb_tv).setOnClickListener(new ClickListener(hex2ir(CMD_TV_TV)));
        findViewById(R.id.stb_home).setOnClickListener(new ClickListener(hex2ir(CMD_TV_HOME)));
        findViewById(R.id.stb_univ).setOnClickListener(new ClickListener(hex2ir(CMD_TV_UNIV)));
        findViewById(R.id.stb_guide).setOnClickListener(new ClickListener(hex2ir(CMD_TV_GUIDE)));
        findViewById(R.id.stb_showcase).setOnClickListener(new ClickListener(hex2ir(CMD_TV_SHOWCASE)));
        findViewById(R.id.stb_organiser).setOnClickListener(new ClickListener(hex2ir(CMD_TV_ORGANISER)));
        findViewById(R.id.stb_active).setOnClickListener(new ClickListener(hex2ir(CMD_TV_ACTIVE)));
        findViewById(R.id.stb_help).setOnClickListener(new ClickListener(hex2ir(CMD_TV_HELP)));

        }


    /**
     * Every case ends by closing the drawer and returning true, which marks the item as handled
     * and selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {


            case R.id.nav_remotenotworking:
                // replace swaps whatever is in fragment_container for a new CMDAHAM_NotWorking,
                // and addToBackStack lets the back key undo the swap.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new CMDAHAM_NotWorking())
                        .addToBackStack(null)
                        .commit();
                break;

            case R.id.nav_mainmenu:
                // Finishing and then starting a fresh instance runs onCreate again, but the static
                // flow flags keep their current values.
                finish();
                startActivity(new Intent(CMDAHAM_MainActivity.this, CMDAHAM_MainActivity.class));
                break;

            case R.id.nav_rate:
                // The market: scheme needs a store app to handle it. Without one, the store page
                // opens on the web instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

            case R.id.nav_more:
                // The address comes from the more string resource, so changing the link needs no
                // code change.
                Intent moreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(moreIntent);
                break;


            case R.id.nav_privacy:
                startActivity(new Intent(getApplicationContext(), CMDAHAM_PrivacyPolicy.class));
                break;

            case R.id.nav_share:
                // The chooser lets the user pick any app that accepts plain text. The message
                // carries the store link built from the package name.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
                String shareSub = "Try this awesome application " + getResources().getString(R.string.app_name) +
                        " .click the link to download now " + shareBody;
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                break;


            case R.id.nav_exit:
           // Finishes only this activity.
           finish();
                break;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does the
        // default handling pop a fragment or finish the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // Converts a Pronto hex code into a carrier frequency and a pattern of durations in microseconds
    private IRCommand hex2ir(String hex) {
        // Arrays.asList returns a fixed-size list, so copying it into an ArrayList is what makes
        // the remove calls below legal. Removing from the fixed list would throw
        // UnsupportedOperationException.
        ArrayList<String> list = new ArrayList<>(Arrays.asList(hex.split(" ")));
        // The first word is the Pronto format word, and it is not used.
        list.remove(0);
        // The second word holds the carrier period. A word of 0 makes the double division below
        // infinite, the cast turns that into Integer.MAX_VALUE, cycleUsec becomes 0, and every
        // duration comes out as 0.
        int frequency = Integer.parseInt(list.remove(0), 16);
        // Pronto stores the carrier as a count of 0.241246 microsecond units per cycle, so the
        // carrier in hertz is 1,000,000 / (word × 0.241246). For a word of 0x0073 (115) that gives
        // 1,000,000 / 27.74, truncated to 36044 Hz.
        frequency = (int) (1000000 / (frequency * 0.241246));
        // This is the length of one carrier cycle in whole microseconds, truncated by integer
        // division. At 36044 Hz it is 1,000,000 / 36044 = 27, so each burst count below becomes a
        // multiple of 27 µs. The truncation makes every duration slightly shorter than the exact
        // value.
        int cycleUsec = 1000000 / frequency;
        // These two words are the burst-pair counts. They are dropped without being checked, so
        // the pattern length comes from the words that remain, not from the counts.
        list.remove(0);
        list.remove(0);
        // Each entry is a burst count times cycleUsec. Even indexes are carrier-on times and odd
        // indexes are off times, the order transmit expects. For example, a word of 0x0010 (16) at
        // 27 µs per cycle gives 16 × 27 = 432 µs.
        int[] pattern = new int[list.size()];
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = Integer.parseInt(list.get(i), 16) * cycleUsec;
        }
        // The IRCommand keeps this array as it is, and every later press sends the same durations.
        return new IRCommand(frequency, pattern);
    }

    /**
     * One instance per key, each holding that key's command. All instances share the static flow
     * flags.
     */
    private class ClickListener implements View.OnClickListener {
        private final IRCommand cmd;

        ClickListener(IRCommand cmd) {
            this.cmd = cmd;
        }

        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void onClick(View v) {
            // The first press of any key asks whether the remote works, and that press sends no
            // signal. Yes records a working remote. No records a non-working one and goes straight
            // into the not-working popups.
            if (isFirsttime) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CMDAHAM_MainActivity.this);
                builder.setMessage("Is Remote Working ?");
                // Not cancellable, so the dialog closes only through Yes or No, and one of the two
                // handlers always runs and sets the flags.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes also sets isNotWork, but isWork is tested first below, so from the
                        // next press on, presses transmit.
                        isWork = true;
                        isNotWork = true;
                        isFirsttime = false;
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        isFirsttime = false;
                        // isWork stays false here, so later presses take the isNotWork branch.
                        isNotWork = true;
                        dialog.cancel();
                        // This is the same ladder as in the isNotWork branch below: the first No
                        // shows popup_one, and later ones show a further question.
                        if (notWork1st) {
                            final Dialog dialog01 = new Dialog(CMDAHAM_MainActivity.this);
                            dialog01.setContentView(R.layout.popup_one);
                            dialog01.show();
                            ImageView btnGotit = dialog01.findViewById(R.id.btnGotit);
                            btnGotit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog01.dismiss();
                                }
                            });


                            // Cleared so that the next press moves on to the question dialog
                            // instead of popup_one.
                            notWork1st = false;

                        } else if (notWork1st2nd) {
                            // Yes in this nested question only closes the dialog and leaves the
                            // flags alone, so later presses keep taking the not-working path.
                            AlertDialog.Builder builder5 = new AlertDialog.Builder(CMDAHAM_MainActivity.this);
                            builder5.setMessage("Is Remote Working ?");
                            builder5.setCancelable(false);
                            builder5.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder5.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // No shows popup_gif, and four seconds later replaces it with
                                    // popup_ops, whose button closes it.
                                    final Dialog dialog2 = new Dialog(CMDAHAM_MainActivity.this);
                                    dialog2.setContentView(R.layout.popup_gif);
                                    dialog2.show();
                                    // Handler() binds to the looper of the calling thread, here
                                    // the main thread that runs dialog callbacks, so the Runnable
                                    // can work with views.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The activity may be destroyed during the 4000 ms
                                            // wait. Showing a dialog for a destroyed activity
                                            // would throw, so the Runnable returns early.
                                            if (isDestroyed()) return;
                                            dialog2.dismiss();
                                            final Dialog dialog3 = new Dialog(CMDAHAM_MainActivity.this);
                                            dialog3.setContentView(R.layout.popup_ops);
                                            dialog3.show();
                                            ImageView btnOk = dialog3.findViewById(R.id.btnOk);
                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog3.dismiss();
                                                }
                                            });


                                        }
                                    }, 4000);
                                    // Cleared as soon as No is tapped, not when the delayed popup
                                    // appears.
                                    notWork1st2nd = false;
                                }
                            });
                            builder5.create().show();
                        } else {
                            // Reached once both gates are cleared. From here the dialogs behave
                            // the same as in the branch above.
                            AlertDialog.Builder builder5 = new AlertDialog.Builder(CMDAHAM_MainActivity.this);
                            builder5.setMessage("Is Remote Working ?");
                            builder5.setCancelable(false);
                            builder5.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                            builder5.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    final Dialog dialog2 = new Dialog(CMDAHAM_MainActivity.this);
                                    dialog2.setContentView(R.layout.popup_gif);
                                    dialog2.show();
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isDestroyed()) return;
                                            dialog2.dismiss();
                                            final Dialog dialog3 = new Dialog(CMDAHAM_MainActivity.this);
                                            dialog3.setContentView(R.layout.popup_ops);
                                            dialog3.show();
                                            ImageView btnOk = dialog3.findViewById(R.id.btnOk);
                                            btnOk.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog3.dismiss();
                                                }
                                            });


                                        }
                                    }, 4000);
                                    notWork1st2nd = false;
                                }
                            });
                            builder5.create().show();
                        }

                    }
                });
                builder.create().show();


            } else if (isWork) {
                // isFirsttime is already false here, because the first branch takes every press
                // while it is true.
                if (!isFirsttime) {
                    // When an ad is ready it is shown on every transmitting press, and the IR
                    // signal is sent right away, not after the ad closes. The empty listener
                    // replaces any listener set earlier by the number-pad key.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                            }
                        });
                        interstitialAd.show();
                    }
                    try {
                        vibrator.vibrate(50);
                        // Logs the converted frequency and durations, so the values sent can be
                        // compared with the Pronto string.
                        Log.d("Remote", "frequency: " + cmd.freq);
                        Log.d("Remote", "pattern: " + Arrays.toString(cmd.pattern));
                        // hasIrEmitter guards devices without IR hardware. On those devices a
                        // press only gives two buzzes.
                        if (irManager.hasIrEmitter()) {
                            irManager.transmit(cmd.freq, cmd.pattern);
                        } else {

                            vibrator.vibrate(50);

                        }
                    } catch (Exception e) {

                        // Any exception thrown by the logging, hasIrEmitter or transmit lands here
                        // and is answered with another vibration instead of a crash.
                        vibrator.vibrate(50);
                    }
                }
            } else if (isNotWork) {
                // The first press after a "not working" answer shows popup_one with a dismiss
                // button and clears the gate.
                if (notWork1st) {
                    final Dialog dialog = new Dialog(CMDAHAM_MainActivity.this);
                    dialog.setContentView(R.layout.popup_one);
                    dialog.show();
                    ImageView btnGotit = dialog.findViewById(R.id.btnGotit);
                    btnGotit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    // After this, the next press asks the question in builder2.
                    notWork1st = false;

                } else if (notWork1st2nd) {

                    // Unlike the nested questions in the first branch, Yes here switches the flow
                    // so that presses transmit from the next one on.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(CMDAHAM_MainActivity.this);
                    builder2.setMessage("Is Remote Working ?");
                    builder2.setCancelable(false);
                    builder2.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isWork = true;
                            isNotWork = false;
                            dialog.cancel();
                        }
                    });
                    builder2.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final Dialog dialog2 = new Dialog(CMDAHAM_MainActivity.this);
                            dialog2.setContentView(R.layout.popup_gif);
                            dialog2.show();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) return;
                                    dialog2.dismiss();
                                    final Dialog dialog3 = new Dialog(CMDAHAM_MainActivity.this);
                                    dialog3.setContentView(R.layout.popup_ops);
                                    dialog3.show();
                                    ImageView btnOk = dialog3.findViewById(R.id.btnOk);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog3.dismiss();
                                        }
                                    });


                                }
                            }, 4000);
                            notWork1st2nd = false;
                        }
                    });
                    builder2.create().show();

                } else {
                    // Shown on every later press in the not-working state. Its Yes and No behave
                    // as in builder2.
                    AlertDialog.Builder builder4 = new AlertDialog.Builder(CMDAHAM_MainActivity.this);
                    builder4.setMessage("Is Remote Working ?");
                    builder4.setCancelable(false);
                    builder4.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            isWork = true;
                            isNotWork = false;
                            dialog.cancel();
                        }
                    });
                    builder4.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final Dialog dialog2 = new Dialog(CMDAHAM_MainActivity.this);
                            dialog2.setContentView(R.layout.popup_gif);
                            dialog2.show();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isDestroyed()) return;
                                    dialog2.dismiss();
                                    final Dialog dialog3 = new Dialog(CMDAHAM_MainActivity.this);
                                    dialog3.setContentView(R.layout.popup_ops);
                                    dialog3.show();
                                    ImageView btnOk = dialog3.findViewById(R.id.btnOk);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog3.dismiss();
                                        }
                                    });


                                }
                            }, 4000);
                            notWork1st2nd = false;
                        }
                    });
                    builder4.create().show();
                }
            }
        }
    }

    /**
     * Holds one key's carrier frequency in hertz and its on/off durations in microseconds. The
     * outer class reads the private fields directly, which Java allows within one top-level class.
     */
    static class IRCommand {
        private final int freq;
        private final int[] pattern;

        IRCommand(int freq, int[] pattern) {
            this.freq = freq;
            this.pattern = pattern;
        }
    }

    /**
     * Creates a new ad object each time it runs, replacing any earlier one. The unit id comes from
     * a string resource, and the request is built by ConsentSDK.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        // loadAd is asynchronous, so isLoaded stays false until loading finishes, and clicks made
        // before then skip the ad.
        interstitialAd.loadAd(ConsentSDK.getAdRequest(CMDAHAM_MainActivity.this));

    }

    /**
     * The builder is given the activity itself, and the result is kept in consentSDK for the
     * checkConsent call in onCreate.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")      // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id))  // Add your admob publisher id
                .build();
    }

    /**
     * Its only step is loading the ad. It runs either from the consent callback or directly from
     * onCreate.
     */
    private void goToMain() {

            loadInterstitial();

    }

    /**
     * Writes isDone into the private consentpreff file. apply updates the in-memory copy at once
     * and saves to disk in the background, so isConsentDone sees the value immediately.
     */
    void setPref() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean("isDone", true);
        edit.apply();
    }

    /**
     * Defaults to false, so a fresh install or cleared app data requests consent again.
     */
    boolean isConsentDone() {

        SharedPreferences preferences = getSharedPreferences("consentpreff",
                MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);

    }

    /**
     * getActiveNetworkInfo returns null when there is no active network, which is why the null
     * check comes before isConnected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }


}
