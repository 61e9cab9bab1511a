/*
 * Exercises the home screen's drawer against the local store server. It covers language and
 * currency choices that restart the screen, a CMS page in a web view, the chat button and log
 * sharing that follow the store's settings on resume, and the push topic. The language tests turn
 * on a timestamp kept for each language: pickFrench sets it, switches from English to French and
 * returns the restarted home screen. That screen's title then shows whether French texts were
 * downloaded into TranslationStore. Some tests change the server's data in place, such as removing
 * a language or switching chat or log off.
 */
package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.jaldeza.prestashopgenericapp.storage.TranslationStore;
import com.viviano.prestashopgenericapp.R;
import com.zopim.android.sdk.api.ZopimChat;
import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.Scanner;
import java.util.Set;

/** Issue 4: the drawer's language, currency, page, chat, log and push jobs. */
public class DrawerJobsTest extends HomeTestCase {

    /**
     * Picks French in the drawer of a screen in English, with the given timestamp kept for the
     * French texts, and returns the screen that the reload starts.
     */
    static MainActivity pickFrench(String storedTimestamp) throws Exception {
        // English is set first so that French is a change. The stored French timestamp is what
        // gets compared with the store's.
        AppSettings.setLanguageId(context(), "en");
        AppSettings.setLanguageTimestamp(context(), "fr", storedTimestamp);
        MainActivity activity = home(null);
        click(activity, "Languages");
        click(activity, "Français");
        // Picking a language finishes the screen, and the restarted home screen is built from the
        // Intent it started.
        waitFor(activity::isFinishing);
        return home(next(activity, MainActivity.class));
    }

    static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textViewHomeTitle)).getText().toString();
    }

    @Test
    public void languageWithoutStoredTextsIsDownloadedAndShown() throws Exception {
        // With an empty stored timestamp the texts are downloaded, and the stored value becomes
        // the store's, 1700000500.
        MainActivity activity = pickFrench("");
        assertEquals("fr", AppSettings.getLanguageId(context()));
        assertEquals("1700000500", AppSettings.getLanguageTimestamp(context(), "fr"));
        assertEquals("Accueil", title(activity));
    }

    @Test
    public void languageTextsAreDownloadedAgainOnlyWhenTheStoreHasNewerOnes() throws Exception {
        // A stored 1700000500 matches the store's, so nothing is fetched: the title stays English
        // and no French text is kept.
        assertEquals("Home", title(pickFrench("1700000500")));
        assertNull(TranslationStore.getText(context(), "fr", "app_text_home"));
        // An older stored value, 1600000000, makes the app fetch the texts and raise the stored
        // timestamp to the store's.
        assertEquals("Accueil", title(pickFrench("1600000000")));
        assertEquals("1700000500", AppSettings.getLanguageTimestamp(context(), "fr"));
    }

    /** A language the store no longer lists, picked from the drawer: the loading dialog closes. */
    @Test
    public void languageTheStoreNoLongerListsClosesTheLoadingDialog() throws Exception {
        AppSettings.setLanguageId(context(), "en");
        MainActivity activity = home(null);
        // The language is removed after the drawer was built, so the drawer still offers it.
        server.getStore().catalogue.getAsJsonArray("languages").remove(server.getStore().find("languages", "iso_code", "fr"));
        click(activity, "Languages");
        click(activity, "Français");
        waitFor(() -> !activity.loadingDialog.isShowing());
        // The screen is not restarted.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void currencyChoiceIsStoredAndPricesFollowIt() throws Exception {
        MainActivity activity = home(null);
        assertNotNull(find(activity.getWindow().getDecorView(), "$15.20"));
        click(activity, "Currency");
        // Picking Euro saves id 2 and code EUR, then finishes the screen.
        click(activity, "Euro");
        assertEquals("2", AppSettings.getCurrencyId(context()));
        assertEquals("EUR", AppSettings.getCurrencyCode(context()));
        assertTrue(activity.isFinishing());
        MainActivity reloaded = home(next(activity, MainActivity.class));
        // $15.20 becomes €13.68 after the reload, a rate of 0.9.
        assertNotNull(find(reloaded.getWindow().getDecorView(), "€13.68"));
    }

    @Test
    public void cmsPageIsShownUnderItsTitle() throws Exception {
        MainActivity activity = home(null);
        click(activity, "About us");
        AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, next(activity, AboutUsActivity.class)).setup().get();
        assertEquals("About us", page.getActionBar().getTitle().toString());
        String link = shadowOf((WebView) page.findViewById(R.id.webViewAboutUs)).getLastLoadedUrl();
        // The page is loaded from the base URL plus cms/1.
        assertEquals(server.getBaseUrl() + "cms/1", link);
        // The \A delimiter makes next() return the whole stream, which is read straight from the
        // server.
        try (Scanner html = new Scanner(new URL(link).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(html.next().contains("<title>About us</title>"));
        }
    }

    @Test
    public void liveChatButtonFollowsTheStoreOnEachResume() throws Exception {
        // The controller is kept so that the same screen can be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View chat = controller.get().findViewById(R.id.chat_support_fab);
        waitFor(() -> chat.getVisibility() == View.VISIBLE);
        // The chat account key comes from the store's live-chat settings.
        assertEquals("sample-chat-key", ZopimChat.getAccountKey());
        chat.performClick();
        next(controller.get(), ZopimChatActivity.class);
        // Status "0" turns chat off on the server. Resuming reads the settings again, and each
        // pass of the wait settles pending work until the button hides.
        server.getStore().settings().getAsJsonObject("live_chat").addProperty("status", "0");
        controller.pause().resume();
        waitFor(() -> {
            settle();
            return chat.getVisibility() != View.VISIBLE;
        });
    }

    @Test
    public void logStatusOffersTheLogToShare() throws Exception {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // Sharing turns on once the first screen has read the store's log status.
        waitFor(() -> AppSettings.isShareLogEnabled(context()));
        MainActivity activity = home(null);
        click(activity, "Share log");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text includes the home request path.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("app/home"));
        // Setting log_status to "0" and resuming the first screen turns sharing off.
        server.getStore().settings().addProperty("log_status", "0");
        first.pause().resume();
        waitFor(() -> !AppSettings.isShareLogEnabled(context()));
    }

    @Test
    public void pushTopicIsSubscribedAtStartAndOnRegistration() throws Exception {
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        // The topic set is cleared so that only this test's subscriptions count.
        topics.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(topics.contains("ANDROID_USERS"));
        topics.clear();
        // sendBroadcastSync delivers the broadcast before it returns, so the checks that follow
        // see its effects.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("registrationComplete").putExtra("token", "t1"));
        assertTrue(topics.contains("ANDROID_USERS"));
        // The token from the broadcast is kept under fcm_token in app_settings.
        assertEquals("t1", context().getSharedPreferences("app_settings", 0).getString("fcm_token", null));
    }
}
