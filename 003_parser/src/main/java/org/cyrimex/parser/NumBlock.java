/*
 * Records one NUMBLOCK element: its token, whether it has been used, and the tokens of duplicated
 * value and text entries. Each duplicate entry carries two ids, and the block's used state picks
 * which one applies.
 */
package org.cyrimex.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.Token;

/**
 * Class combining a NUMBLOCK element
 *
 */
public class NumBlock {

	public class DoubleEntry {
		public final int usedId;
		public final int unusedId;
		public final Token token;
		
		public DoubleEntry(int usedId, int unusedId, Token token) {
			this.usedId = usedId;
			this.unusedId = unusedId;
			this.token = token;
		}
		
		/**
		 * Picks the id for the block's state; a value entry gives 185 when the block is used and
		 * 187 otherwise.
		 */
		public int getId(boolean used) {
			if (used) {
				return usedId;
			}
			else {
				return unusedId;
			}
		}
		
		public Token getToken() {
			return token;
		}
	}
	
	private boolean used = false;
	private final Token token;
	private final List<DoubleEntry> doubleEntries = new ArrayList<DoubleEntry>();
	
	
	
	public NumBlock(Token token) {
		this.token = token;
	}
	
	public Token getBlockToken() {
		return token;
	}
	
	public void addDoubleEntryValueToken(Token token) {
		this.doubleEntries.add(new DoubleEntry(185,187,token));
	}
	
	public void addDoubleEntryTextToken(Token token) {
		this.doubleEntries.add(new DoubleEntry(186,188,token));
	}

	public List<DoubleEntry> getDoubleEntries() {
		return doubleEntries;
	}
	
	public boolean isUsed() {
		return used;
	}
	
	/**
	 * A one-way flag; nothing here resets it to false.
	 */
	public void used() {
		this.used = true;
	}
	
}
