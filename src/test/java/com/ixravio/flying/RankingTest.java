/*
 * Opens Ranking through MainActivity.openHighScores against the local GameServer and checks which
 * rows it lists and whether it toasts. openRanking waits until the ListView has an adapter, then
 * joins the rows one per line.
 */
package com.ixravio.flying;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankingTest extends WithServer {
	/** Opens the leaderboard as MainActivity does and returns its rows once shown. */
	static String openRanking() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.openHighScores();
		Ranking ranking = Robolectric.buildActivity(Ranking.class, shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(() -> ranking.listView.getAdapter() != null);
		ListAdapter rows = ranking.listView.getAdapter();
		String text = "";
		for(int i = 0; i < rows.getCount(); i++){
			text += rows.getItem(i) + "\n";
		}
		return text;
	}

	@Test
	public void submitsTheHighScoreAndListsIt() throws Exception {
		// Another uid's 40 is submitted first. So with a stored high score of 12, this device's
		// row ranks second and is marked (you).
		Ranking.request("action=submit&gameid=penguinflying&uid=someone-else&score=40");
		prefs().edit().putString("highScore", "12").commit();
		assertEquals("1.  40\n2.  12  (you)\n", openRanking());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void submitsNothingWithoutAHighScore() throws InterruptedException {
		assertEquals("", openRanking());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void toastsWhenTheServerIsDown() throws InterruptedException {
		// With the server stopped the request fails, so the rows are dropped and the toast shows
		// over an empty list.
		server.stop();
		assertEquals("", openRanking());
		assertEquals("The leaderboard can't be reached", ShadowToast.getTextOfLatestToast());
	}
}
