/*
 * Holds the body of a circle list reply: a list of CircleEntity plus an int count.
 */
package com.mivaro.football.logic.circle.entity.result;

import com.mivaro.football.logic.circle.entity.CircleEntity;

import java.util.List;

public class CircleQueryData {
	public int count;
	
	public List<CircleEntity> list;
}
