/*
 * Keeps the player's achievement flags and running totals in one lazily created instance. The
 * first call to inst() builds it and reads stats.xml through the game activity. The file is parsed
 * as XML, and each child element of its root either sets a flag or fills a total from its "value"
 * attribute. Changes stay in memory until save() turns the fields back into the same XML and
 * writes the file. The master achievements are never stored; they are worked out from the totals
 * each time they are asked for.
 */
package com.quavevel.android.numbergame;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.util.Util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Stats
{
	private static final String STATS_FILE = "stats.xml";
	public static final int SILLY_NUM = 3125000;
	/**
	 * The single shared instance; it stays null until inst() is first called.
	 */
	private static Stats inst;

	///////
	// acheievements
	private boolean ach_combo5 = false;
	private boolean ach_combo10 = false;
	private boolean ach_combo20 = false;
	private boolean ach_sillySum = false;
		
	///////
	// totals
	private long total_games = 0l;
	private long total_perfects = 0l;
	private long total_matches = 0l;
	private long total_sum = 0l;
	private long total_add = 0l;
	private long total_sub = 0l;
	private long total_mul = 0l;
	private long total_div = 0l;
	
	/**
	 * Private so that instances come only from inst(); building one reads the file straight away.
	 */
	private Stats()
	{
		load();
	}
	
	
	private void load()
	{
		// Any failure here, such as a missing file or bad XML, is swallowed. Fields read before
		// the failure keep their loaded values, and the rest stay at their defaults.
		try
		{
			String str = Game.getActivity().readFile(STATS_FILE);
			Document doc = Util.toDocument(str);
			Node root = doc.getFirstChild();
			NodeList list = root.getChildNodes();
			if(list!=null)
			{
				for(int i=0; i<list.getLength(); i++)
				{
					Node node = list.item(i);
					// An achievement counts as earned just because its element is there, which
					// matches toXML writing it only when true. Names that match nothing are
					// ignored, and if a total appears twice, the later element wins.
					if(node.getNodeName().equals("ach_combo5"))
						this.ach_combo5 = true;
					if(node.getNodeName().equals("ach_combo10"))
						this.ach_combo10 = true;
					if(node.getNodeName().equals("ach_combo20"))
						this.ach_combo20 = true;
					if(node.getNodeName().equals("ach_sillySum"))
						this.ach_sillySum = true;
					if(node.getNodeName().equals("total_games"))
						this.total_games = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_perfects"))
						this.total_perfects = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_matches"))
						this.total_matches = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_sum"))
						this.total_sum = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_add"))
						this.total_add = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_sub"))
						this.total_sub = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_mul"))
						this.total_mul = Util.getAttrAsLong(node, "value");
					if(node.getNodeName().equals("total_div"))
						this.total_div = Util.getAttrAsLong(node, "value");
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
	/**
	 * Write errors are swallowed, so a failed save gives no sign to the caller.
	 */
	public void save()
	{
		try
		{
			String str = this.toXML();
			Game.getActivity().saveFile(STATS_FILE, str);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Builds the XML that load() reads back. Achievements are written only when true, while every
	 * total is always written.
	 */
	private String toXML()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("<Stats>");
		
		// achievements
		if(this.ach_combo5)
			buf.append("<ach_combo5 />");
		if(this.ach_combo10)
			buf.append("<ach_combo10 />");
		if(this.ach_combo20)
			buf.append("<ach_combo20 />");
		if(this.ach_sillySum)
			buf.append("<ach_sillySum />");
		
		// totals
		buf.append("<total_games value=\"" + this.total_games + "\" />");
		buf.append("<total_perfects value=\"" + this.total_perfects + "\" />");
		buf.append("<total_matches value=\"" + this.total_matches + "\" />");
		buf.append("<total_sum value=\"" + this.total_sum + "\" />");
		buf.append("<total_add value=\"" + this.total_add + "\" />");
		buf.append("<total_sub value=\"" + this.total_sub + "\" />");
		buf.append("<total_mul value=\"" + this.total_mul + "\" />");
		buf.append("<total_div value=\"" + this.total_div + "\" />");
		
		// end tag
		buf.append("</Stats>");
		
		// done
		return buf.toString();
	}
	
	/**
	 * Creates the instance and loads the file on the first call; later calls return that same
	 * object.
	 */
	public static Stats inst()
	{
		if(inst==null)
		{
			inst = new Stats();
		}
		return inst;
	}
	
	/**
	 * Resets memory only; the file keeps its old contents until save() is called.
	 */
	public void clear()
	{
		this.ach_combo5 = false;
		this.ach_combo10 = false;
		this.ach_combo20 = false;
		this.ach_sillySum = false;
		this.total_games = 0l;
		this.total_perfects = 0l;
		this.total_matches = 0l;
		this.total_sum = 0l;
		this.total_add = 0l;
		this.total_sub = 0l;
		this.total_mul = 0l;
		this.total_div = 0l;
	}
	
	public boolean isAch_combo5() {
		return ach_combo5;
	}


	/**
	 * Returns true only when the stored flag actually changed. Setting a false flag to true
	 * returns true, and setting it to true again returns false.
	 */
	public boolean setAch_combo5(boolean ach_combo5) {
		boolean result = this.ach_combo5;
		this.ach_combo5 = ach_combo5;
		return result != ach_combo5;
	}


	public boolean isAch_combo10() {
		return ach_combo10;
	}


	public boolean setAch_combo10(boolean ach_combo10) {
		boolean result = this.ach_combo10;
		this.ach_combo10 = ach_combo10;
		return result != ach_combo10;
	}


	public boolean isAch_combo20() {
		return ach_combo20;
	}


	public boolean setAch_combo20(boolean ach_combo20) {
		boolean result = this.ach_combo20;
		this.ach_combo20 = ach_combo20;
		return result != ach_combo20;
	}


	public boolean isAch_sillySum() {
		return ach_sillySum;
	}


	public boolean setAch_sillySum(boolean ach_sillySum) {
		boolean result = this.ach_sillySum;
		this.ach_sillySum = ach_sillySum;
		return result != ach_sillySum;
	}
	
	/**
	 * The test is strictly greater than, so 500 perfects is not enough and 501 is.
	 */
	public boolean isAch_perfectMaster()
	{
		return this.total_perfects > 500l;
	}
	
	public boolean isAch_gamesMaster()
	{
		return this.total_games > 1000l;
	}
	
	public boolean isAch_addMaster()
	{
		return this.total_add > 5000l;
	}
	
	public boolean isAch_subMaster()
	{
		return this.total_sub > 5000l;
	}
	
	public boolean isAch_mulMaster()
	{
		return this.total_mul > 5000l;
	}
	
	public boolean isAch_divMaster()
	{
		return this.total_div > 5000l;
	}

	public long getTotal_games() {
		return total_games;
	}

	public void incTotal_games() {
		this.total_games++;
	}
	
	public long getTotal_perfects() {
		return total_perfects;
	}

	public void incTotal_perfects() {
		this.total_perfects++;
	}

	public long getTotal_matches() {
		return total_matches;
	}

	public void incTotal_matches() {
		this.total_matches++;
	}

	public long getTotal_sum() {
		return total_sum;
	}

	/**
	 * Unlike the other counters, which add one, this adds the amount it is given.
	 */
	public void incTotal_sum(long inc) {
		this.total_sum += inc;
	}

	public long getTotal_add() {
		return total_add;
	}

	public void incTotal_add() {
		this.total_add++;
	}

	public long getTotal_sub() {
		return total_sub;
	}

	public void incTotal_sub() {
		this.total_sub++;
	}

	public long getTotal_mul() {
		return total_mul;
	}

	public void incTotal_mul() {
		this.total_mul++;
	}

	public long getTotal_div() {
		return total_div;
	}

	public void incTotal_div() {
		this.total_div++;
	}
	
}
