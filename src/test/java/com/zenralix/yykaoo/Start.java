/*
 * Runs the app from its first screen under Robolectric and prints what home shows. It starts the
 * ClinicServer through TestSupport so the app's URL setting points at it, then builds
 * WelcomeActivity and lets the splash start its next screen. It builds MainActivity from that same
 * intent, waits until the division grid has rows, and walks the window's view tree through print.
 */
package com.zenralix.yykaoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the stand-in server, then the launcher screen under Robolectric as the host; the splash passes to
 * MainActivity, and what the home screen shows is printed. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		System.out.println("stand-in server at " + TestSupport.server().url());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Moves the main looper's clock four seconds; waitFor below only runs what is already due,
		// so a delayed start from the splash must fall within this span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestSupport.waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent next = shadowOf(welcome).getNextStartedActivity();
		System.out.println("splash passed to " + next.getComponent().getShortClassName());
		// Built from the splash's own intent, so MainActivity gets whatever extras it carried;
		// getNextStartedActivity above has already taken it off the queue.
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		AdapterView<?> grid = main.findViewById(R.id.gridview_division);
		TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		System.out.println("---- " + main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView(), "");
	}

	/** Prints each shown text, and each row of a list or grid, indented by depth. */
	private static void print(View view, String indent) {
		// A view that is GONE or INVISIBLE is skipped with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		// Rows are built anew from the adapter with no view to reuse, at most 20 of them; the else
		// keeps the AdapterView's own children from being printed a second time.
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; i < adapter.getCount() && i < 20; i++) {
				print(adapter.getView(i, null, (ViewGroup) view), indent + "  [" + i + "] ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
