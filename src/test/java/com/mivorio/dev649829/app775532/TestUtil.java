package com.mivorio.dev649829.app775532;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class TestUtil {
    private TestUtil() {
    }

    /** Waits for the image tasks queued so far, then runs their results on the main thread. */
    static void finishImageLoads() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown runs only after every task
        // queued before it; after 10 s the wait gives up and goes on.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        // Results that the finished tasks posted to the main thread run only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The context menu that a long press on the view opens. */
    static ContextMenu contextMenu(View view) {
        // A ContextMenuBuilder also serves as a plain Menu, which optionsMenu uses for the options
        // menu.
        ContextMenu menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    /** The options menu that the activity's action bar shows. */
    static Menu optionsMenu(Activity activity) {
        Menu menu = new ContextMenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The first item of the group, or null. */
    static MenuItem item(Menu menu, int groupId) {
        // Items are searched in menu order, so the first item of the group wins.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }
}
