/*
 * Two message priority levels, each carrying the int that RequestUtils writes into a chat
 * request's level field: low is 1 and high is 2.
 */
package com.mivaro.mobile.imlib.model;

public enum Level {
	low(1),
	high(2);
	
	private int level;
	private Level(int level) {
		this.level = level;
	}
	public int getLevelValue() {
		return this.level;
	}
}
