/*
 * Builds a full-screen error page as a tree root, showing a title and the given message, then
 * extra lines chosen by the exception. A SaveGameException of type OLD_FILE or INVALID_FILE gets
 * three lines of explanation. Any other exception gets its class, message, cause and up to five
 * stack frames. Every variant ends with an Exit button that returns to the title root.
 */
package com.quavevel.android.gameengine.game;

import com.quavevel.android.gameengine.Game;
import com.quavevel.android.gameengine.game.exception.SaveGameException;
import com.quavevel.android.gameengine.game.rend.BgSimpleRenderer;
import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.TextNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.BasicInteract;
import com.quavevel.android.gameengine.util.ButtonEvent;
import com.quavevel.android.gameengine.util.ButtonListener;
import com.quavevel.android.gameengine.util.GEPoint;

public class ErrorRoot extends TreeRoot {

	public ErrorRoot(String err) {
		// Passing null skips all exception details, leaving only the title, the message and the
		// button.
		this(err, null);
	}
	
	public ErrorRoot(String err, Exception e) {
		setInteract(new BasicInteract(this));
		setBgRendable(new BgSimpleRenderer());
		
		GEPoint errTitPt = new GEPoint(-100,-88);
		TextNode errTit = new TextNode(errTitPt, "Error", 0xFFFFFFFF,11);
		addChild(errTit);
		
		GEPoint errMsgPt = new GEPoint(-100,-70);
		TextNode lb = new TextNode(errMsgPt, err,0xFFff1111,8);
		addChild(lb);

		if (e != null) {
			// A SaveGameException of any other type adds no lines.
			if (e instanceof SaveGameException) {
				SaveGameException sge = (SaveGameException)e;
				if (sge.getType() == SaveGameException.Type.OLD_FILE) {
					GEPoint ePt = new GEPoint(-100,-50);
					TextNode l0 = new TextNode(ePt, "Game data is from an older version, and is not",0xFFeeeeee,8);
					addChild(l0);
					
					ePt = new GEPoint(-100,-36);
					l0 = new TextNode(ePt, "compatible. Please start your game again.",0xFFeeeeee,8);
					addChild(l0);
					
					ePt = new GEPoint(-100,-22);
					l0 = new TextNode(ePt, "Sorry for the inconvenience.",0xFFeeeeee,8);
					addChild(l0);
				}
				else if (sge.getType() == SaveGameException.Type.INVALID_FILE) {
					GEPoint ePt = new GEPoint(-100,-50);
					TextNode l0 = new TextNode(ePt, "Game data failed a validity check.",0xFFeeeeee,8);
					addChild(l0);
					ePt = new GEPoint(-100,-36);
					l0 = new TextNode(ePt, "If you believe you have not tampered with the save ",0xFFeeeeee,8);
					addChild(l0);
					ePt = new GEPoint(-100,-22);
					l0 = new TextNode(ePt, "game file, please contact the developer.",0xFFeeeeee,8);
					addChild(l0);
				}
			}
			else {
				GEPoint ePt = new GEPoint(-100,-60);
				TextNode l0 = new TextNode(ePt, "Please contact the developer with the following:",0xFFff1111,8);
				addChild(l0);
	
				String m = e.getMessage();
				String t = "";
				String c = "";
				try {
					// Class.toString() yields "class " followed by the fully qualified name.
					t = e.getClass().toString();
				}
				catch (Exception e2) {
				}
				try {
					// getCause() may return null; the call then throws, and the catch keeps c as
					// an empty string.
					c = e.getCause().toString();
				}
				catch (Exception e2) {
				}
	
				ePt = new GEPoint(-100,-40);
				TextNode exLabel = new TextNode(ePt, "Exception:",0xFFff1111,8);
				addChild(exLabel);
				ePt = new GEPoint(-100,-30);
				TextNode exMes = new TextNode(ePt, t,0xFFFFFFFF,7);
				addChild(exMes);
				
				ePt = new GEPoint(-100,-15);
				TextNode mesLabel = new TextNode(ePt, "Message:",0xFFff1111,8);
				addChild(mesLabel);
				ePt = new GEPoint(-100,-5);
				TextNode mesMes = new TextNode(ePt, m,0xFFFFFFFF,7);
				addChild(mesMes);
				
				ePt = new GEPoint(-100,10);
				TextNode causeLabel = new TextNode(ePt, "Cause:",0xFFff1111,8);
				addChild(causeLabel);
				ePt = new GEPoint(-100,20);
				TextNode causeMes = new TextNode(ePt, c,0xFFFFFFFF,7);
				addChild(causeMes);
	
				StackTraceElement[] s = e.getStackTrace();
				if (s != null) {
					ePt = new GEPoint(-100,35);
					TextNode traceLabel = new TextNode(ePt, "Trace:",0xFFff1111,8);
					addChild(traceLabel);
					// At most five frames are shown, 10 units apart from y 45, so the last sits at
					// 85, above the Exit button at 128.
					for (int i=0; i<s.length && i<5; i++) {
						String c2 = "class";
						String m2 = "method";
						String p = s[i].getClassName();
						try {
							// With no dot, lastIndexOf gives -1, so +1 keeps the whole name;
							// otherwise "com.a.Foo" becomes "Foo".
							c2 = p.substring(p.lastIndexOf(".")+1);
						}
						catch (Exception e3) {
						}
						try {
							m2 = s[i].getMethodName();
						}
						catch (Exception e3) {
						}
						int l = 0;
						try {
							// getLineNumber() returns a negative number when the line is unknown,
							// and that value is shown as is.
							l = s[i].getLineNumber();
						}
						catch (Exception e3) {
						}
			
						ePt = new GEPoint(-100,45+i*10);
						String str = c2+'.'+m2+':'+l;
						TextNode lab = new TextNode(ePt, str,0xFFFFFFFF,7);
						addChild(lab);
					}
				}
	
			}
		}
		
		GEPoint backPt = new GEPoint(-100,128);
		ButtonNode title = new ButtonNode(backPt,"Exit",0xFFFFFFFF,14,92);
		title.addActionListener(new ExitListener());
		addChild(title);
	}
	
	class ExitListener implements ButtonListener {
		@Override
		public void onPress(ButtonEvent button) {
			Game.inst().setTitleRoot();
		}
	}
}
