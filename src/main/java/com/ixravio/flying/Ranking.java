/*
 * Runs the leaderboard on a background thread. It sends an optional submit request with this
 * device's score, then a list request whose reply lines become numbered rows. Those rows are
 * handed back to the UI thread and put into the ListView. Both calls go through request, which
 * reads the whole HTTP reply as lines. A failure in either request drops all rows, so show gets
 * null and toasts.
 */
package com.ixravio.flying;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/****
 * leaderboard of a game: submits this device's high score to mLeaderBoardServer, then lists the best scores
 */
public class Ranking extends Activity {
	ListView listView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		final String gameID = getIntent().getStringExtra("mGameID");
		final String highScore = getIntent().getStringExtra("mThisGameHighScore");
		Thread thread = new Thread(null, new Runnable() {
			@Override
			public void run() {
				ArrayList<String> rows = null;
				try{
					// Without the mThisGameHighScore extra nothing is submitted, but the list is
					// still fetched.
					if(highScore != null){
						request("action=submit&gameid=" + URLEncoder.encode(gameID, "utf-8") + "&uid="
								+ URLEncoder.encode(MainActivity.mUserID, "utf-8") + "&score=" + URLEncoder.encode(highScore, "utf-8"));
					}
					rows = new ArrayList<String>();
					for(String line : request("action=list&gameid=" + URLEncoder.encode(gameID, "utf-8"))){
						// Each reply line is taken as "uid score". Lines with any other number of
						// space-separated fields are skipped and take no rank, so a row's rank is
						// the count of rows kept so far plus one; for example, "abc 40" kept first
						// gives "1.  40".
						String[] fields = line.split(" ");
						if(fields.length == 2){
							rows.add((rows.size() + 1) + ".  " + fields[1] + (fields[0].equals(MainActivity.mUserID) ? "  (you)" : ""));
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					rows = null;
				}
				// Copied to a final local so the UI-thread Runnable can read it.
				final ArrayList<String> result = rows;
				runOnUiThread(new Runnable() {
					public void run() {
						show(result);
					}
				});
			}
		}, "Ranking");
		thread.start();
	}

	void show(ArrayList<String> rows) {
		if(rows == null){
			Toast.makeText(this, "The leaderboard can't be reached", Toast.LENGTH_SHORT).show();
			rows = new ArrayList<String>();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	static ArrayList<String> request(final String query) throws IOException {
		URL url = new URL(MainActivity.mLeaderBoardServer + "?" + query);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		// Only the connect step gets the 10 s timeout; reading has no timeout set here.
		connection.setConnectTimeout(10000);
		try{
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
			ArrayList<String> lines = new ArrayList<String>();
			String line = reader.readLine();
			while(line != null){
				lines.add(line);
				line = reader.readLine();
			}
			return lines;
		}finally{
			connection.disconnect();
		}
	}
}
