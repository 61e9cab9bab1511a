package com.jaldeza.prestashopgenericapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.viviano.prestashopgenericapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

/**
 * MainActivity against the store server, on a screen tall enough for every drawer row. The
 * store's catalogue and settings are put back after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public abstract class HomeTestCase extends StoreTestCase {

    private JsonObject savedCatalogue;

    @Before
    public void saveCatalogue() {
        savedCatalogue = server.getStore().catalogue.deepCopy();
    }

    @After
    public void restoreCatalogue() {
        for (Map.Entry<String, JsonElement> entry : savedCatalogue.entrySet()) {
            server.getStore().catalogue.add(entry.getKey(), entry.getValue());
        }
    }

    /** MainActivity as the launcher starts it, once the home reply is shown. */
    static MainActivity home(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    /** Lets time pass, for layouts and animations. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lays the drawer out, then clicks its clickable view that holds the text. */
    static void click(MainActivity activity, String text) {
        settle();
        View view = find(activity.drawerFragment.getView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The next screen the activity started, checked to be of the given class. */
    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
