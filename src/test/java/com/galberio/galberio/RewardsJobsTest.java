package com.galberio.galberio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.galberio.galberio.UI.gamification.BadgePopupActivity_;
import com.galberio.galberio.UI.gamification.LevelPopupActivity_;
import com.galberio.galberio.UI.screens.MainActivity_;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardsJobsTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private void dump(String name) throws Exception {
        System.out.println("== " + name + ": " + host.current.getClass().getName());
        for (String t : host.texts()) System.out.println("  text: " + t);
        host.screenshot(new File("target/" + name + ".png"));
    }

    /** Writes a review as a person would: the explore tab's button, a place found by name, the happy face, a text, Post. */
    private Activity review(String place, String text) {
        host.tap(R.id.titleBarExtra, 3000);
        host.tap(R.id.pickPlace, 3000);
        host.type(R.id.search_edit_text, place);
        final ListView found = host.view(R.id.listview);
        assertTrue(host.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0, 8000));
        found.performItemClick(null, 0, 0);
        host.settle(1500);
        host.tap(R.id.positiveButton, 1000);
        host.type(R.id.reviewEdit, text);
        return host.tap(R.id.actionbar_label, 5000);
    }

    @Test
    public void rewardPopupsFollowOneAnother() throws Exception {
        long t0 = System.currentTimeMillis();
        host.signUpToMain("Rea", "rea.rewards@example.org");
        System.out.println("signup " + (System.currentTimeMillis() - t0));
        assertEquals(BadgePopupActivity_.class, review("Kaffee", "Good coffee by the river").getClass());
        System.out.println("review1 " + (System.currentTimeMillis() - t0));
        assertEquals(MainActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        assertEquals(MainActivity_.class, review("Trattoria", "Fresh pasta, friendly staff").getClass());
        assertEquals(BadgePopupActivity_.class, review("Falafel", "Crispy falafel at the canal").getClass());
        dump("badge3");
        assertTrue(host.texts().contains("Three places shared."));
        assertEquals(LevelPopupActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        dump("level3");
        assertTrue(host.texts().contains("Explorer"));
        assertEquals(MainActivity_.class, host.tap(R.id.close_button, 2000).getClass());
        System.out.println("end " + (System.currentTimeMillis() - t0));
    }
}
