/*
 * Exercises the remote-control app end to end under Robolectric, one user journey per test: launch
 * and consent, the "Is Remote Working ?" prompt and its help popups, IR sending through
 * ShadowConsumerIrManager, the number pad and the navigation drawer. The answers to the prompt
 * live in static fields of CMDAHAM_MainActivity, so they are shared by every screen in a run and
 * are reset before each test. The helpers click a view or dialog button and then run the main
 * looper, so posted work has finished before anything is asserted.
 */
package com.alnono.remotecontrolforcableonda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, each run from the launcher activity as a user starts it. */
@RunWith(RobolectricTestRunner.class)
public class CMDAHAM_MainActivityTest {

    /**
     * The flags are static, so without this reset a Yes or No given in one test would decide
     * whether the next test sees the prompt or which help popup comes next.
     */
    @Before
    public void resetAnswers() {
        CMDAHAM_MainActivity.isWork = false;
        CMDAHAM_MainActivity.isNotWork = false;
        CMDAHAM_MainActivity.isFirsttime = true;
        CMDAHAM_MainActivity.notWork1st = true;
        CMDAHAM_MainActivity.notWork1st2nd = true;
    }

    /**
     * commit() writes synchronously, so isDone is stored before setup() runs onCreate, and the
     * consent dialog is skipped.
     */
    private static CMDAHAM_MainActivity startWithConsentDone() {
        RuntimeEnvironment.getApplication().getSharedPreferences("consentpreff", Context.MODE_PRIVATE)
                .edit().putBoolean("isDone", true).commit();
        return Robolectric.buildActivity(CMDAHAM_MainActivity.class).setup().get();
    }

    /**
     * Runs every task queued on the main looper, such as dialog dismissals and ad callbacks, but
     * never advances the clock; delayed tasks need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the newest alert dialog is the work prompt, then clicks the given button and
     * checks that the prompt closed.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Is Remote Working ?", shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * No looper run follows the click, so the popup's button must dismiss it synchronously.
     */
    private static void closeLatestPopupWith(int buttonId) {
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(buttonId).performClick();
        assertFalse(popup.isShowing());
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Returns the shadow behind the IR system service, which records the last transmitted
     * frequency and pattern.
     */
    private static ShadowConsumerIrManager emitter(Context context) {
        return Shadow.extract(context.getSystemService(Context.CONSUMER_IR_SERVICE));
    }

    /**
     * The returned intent is the next unread started activity, or null if the item started none;
     * reading it consumes it for later calls.
     */
    private static Intent selectDrawerItem(CMDAHAM_MainActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherStartsTheRemoteScreen() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(CMDAHAM_MainActivity.class.getName(), launch.getComponent().getClassName());

        CMDAHAM_MainActivity activity = startWithConsentDone();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Remote Control", toolbar.getTitle());
        assertNotNull("drawer toggle", toolbar.getNavigationIcon());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.findViewById(R.id.stb_power).isShown());
        assertTrue(activity.findViewById(R.id.stb_number_buttons).isShown());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The drawer menu is expected to hold exactly seven items.
        assertEquals(7, nav.getMenu().size());
        // With consent already given, the interstitial is loaded by the end of startup.
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void consentIsAskedOnceWhenOnline() {
        CMDAHAM_MainActivity first = Robolectric.buildActivity(CMDAHAM_MainActivity.class).setup().get();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertTrue(shadowOf(consent).getMessage().toString().contains(first.getString(R.string.privacy_link)));
        // Until consent is answered there is no ad object, yet the number-pad key still opens the
        // pad at once.
        assertNull(first.interstitialAd);
        tap(first, R.id.stb_number_buttons);
        assertEquals(CMDAHAM_Numberbuttons.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(consent.isShowing());
        assertTrue(first.getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false));
        assertTrue(first.interstitialAd.isLoaded());

        // Clears the record of the first dialog, so the null check below sees only what the second
        // start shows.
        ShadowDialog.reset();
        CMDAHAM_MainActivity second = Robolectric.buildActivity(CMDAHAM_MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(second.interstitialAd.isLoaded());
    }

    @Test
    public void offlineStartLoadsTheAdWithoutAsking() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, startup skips the consent dialog but still loads the ad.
        shadowOf(cm).setActiveNetworkInfo(null);

        CMDAHAM_MainActivity activity = Robolectric.buildActivity(CMDAHAM_MainActivity.class).setup().get();

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.interstitialAd.isLoaded());
    }

