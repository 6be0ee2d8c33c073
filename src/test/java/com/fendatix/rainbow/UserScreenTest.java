/*
 * Shared helpers for the user-module UI tests. Each one builds screens through Robolectric or
 * reads and taps views by the text they show. Home is built after StartApp grants its permissions
 * and place, and next polls the app's started-activity queue in 100 ms steps, then builds the
 * screen it finds. rows and tapRow both gather a row's visible, non-empty TextView texts
 * depth-first through texts; tapRow then uses find to reach the TextView to press. Reading the
 * queue consumes intents, so a helper that reads it hides those intents from later reads.
 */
package com.fendatix.rainbow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fendatix.common.adapter.internal.SuperViewHolder;
import com.fendatix.rainbow.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Base of the tests of the user module's screens: Home, the screens it opens, their rows and texts. */
public abstract class UserScreenTest extends BackendTest {

    /** Home as the start leaves it for the logged-in user, its first answers in. */
    protected static HomeActivity home() throws Exception {
        // Permissions and a place are granted before Home is built, so its setup runs with them in
        // place.
        StartApp.grantPermissionsAndPlace();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, HomeActivity.createIntent()).setup().get();
        StartApp.run(1);
        return home;
    }

    /** The screen that the app opens next (within 2 s), created and shown; its controller. */
    protected static ActivityController<Activity> next() throws Exception {
        // Twenty steps of run100ms give about 2 s of app time; the first intent found is used, and
        // any later ones stay queued.
        for (int i = 0; i < 20; i++) {
            StartApp.run100ms();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                // Class.forName and asSubclass throw if the component is not an Activity class on
                // the test classpath.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                @SuppressWarnings("unchecked")
                ActivityController<Activity> screen = (ActivityController<Activity>) Robolectric.buildActivity(type, intent).setup();
                // One more 100 ms step lets the new screen's startup work run before it is
                // returned.
                StartApp.run100ms();
                return screen;
            }
        }
        throw new AssertionError("no screen opened");
    }

    /** The texts of the list's rows (not a footer), each row's texts joined by "|". */
    protected static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view are left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            // In a RecyclerView, any child whose holder is not a SuperViewHolder is skipped; in
            // any other ViewGroup every child is read.
            if (list instanceof RecyclerView && !(((RecyclerView) list).getChildViewHolder(list.getChildAt(i)) instanceof SuperViewHolder)) {
                continue;
            }
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            // Rows with no visible text are dropped, so an index into the result can differ from
            // the child index.
            if (!texts.isEmpty()) {
                rows.add(String.join("|", texts));
            }
        }
        return rows;
    }

    /** Taps the list's row that shows the text, as a finger on that text does. */
    protected static void tapRow(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                View view = find(list.getChildAt(i), text);
                // Walks up from the matching TextView to the nearest ancestor with a click
                // listener, as a tap on that text would reach it.
                while (view != list && !view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                if (view != list) {
                    view.performClick();
                } else {
                    // With no listener below the list, the list must be an AdapterView, or the
                    // cast throws. The child index becomes an adapter position by adding the first
                    // visible position; e.g. child 2 with first visible 5 is position 7.
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    int position = adapterView.getFirstVisiblePosition() + i;
                    adapterView.performItemClick(list.getChildAt(i), position, adapterView.getItemIdAtPosition(position));
                }
                return;
            }
        }
        // The failure message lists the rows that were found.
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View view, String text) {
        // Needs the exact text, not a substring; the search is depth-first and returns the first
        // match.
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

    private static void texts(View view, List<String> texts) {
        // An INVISIBLE or GONE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty TextView adds nothing, and it is not a ViewGroup, so it adds no children
        // either.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
