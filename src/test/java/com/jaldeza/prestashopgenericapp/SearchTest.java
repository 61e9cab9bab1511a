/*
 * Drives SearchActivity's search box with a history preset in the app's global object. It covers a
 * typed search, tapping a history row and a voice result. Helpers reach the box's parts by
 * position: the searchbox's child 0 is the bar, whose child 1 is the text field and child 2 the
 * voice button, and child 1 is the results list. A search is judged by the
 * CategoryProductsActivity intent it starts and by the history saved afterwards.
 */
package com.jaldeza.prestashopgenericapp;

import static com.jaldeza.prestashopgenericapp.LoginTest.global;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.jaldeza.prestashopgenericapp.classes.AppConstants;
import com.jaldeza.prestashopgenericapp.classes.AppSettings;
import com.viviano.prestashopgenericapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5, job 1: the search screen, its history, a typed term, a history pick and a voice result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends StoreTestCase {

    /** The search screen, started with these searches behind it, oldest first. */
    private static ActivityController<SearchActivity> search(String... history) {
        // The history is set before the activity is built so that its creation reads it; it is
        // stored oldest first and shown newest first.
        global().setSearchHistory(new ArrayList<>(Arrays.asList(history)));
        return Robolectric.buildActivity(SearchActivity.class).setup();
    }

    private static ViewGroup bar(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.searchbox)).getChildAt(0);
    }

    private static ListView results(Activity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(R.id.searchbox)).getChildAt(1);
    }

    /** The searches that the open box lists. */
    private static List<String> shown(Activity activity) {
        ListView list = results(activity);
        List<String> titles = new ArrayList<>();
        // The loop stops at once when the list is hidden, giving an empty list rather than stale
        // rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            titles.add(list.getAdapter().getItem(i).toString());
        }
        return titles;
    }

    /** The search term of the listing that the screen opened. */
    private static String listingTerm(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryProductsActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(AppConstants.KEY_SEARCH_TERM);
    }

    @Test
    public void typedTermOpensListingAndIsListedFirstOnReturn() throws Exception {
        ActivityController<SearchActivity> controller = search("mug", "shirt");
        SearchActivity activity = controller.get();
        assertEquals(Arrays.asList("shirt", "mug"), shown(activity));
        EditText text = (EditText) bar(activity).getChildAt(1);
        text.setText("dress");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("dress", listingTerm(activity));
        // The new term is appended at the end and saved to the app's settings as well.
        assertEquals(Arrays.asList("mug", "shirt", "dress"), global().getSearchHistory());
        assertEquals(global().getSearchHistory(), AppSettings.getSearchHistory(context()));
        // Cycling the activity makes the box read the history again; clearing the text brings the
        // history list back, now with the new term first.
        controller.pause().stop().restart().resume();
        text.setText("");
        assertEquals(Arrays.asList("dress", "shirt", "mug"), shown(activity));
    }

    @Test
    public void historyPickOpensListingAndVoiceResultFillsBox() throws Exception {
        SearchActivity activity = search("mug", "shirt").get();
        // Position 1 of the shown list, which reads shirt then mug, is mug.
        results(activity).performItemClick(null, 1, 1);
        assertEquals("mug", listingTerm(activity));
        // Picking a term already in the history leaves its order unchanged.
        assertEquals(Arrays.asList("mug", "shirt"), global().getSearchHistory());
        bar(activity).getChildAt(2).performClick();
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        // The voice request goes out for a result under request code 1234, and its first
        // recognized phrase fills the text field.
        assertEquals(1234, voice.requestCode);
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("red dress")));
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, result);
        assertEquals("red dress", ((EditText) bar(activity).getChildAt(1)).getText().toString());
    }
}
