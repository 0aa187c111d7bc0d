/*
 * Checks Solver's answers by re-parsing each result's formula with a small recursive evaluator
 * that uses up the given numbers as it reads them. The test fails if the formula's value differs
 * from bestValue, or if it uses a number that was not given or uses one too often.
 */
package com.quavevel.android.numbergame;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SolverTest {

	/**
	 * The value of a bracketed formula such as ((100+75)x3), checking that it uses only the given
	 * numbers, each at most once.
	 */
	static int eval(String form, int[] nums) {
		List<Integer> left = new ArrayList<Integer>();
		for (int n : nums)
			left.add(n);
		// A one-element array, so every recursive call reads and moves the same shared position.
		int[] pos = {0};
		return eval(form, pos, left);
	}

	private static int eval(String form, int[] pos, List<Integer> left) {
		// Anything but '(' starts a number, whose digits are read up to the next non-digit; in
		// "100+75" this stops at '+'.
		if (form.charAt(pos[0]) != '(') {
			int start = pos[0];
			while (pos[0] < form.length() && Character.isDigit(form.charAt(pos[0])))
				pos[0]++;
			Integer n = Integer.valueOf(form.substring(start, pos[0]));
			// Removing by Integer value, not by int index, drops one copy, so a number given once
			// fails on its second use.
			if (!left.remove(n))
				throw new AssertionError(n + " is not left to use in " + form);
			return n;
		}
		// Skips '(', then reads operand, operator, operand, and skips ')': ((100+75)x3) gives 175,
		// then 525.
		pos[0]++;
		int a = eval(form, pos, left);
		char op = form.charAt(pos[0]++);
		int b = eval(form, pos, left);
		pos[0]++;
		switch (op) {
		case '+': return a + b;
		case '-': return a - b;
		case 'x': return a * b;
		default:
			// Any operator other than +, - and x is taken as division, which must leave no
			// remainder.
			assertEquals("whole division", 0, a % b);
			return a / b;
		}
	}

	private static Solver.Result solve(int target, int... nums) {
		Solver.Result r = new Solver(nums, target, null).calc(nums, target);
		assertEquals(r.bestValue, eval(r.bestForm, nums));
		return r;
	}

	@Test
	public void findsAnExactAnswerWhenThereIsOne() {
		assertEquals(952, solve(952, 25, 50, 75, 100, 3, 6).bestValue);
		assertEquals(21, solve(21, 1, 2, 3, 4, 5, 6).bestValue);
	}

	@Test
	public void otherwiseFindsTheClosest() {
		// (1+1+1)x(1+1+1) = 9 is the expected best for six ones.
		assertEquals(9, solve(100, 1, 1, 1, 1, 1, 1).bestValue);
		assertEquals(64, solve(997, 2, 2, 2, 2, 2, 2).bestValue);
	}

	@Test
	public void aStoppedSearchPostsNothing() {
		Solver solver = new Solver(new int[] {100, 75, 50, 25, 6, 3}, 999, null);
		solver.run = false;
		solver.run();
		Solver.Result r = solver.calc(solver.nums, solver.target);
		assertEquals("", r.bestForm);
		assertEquals(0, r.bestValue);
	}
}
