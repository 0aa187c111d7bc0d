package com.quavevel.android.numbergame;

import com.quavevel.android.gameengine.game.tree.TreeRoot;
import com.quavevel.android.gameengine.user.DifferedEvent;
import com.quavevel.android.numbergame.user.GameInteract;

/**
 * Runs one search off the caller's thread and posts the best formula found back to the game root
 * when it finishes.
 */
public class Solver implements Runnable
{
    
int[] nums;
int target;
TreeRoot root;

/**
 * Clearing this stops the search at its next loop pass and suppresses the posted event. calc then
 * returns the best found so far.
 */
public volatile boolean run = true;

public Solver(int[] in_nums, int in_target, TreeRoot in_root)
{
	// store the nums and target, and the root that asked, which may not be the game's root yet
	this.nums = in_nums;
	this.target = in_target;
	this.root = in_root;
}

public void run()
{
	// calc the answer
    Result result = calc(nums, target);

    // if we are still running, notify our main with a differed event
    if(this.run)
    {
        // Posted only when the search was not stopped.
        DifferedEvent diffEvent = new DifferedEvent(GameInteract.DIFEV_GEN_RESULT, result);
        root.addDifferedEvent(diffEvent);
    }
}

/**
 * Depth-first search over pairs of values and the four operators. It expects at least six numbers
 * and uses only the first six. Level p keeps its 6-p live values in sorted[], starting at slot
 * (42-(6-p)(7-p))/2: 0, 6, 11, 15, 18, 20, so 21 slots in all.
 */
public Result calc(int[] in_nums, int in_target)
{
	// holds the source nums ordered from largest to smallest, followed by the intermediate results of each level
	int[] sorted = new int[] {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
	
	// stores the rank of that num. if rank[] is 4, 3, 5, ... nums[0] is the 4th pos in sorted[] 
	int[] rank = new int[] {0,0,0,0,0,0};
	
	// holds the formulas higher up in the path
	String[] forms = new String[] {"","","","","","","","","","","","","","","","","","","","",""};
	
	// which nums are being evaled?
	int[] num1 = new int[] {0,0,0,0,0,0};
	int[] num2 = new int[] {0,0,0,0,0,0};
	
	// which op is being evaluated?
	int[] opID = new int[] {0,0,0,0,0,0};
	
	// holds the operator strings
	String[] opStrs = new String[] {"+", "-", "x", "/"};
	
	// which path is being evaluated?
	int pathID = 0;
	
	// loop state
	// 0 = advance the counters
	// 1 = evaluate the current op
	// 2 = done
	int state = 0;

	int i, k;
	int limit;
	
	boolean inserted;
	
	// all temp vars
	String form;
	int opResult = 0;
	
	// find the sort order of in_nums
	for(i=0; i<6; i++)
	{
		// clear the rank list
		rank[i] = 0; 
	
		// calculate the rank for this slot
		for(k=0; k<6; k++)
		{
			// Ties are broken by index, so the six ranks are distinct and 0 is the largest. E.g.
			// {25,50,75,100,3,6} gives rank {3,2,1,0,5,4} and sorted {100,75,50,25,6,3}.
			if(in_nums[i] < in_nums[k] ||
					(in_nums[i] == in_nums[k] && i < k))
				{
				rank[i]++;
				}
		}
        
		// insert our value in the sort list, using our rank as our pos
        sorted[rank[i]] = in_nums[i];
        
        // pass forth the formula for this level
        forms[rank[i]] = Integer.toString(sorted[rank[i]]);
	}	
	
	// start the tree search for a solution
	num1[pathID] = 0;
	num2[pathID] = num1[pathID] + 1;
	opID[pathID] = 0;

	// stores the best result at any given point, so long as we havent found the result
	String bestForm = "";
	// Starting at 0 means a result is taken only if it is strictly closer to the target than 0 is.
	// With a target of 0 nothing qualifies, so an empty form is returned.
	int bestNum = 0;
	
	// tracking vars
	int lastDiff;
	int newDiff;
	
	// can we still keep running
	while(state < 2 && run == true)
	{
		
		// what state are we in?
		if(num1[0] >= 5)
			state = 2;
		else
		{
			// end of the slots used by this level
			limit = (42 - ((6-(pathID+1)) * (7-(pathID+1)))) >> 1;

			// second num ran off the end: move on to the next first num
			if(num2[pathID] >= limit)
			{
				// limit is one past the last slot of this level, e.g. 6 for level 0.
				num1[pathID]++;
				num2[pathID] = num1[pathID] + 1;
				opID[pathID] = 0;
				state = 0;
			}
			else
				state = 1;

			// this level is used up: go back up a level and try its next op
			if(num1[pathID]+1 >= limit || pathID > 4)
			{
				// Level 0 exhausted means every path has been tried.
				if(num1[0] >= 5)
					state = 2;
				else
				{
					// Backtrack: the parent retries the same pair with its next operator. The
					// child level's slots get rewritten on the next insert.
					pathID--;
					opID[pathID]++;
					state = 0;
				}
			}
		}
		
		
		// skip ops that are not worth evaluating
		if(state == 1)
		{
			// Each level is kept in descending order, so sorted[num1] >= sorted[num2]. Subtraction
			// is therefore skipped only when it gives zero, division when it is inexact, and x or
			// / by 1 because they repeat the left value.
			if((opID[pathID] == 1 && (sorted[num1[pathID]] <= sorted[num2[pathID]])) || // skip sub if its going to result in zero or negative
					(opID[pathID] == 2 && (sorted[num2[pathID]] <= 1)) || // skip mul if its going to result in a repeat of the last 
					(opID[pathID] == 3 && (sorted[num1[pathID]] % sorted[num2[pathID]] > 0 || sorted[num2[pathID]] <= 1))) // skip divide if its non-integer or a repeat of the last
			{
				opID[pathID]++;
				state = 0;
			}
			
			// end of the line for this path?
			if(opID[pathID] >= 4)
			{
				// harden up and increment the second num
				num2[pathID]++;
				// Operators are tried in order + - x /. After / the next partner is taken.
				opID[pathID] = 0;
				state = 0;
			}
		}
			
		// state inline: calculate an answer and figure out where to stick it up the tree
		if(state == 1)
		{

			// build the formula string
			form = new StringBuffer().append('(').append(forms[num1[pathID]]).append(opStrs[opID[pathID]]).append(forms[num2[pathID]]).append(')').toString();
			
			// calculate a value
			if(opID[pathID] == 0)
				opResult = sorted[num1[pathID]] + sorted[num2[pathID]];
			if(opID[pathID] == 1)
				opResult = sorted[num1[pathID]] - sorted[num2[pathID]];
			if(opID[pathID] == 2)
				opResult = sorted[num1[pathID]] * sorted[num2[pathID]];
			if(opID[pathID] == 3)
				opResult = sorted[num1[pathID]] / sorted[num2[pathID]];
			
			// we have the result and we know that it is better than nothing,but is it the best?
            // is the distances closer to the target or the best so far, is this solution farther
            // from the target, but in the opposite direction of us and the target
            lastDiff = in_target - opResult;
            // newDiff is target-best. The test below holds exactly when
            // |lastDiff| < |newDiff|, so only a strictly closer result replaces the best and ties
            // keep the earlier one.
            newDiff = in_target - bestNum;

            // keep it if it beats the best so far, and bust out of the tree if it hits the target
            if((lastDiff < newDiff && bestNum - in_target < lastDiff) || (newDiff < lastDiff && lastDiff < bestNum - in_target))
            {
                // An exact hit ends the search at once.
                if(opResult==in_target)
                {
                	state = 2;
                    bestNum = opResult;
                    bestForm = form;
                }
                else
                {
                	state = 1;
                    bestNum = opResult;
                    bestForm = form;
                }
            }

            // not Done?
            if(state < 2)
            {
            	// insert the formula into the slot
	            k = (42 - ((6 - pathID) * (7 - pathID))) >> 1;

	            // first slot of the next level
	            inserted = false;
	            // Here limit is the first slot of the next level, which is also one past the end
	            // of the current one.
	            limit = pathID+1;
	            limit = (42 - ((6-limit) * (7-limit))) >> 1;
	
	            // slide everything up by one and insert this formula
	            for(i=limit; i<(42 - ((6 - (pathID+2)) * (7 - (pathID+2)))) >> 1; i++)
	            {
	                // skip over our string that got opped
	                if(k==num1[pathID])
	                    k++;
	                // k walks the current level, skipping the two slots just combined.
	                if(k==num2[pathID])
	                    k++;
	
	                // insert the op string
	                if(inserted==false && 
	                        (sorted[k] <= opResult ||
	                        limit <= k))
	                {
	                	// The result goes before the first remaining value not larger than it, or
	                	// last once k reaches the end of the level, so the next level stays
	                	// descending. E.g. {100,75,50,25,6,3} with 100+75 gives {175,50,25,6,3}.
	                	sorted[i] = opResult;
	                    forms[i] = form;
	                    inserted = true;
	                }
	                else
	                {
	                    // pull everything up by one
	                	sorted[i] = sorted[k];
	                    forms[i] = forms[k];

	                    k++;
	                }
	            }				
	
	            // go down a level and reset counters
	            pathID++;
	            // Child pairs start from the new level's first slot.
	            num1[pathID] = limit;
	            num2[pathID] = num1[pathID] + 1;
	            opID[pathID] = 0;

	            state = 0;
            }
		}
	}
	
    Result result = new Result();
    result.bestForm = bestForm;
    result.bestValue = bestNum;
    return result;
}

/**
 * Holds the value and its fully bracketed formula, e.g. "(100+75)". If nothing got closer than 0,
 * bestForm is empty and bestValue is 0.
 */
public class Result
{
    public int bestValue;
    public String bestForm;
}
}