    @Test
    public void keySendsItsCodeAfterYes() {
        CMDAHAM_MainActivity activity = startWithConsentDone();
        ShadowConsumerIrManager ir = emitter(activity);

        tap(activity, R.id.stb_power);
        // The first tap only raises the prompt; nothing is transmitted before an answer.
        assertNull(ir.getTransmittedPattern());
        answer(DialogInterface.BUTTON_POSITIVE);

        tap(activity, R.id.stb_power);
        // The tap uses up the interstitial and, in the same tap, vibrates for 50 ms and transmits.
        assertFalse("the loaded interstitial is shown first", activity.interstitialAd.isLoaded());
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Pronto carrier word 0x0073 is 36044 Hz, 27 µs a cycle: 0x0060 and 0x0020 cycles.
        assertEquals(36044, ir.getTransmittedFrequency());
        int[] pattern = ir.getTransmittedPattern();
        assertEquals(50, pattern.length);
        // Worked numbers: the first pair is 0x0060 × 27 = 96 × 27 = 2592 µs on and 0x0020 × 27 =
        // 32 × 27 = 864 µs off.
        assertEquals(2592, pattern[0]);
        assertEquals(864, pattern[1]);

        // Both the once and the repeat sequence of a code are sent, back to back.
        tap(activity, R.id.stb_univ);
        // Another key can use its own carrier and length: 38380 Hz and 72 entries.
        assertEquals(38380, ir.getTransmittedFrequency());
        assertEquals(72, ir.getTransmittedPattern().length);

        // Once the emitter is reported missing, the mute tap transmits nothing, so the recorder
        // still holds the 72-entry pattern from the previous key.
        ir.setHasIrEmitter(false);
        tap(activity, R.id.stb_mute);
        assertEquals(72, ir.getTransmittedPattern().length);
    }

