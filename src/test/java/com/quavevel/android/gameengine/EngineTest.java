/*
 * Robolectric tests for engine pieces. They check that saved-state XML attributes read back what
 * was written and throw on missing or bad values, and they cover button hit testing and enabling,
 * the keyboard's length limit and delete, child insertion order, and a moving text node's motion
 * and removal. Each test builds its nodes directly under a TreeRoot or TreeNode, without an
 * activity.
 */
package com.quavevel.android.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavevel.android.gameengine.game.tree.ButtonNode;
import com.quavevel.android.gameengine.game.tree.KeyboardNode;
import com.quavevel.android.gameengine.game.tree.PhysicalNode;
import com.quavevel.android.gameengine.game.tree.TextMoveNode;
import com.quavevel.android.gameengine.game.tree.TreeNode;
import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.util.GEPoint;
import com.quavevel.android.gameengine.util.GERect;
import com.quavevel.android.gameengine.util.IntRef;
import com.quavevel.android.gameengine.util.Util;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Node;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private static void assertThrows(Callable<?> read) {
		try {
			read.call();
			// fail throws an AssertionError, which is an Error and not an Exception, so the catch
			// below cannot swallow it and the test fails.
			fail("read a value that is not there");
		} catch (Exception expected) {
			// the caller keeps its default
		}
	}

	@Test
	public void xmlAttributesReadBackWhatWasWrittenAndBadOnesThrow() throws Exception {
		// The element is left open so each writeXMLAttr appends its pair inside it, and the
		// closing /> is added just before parsing.
		StringBuffer sb = new StringBuffer("<n");
		// Quotes, ampersand and angle brackets must be escaped for the text to parse, and the
		// first assertion shows the parser restores them.
		Util.writeXMLAttr(sb, "name", "A \"B\" & <C>");
		Util.writeXMLAttr(sb, "int", 42);
		// This value is larger than an int can hold, so it exercises the long reader separately
		// from the int one.
		Util.writeXMLAttr(sb, "long", 5000000000L);
		Util.writeXMLAttr(sb, "float", 1.5f);
		Util.writeXMLAttr(sb, "bool", true);
		Util.writeXMLAttr(sb, "point", new GEPoint(1.5f, -2));
		Util.writeXMLAttr(sb, "rect", new GERect(1, 2, 3, 4));
		Util.writeXMLAttr(sb, "ref", new IntRef(7));
		// A null value writes nothing, so getAttr returns null for this name.
		Util.writeXMLAttr(sb, "none", null);
		Node n = Util.toDocument(sb.append("/>").toString()).getDocumentElement();

		assertEquals("A \"B\" & <C>", Util.getAttr(n, "name"));
		assertEquals(42, Util.getAttrAsInt(n, "int"));
		assertEquals(5000000000L, Util.getAttrAsLong(n, "long"));
		assertEquals(1.5f, Util.getAttrAsFloat(n, "float"), 0);
		assertTrue(Util.getAttrAsBool(n, "bool"));
		assertTrue(new GEPoint(1.5f, -2).equalsLocation(Util.getAttrAsGEPoint(n, "point")));
		assertEquals("1.0,2.0,3.0,4.0", Util.getAttrAsGERect(n, "rect").toString());
		assertEquals(7, Util.getAttrAsIntRef(n, "ref").intValue());
		assertNull(Util.getAttr(n, "none"));

		// A missing attribute gives null, which Integer.parseInt rejects with an exception.
		assertThrows(() -> Util.getAttrAsInt(n, "none"));
		// Text that is not a number throws too.
		assertThrows(() -> Util.getAttrAsLong(n, "name"));
		assertThrows(() -> Util.getAttrAsFloat(n, "none"));
		assertThrows(() -> Util.getAttrAsBool(n, "none"));
		// Only the exact words true and false are accepted, whereas Boolean.parseBoolean alone
		// would read any other text as false.
		assertThrows(() -> Util.getAttrAsBool(n, "name"));
		assertThrows(() -> Util.getAttrAsGEPoint(n, "none"));
		assertThrows(() -> Util.getAttrAsGERect(n, "point"));
	}

	/**
	 * Counts presses from every button made by button(). JUnit creates a fresh instance for each
	 * test, so the count starts at 0 every time.
	 */
	private int presses = 0;

	private ButtonNode button(float x) {
		ButtonNode b = new ButtonNode(new GEPoint(x, 0), "B", 0xff000000, 0xffffffff, 14, 40);
		b.addActionListener(e -> presses++);
		return b;
	}

	@Test
	public void onlyAShownEnabledButtonTakesAPress() {
		TreeRoot root = new TreeRoot();
		PhysicalNode group = new PhysicalNode();
		ButtonNode b = button(0);
		group.addChild(b);
		root.addChild(group);
		GEPoint inside = new GEPoint(10, 0);

		// With the button at x 0, x 10 hits it and x 50 does not. The hit is found through the
		// group that has no point, so the search reaches nested children.
		assertSame(b, root.getChildNodeAt(inside));
		assertNull(root.getChildNodeAt(new GEPoint(50, 0)));
		b.setDisplay(false);
		assertNull("hidden", root.getChildNodeAt(inside));
		b.setDisplay(true);

		// A disabled button ignores a selection: its listener is not called and no feedback is
		// set.
		b.setEnabled(false);
		b.onSelected(null);
		assertEquals(0, presses);
		assertFalse(b.isFeedback());
		b.setEnabled(true);
		b.onSelected(null);
		assertEquals(1, presses);
		assertTrue(b.isFeedback());
	}

	/**
	 * Selects each button child whose text equals the key label, as a touch would.
	 */
	private static void type(KeyboardNode keyboard, String key) {
		for (TreeNode child : keyboard.getChildren())
			if (child instanceof ButtonNode && child.toString().equals(key))
				((ButtonNode)child).onSelected(null);
	}

	@Test
	public void theKeyboardStopsAtItsLengthAndDeletes() {
		KeyboardNode keyboard = new KeyboardNode(new GEPoint(-95, 5), 3);
		// With a length of 3, the fourth key Z is dropped, and SPACE types a blank.
		for (String key : new String[] {"A", "SPACE", "-", "Z"})
			type(keyboard, key);
		assertEquals("A -", keyboard.getText());
		// Four deletes on three characters also checks that deleting from empty text leaves it
		// empty.
		for (int i = 0; i < 4; i++)
			type(keyboard, "DEL");
		assertEquals("", keyboard.getText());
	}

	@Test
	public void aChildAddedLastGoesBeforeTheLastOneOrAloneIntoAnEmptyNode() {
		TreeNode node = new TreeNode();
		TreeNode first = new TreeNode();
		TreeNode second = new TreeNode();
		// The first child goes alone into the empty node, and the second goes before it, so the
		// order is second, then first.
		node.addChildLast(first);
		node.addChildLast(second);
		assertSame(second, node.getChildren().get(0));
		assertSame(first, node.getChildren().get(1));
		assertSame(node, first.getParent());
	}

	@Test
	public void movingTextMovesEachTickUntilItIsRemoved() {
		TreeRoot root = new TreeRoot();
		// The step is (1,-1) for 3 ticks. After two ticks the point is (2,-2) with one tick left,
		// and the third tick exhausts the node so the root drops it.
		TextMoveNode text = new TextMoveNode(new GEPoint(0, 0), "+20s", 0xffffffff, 18, 1, -1, 3);
		root.addChild(text);
		root.tick(root.getChildren());
		root.tick(root.getChildren());
		assertEquals(2, text.getPoint().getX(), 0);
		assertEquals(-2, text.getPoint().getY(), 0);
		assertEquals(1, text.timeToExausted());
		root.tick(root.getChildren());
		assertTrue(root.getChildren().isEmpty());
	}
}
