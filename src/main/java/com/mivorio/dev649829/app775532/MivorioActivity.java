package com.mivorio.dev649829.app775532;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Base of the app's screens: applies the detail overrides to a detail screen's theme, sets its
 * content view, shows Up when the screen has a parent to go to and offers the store link.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    protected abstract boolean isToolbarEnabled();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // This runs before super.onCreate and setContentView, so inflated views read the
            // overridden attributes. Passing true replaces values the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // This calls the subclass's setContentView. The theme must supply an action bar, because
        // the next call uses it.
        setContentView();
        // Up goes to the parent screen that the manifest names for this one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every screen gets the store item. Its id is the one matched in onOptionsItemSelected.
        menu.add(Menu.NONE, R.id.store, Menu.NONE, R.string.store_link);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.store) {
            // Returning true keeps the superclass from handling the item too.
            new Market239779().runIntent(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Works out once whether a screen shows Up: a screen named among the top-level screens has no
     * Up, and another has it when its manifest entry names a parent.
     */
    public static class ParentChecker {
        /**
         * null means not yet computed. After the first call the answer is fixed for this checker's
         * lifetime.
         */
        private Boolean reachable;

        public boolean isReachable(MivorioActivity activity, String style) {
            if (reachable == null) {
                // getName gives the fully qualified name, so the array must list screens in that
                // form.
                reachable = !Arrays.asList(activity.getParentClassNamesArray()).contains(activity.getClass().getName())
                        && NavUtils.getParentActivityName(activity) != null;
            }
            return reachable;
        }
    }
}