    @Test
    public void noLeadsThroughTheHelpPopups() {
        CMDAHAM_MainActivity activity = startWithConsentDone();
        ShadowConsumerIrManager ir = emitter(activity);

        // The first No brings up a help popup closed with btnGotit.
        tap(activity, R.id.stb_ok);
        answer(DialogInterface.BUTTON_NEGATIVE);
        closeLatestPopupWith(R.id.btnGotit);

        tap(activity, R.id.stb_ok);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The second No shows a timed dialog: it is still up after 3 s and gone by 4 s, when a
        // popup closed with btnOk takes its place.
        Dialog gif = ShadowDialog.getLatestDialog();
        assertTrue(gif.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(gif.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(gif.isShowing());
        closeLatestPopupWith(R.id.btnOk);

        tap(activity, R.id.stb_ok);
        answer(DialogInterface.BUTTON_POSITIVE);
        // After the Yes, another tap shows no new dialog and sends the OK key's 48-entry pattern.
        Dialog last = ShadowDialog.getLatestDialog();
        tap(activity, R.id.stb_ok);
        assertSame("a later Yes stops the prompts", last, ShadowDialog.getLatestDialog());
        assertEquals(48, ir.getTransmittedPattern().length);
    }

    @Test
    public void numberPadOpensAfterTheAdAndSendsDigits() {
        CMDAHAM_MainActivity activity = startWithConsentDone();

        tap(activity, R.id.stb_number_buttons);
        // The tap shows the interstitial first, leaving it unloaded.
        assertFalse(activity.interstitialAd.isLoaded());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CMDAHAM_Numberbuttons.class.getName(), opened.getComponent().getClassName());
        // With no ad loaded, a second tap still opens the pad, so the ad is not reloaded in
        // between.
        tap(activity, R.id.stb_number_buttons);
        assertEquals(CMDAHAM_Numberbuttons.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CMDAHAM_Numberbuttons pad = Robolectric.buildActivity(CMDAHAM_Numberbuttons.class, opened).setup().get();
        ShadowConsumerIrManager ir = emitter(pad);
        tap(pad, R.id.stb_seven);
        assertNull(ir.getTransmittedPattern());
        answer(DialogInterface.BUTTON_POSITIVE);
        // The pad writes the answer into the remote screen's static field.
        assertTrue("the answer holds on the remote screen too", CMDAHAM_MainActivity.isWork);

        tap(pad, R.id.stb_seven);
        assertEquals(36044, ir.getTransmittedFrequency());
        int[] pattern = ir.getTransmittedPattern();
        assertEquals(50, pattern.length);
        // The last entry is the trailing gap: 0x0B6E cycles of 27 µs, 2926 × 27 = 79002 µs.
        assertEquals(0x0B6E * 27, pattern[49]);
    }

    @Test
    public void padHelpEndsWithTheScreenAndALaterYesSends() {
        CMDAHAM_Numberbuttons pad = Robolectric.buildActivity(CMDAHAM_Numberbuttons.class).setup().get();
        tap(pad, R.id.stb_one);
        answer(DialogInterface.BUTTON_NEGATIVE);
        closeLatestPopupWith(R.id.btnGotit);

        // A second pad instance gets the second-No behaviour, since the count of No answers is
        // static and not per screen.
        ActivityController<CMDAHAM_Numberbuttons> left = Robolectric.buildActivity(CMDAHAM_Numberbuttons.class).setup();
        tap(left.get(), R.id.stb_one);
        answer(DialogInterface.BUTTON_NEGATIVE);
        Dialog gif = ShadowDialog.getLatestDialog();
        // Destroying the screen before the timed dialog ends means no follow-up popup appears,
        // even after 5 s.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertSame("no popup on a closed screen", gif, ShadowDialog.getLatestDialog());

        tap(pad, R.id.stb_one);
        answer(DialogInterface.BUTTON_POSITIVE);
        tap(pad, R.id.stb_one);
        // The pad's one key uses a 36360 Hz carrier.
        assertEquals(36360, emitter(pad).getTransmittedFrequency());
    }

    @Test
    public void notWorkingItemShowsHelpAndBackClosesDrawerFirst() {
        CMDAHAM_MainActivity activity = startWithConsentDone();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The item puts a CMDAHAM_NotWorking fragment into fragment_container.
        selectDrawerItem(activity, R.id.nav_remotenotworking);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof CMDAHAM_NotWorking);

        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, Back leaves the fragment in place.
        activity.onBackPressed();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        drawer.closeDrawer(GravityCompat.START, false);

        // With the drawer closed, Back removes the fragment but does not finish the activity.
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerItemsStartTheirIntents() {
        CMDAHAM_MainActivity activity = startWithConsentDone();

        Intent rate = selectDrawerItem(activity, R.id.nav_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.alnono.remotecontrolforcableonda", rate.getDataString());

        Intent more = selectDrawerItem(activity, R.id.nav_more);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.more), more.getDataString());

        Intent share = selectDrawerItem(activity, R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Share using", share.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("http://play.google.com/store/apps/details?id=com.alnono.remotecontrolforcableonda"));

        Intent privacy = selectDrawerItem(activity, R.id.nav_privacy);
        assertEquals(CMDAHAM_PrivacyPolicy.class.getName(), privacy.getComponent().getClassName());
        CMDAHAM_PrivacyPolicy policy = Robolectric.buildActivity(CMDAHAM_PrivacyPolicy.class, privacy).setup().get();
        WebView page = policy.findViewById(R.id.privacy_webview);
        // The policy screen loads the same privacy_link string that the consent dialog names.
        assertEquals(policy.getString(R.string.privacy_link), shadowOf(page).getLastLoadedUrl());

        Intent main = selectDrawerItem(activity, R.id.nav_mainmenu);
        // The main-menu item starts a fresh remote screen and finishes this one.
        assertTrue(activity.isFinishing());
        assertEquals(CMDAHAM_MainActivity.class.getName(), main.getComponent().getClassName());

        // A new activity is needed because the first one is already finishing.
        CMDAHAM_MainActivity other = startWithConsentDone();
        selectDrawerItem(other, R.id.nav_exit);
        assertTrue(other.isFinishing());
    }
}
