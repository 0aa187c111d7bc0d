/*
 * Keeps one shared list of the best local scores, stored as XML in a private file, and a
 * separately fetched list of global scores. The first inst() call loads the file. add() keeps the
 * local list sorted highest first and capped at MAX, and save() writes it back. upload() posts
 * each unsynced score to the remote endpoint and then saves, so the sync flags persist.
 * cacheGlobalScores() downloads and parses the remote list into g_scores, which the global_
 * accessors read; the last score and its name live in memory only.
 */
package com.quavevel.android.gameengine;

import com.quavevel.android.gameengine.util.Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HiScores {

	static final String GET_URL = "http://www.scoreboard.example/site/android/scorexml.php?id=";
	static final String POST_URL = "http://www.scoreboard.example/site/android/postscore.php";

	private static final String HI_SCORE_FILE = "hiScore.xml";

	private static HiScores inst = null;

	private String lastScoreName;
	/**
	 * Boxed so that null can mean no score has been set yet.
	 */
	private Long lastScore = null;
	private ArrayList<Score> scores = null;
	/**
	 * Stays null until a global download gets past the network read; global_size() reports that
	 * state as -1.
	 */
	private ArrayList<Score> g_scores = null;

	private static final int MAX = 10;

	public class Score implements Comparable<Score> {
		public int score = 0;
		public int level = 0;
		public String name;
		public long date;
		public int version = 0;
		public long tick = 0;
		public boolean syncd = false;

		public String toXML() {
			// The name is escaped so that quotes or angle brackets in it cannot break the
			// attribute; the numbers and booleans need no escaping.
			return ("<Score name=\"" + escapeAttr(name) + "\" score=\"" + score + "\" level=\"" + level + "\" date=\"" + date + "\" version=\"" + version + "\" tick=\"" + tick + "\" syncd=\""
					+ syncd + "\" />");
		}

		@Override
		public int compareTo(Score y) {
			// sort using biggest score first
			return Integer.valueOf(y.score).compareTo(score);
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof Score) {
				Score h = (Score) o;
				// Name and date are ignored, so entries with the same score, level and tick count
				// as one score; global_inLocal() relies on this.
				return ((h.score == score) && (h.level == level) && (h.tick == tick));
			}
			return false;
		}
	}

	/** escapes a value for use in an XML attribute */
	private static String escapeAttr(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private HiScores() {
		load();
	}

	/** calls parse() */
	private void load() {
		// Reset before parsing so that a missing or unreadable file leaves an empty list instead
		// of null, which the other methods would fail on.
		scores = new ArrayList<HiScores.Score>();
		try {
			parse(Game.getActivity().readFile(HI_SCORE_FILE), null);
		} catch (Exception e) {
		}
	}

	/** first node is skipped and ignored */
	private void parse(String str, ArrayList<Score> arr) {
		try {
			Document doc = Util.toDocument(str);
			Node top = doc.getFirstChild();

			NodeList list = top.getChildNodes();
			if (list != null) {
				// Each child of the root element becomes one Score. A failure reading name, score
				// or level ends the loop through the outer catch, and entries already added are
				// kept. The four inner tries let entries that lack date, syncd, tick or version
				// load with default values.
				for (int i = 0; i < list.getLength(); i++) {
					Node n = list.item(i);

					Score score = new Score();
					score.name = Util.getAttr(n, "name");
					score.score = Util.getAttrAsInt(n, "score");
					score.level = Util.getAttrAsInt(n, "level");
					try {
						score.date = Util.getAttrAsLong(n, "date");
					} catch (Exception e) {
					}
					try {
						score.syncd = Util.getAttrAsBool(n, "syncd");
					} catch (Exception e) {
					}
					try {
						score.tick = Util.getAttrAsLong(n, "tick");
					} catch (Exception e) {
					}
					try {
						score.version = Util.getAttrAsInt(n, "version");
					} catch (Exception e) {
					}
					
					if (arr != null) {
						arr.add(score);
					}
					else {
						// Local entries go through add(), so the loaded list is sorted and capped
						// at MAX even if the file holds more entries.
						add(score);
					}
				}
			}
		} catch (Exception e) {
			// keep going
		}
	}

	public void save() {
		try {
			String s = toXML();
			Game.getActivity().saveFile(HI_SCORE_FILE, s);
		} catch (Exception e) {
		}

	}

	private String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<HiScores>");
		for (Score score : scores) {
			sb.append(score.toXML());
		}
		sb.append("</HiScores>");
		return sb.toString();
	}

	public static HiScores inst() {
		if (inst == null) {
			inst = new HiScores();
		}
		return inst;
	}

	/** returns last score, or null if none has been set */
	public Long getLastScore() {
		return lastScore;
	}

	public String getLastScoreName() {
		return lastScoreName;
	}

	/** sets last score and the name it was entered under */
	public void setLastScore(long score, String name) {
		lastScore = score;
		lastScoreName = name;
	}

	/** returns the lowest high score (or zero if less than MAX) */
	public int getLowScore() {
		// With fewer than MAX entries any score qualifies, so 0 is returned. With a full list the
		// lowest score is the last entry, because add() keeps the list sorted.
		if (scores.size() < MAX) {
			return 0;
		}
		return scores.get(scores.size() - 1).score;
	}

	public boolean isUnsyncedAvailable() {
		for (Score score : scores) {
			if (score.syncd == false) {
				return true;
			}
		}
		return false;
	}

	public void add(Score score) {
		// When the list is full, the last (lowest) entry is dropped before the new one is added
		// and sorted in, even if the new score is lower.
		if (scores.size() >= MAX) {
			scores.remove(scores.size() - 1);
		}
		scores.add(score);
		Collections.sort(scores);
	}

	public Score get(int index) {
		return scores.get(index);
	}

	public int size() {
		return scores.size();
	}

	public void clear() {
		scores.clear();
	}

	public int global_size() {
		if (g_scores == null) {
			return -1;
		}
		return g_scores.size();
	}

	public Score global_get(int index) {
		return g_scores.get(index);
	}

	public boolean global_inLocal(Score score) {
		for (Score s : scores) {
			if (s.equals(score)) {
				return true;
			}
		}
		return false;
	}

	public void upload() throws Exception {
		for (Score score : scores) {
			uploadScore(score);
		}
		// Saving writes the updated syncd flags; an exception from any score skips this step.
		save();
	}

	private void uploadScore(Score score) throws Exception {
		if (score.syncd)
			return;
		// Set before sending; the catch restores false so that the score is sent again on a later
		// upload().
		score.syncd = true;

		try {
			String id = Game.inst().getId();
			// A checksum sent with the score. For score 1234, name "Bob" and level 2 it is 1234 +
			// (4+7)*3 + (3+8)*7 + 2*3 + 713 = 2063.
			long hash = score.score + (String.valueOf(score.score).length() + 7) * 3 + (score.name.length() + 8) * 7 + score.level * 3 + 713;

			String data = URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(score.name, "UTF-8");
			data += "&" + URLEncoder.encode("level", "UTF-8") + "=" + URLEncoder.encode("" + score.level, "UTF-8");
			data += "&" + URLEncoder.encode("score", "UTF-8") + "=" + URLEncoder.encode("" + score.score, "UTF-8");
			data += "&" + URLEncoder.encode("version", "UTF-8") + "=" + URLEncoder.encode("" + score.version, "UTF-8");
			data += "&" + URLEncoder.encode("hash", "UTF-8") + "=" + URLEncoder.encode("" + hash, "UTF-8");
			data += "&" + URLEncoder.encode("id", "UTF-8") + "=" + URLEncoder.encode(id, "UTF-8");
			data += "&" + URLEncoder.encode("ts", "UTF-8") + "=" + URLEncoder.encode("" + score.tick, "UTF-8");

			// Makes HTTP request POST the data to URL.
			URL url = new URL(POST_URL);
			URLConnection conn = url.openConnection();

			if (conn instanceof HttpURLConnection) {
				((HttpURLConnection) conn).setRequestMethod("POST");
			}
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			try (OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream())) {
				wr.write(data);
				wr.flush();

				// Get the response
				try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
					String line;
					// The body is read to the end and ignored. Reading the input stream completes
					// the exchange, and an HTTP error status surfaces as an IOException, which
					// resets the flag.
					while ((line = rd.readLine()) != null) {
					}
				}
			}
		} catch (Exception e) {
			score.syncd = false;
			throw e;
		}
	}

	public void cacheGlobalScores() throws Exception {
		// Cleared first so that a failure during the download leaves global_size() at -1.
		g_scores = null;

		String id = Game.inst().getId();

		URL url = new URL(GET_URL + id);
		URLConnection conn = url.openConnection();
		if (conn instanceof HttpURLConnection) {
			((HttpURLConnection) conn).setRequestMethod("GET");
		}

		StringBuffer buffer = new StringBuffer(10 * 1000);

		// Get the response
		try (BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			String line;
			while ((line = rd.readLine()) != null) {
				buffer.append(line);
			}
		}

		g_scores = new ArrayList<HiScores.Score>();
		// Remote entries go straight into g_scores without passing through add(), so this list is
		// not capped at MAX; it is sorted below.
		parse(buffer.toString(), g_scores);
		if (g_scores.size() <= 0) {
			// An empty or unparseable reply becomes an exception; g_scores is then an empty list,
			// so global_size() returns 0 rather than -1.
			throw new NullPointerException();
		}
		Collections.sort(g_scores);
	}
}
