package com.mivaro.mobile.im.beep;

import com.mivaro.mobile.im.protocol.IBody;
import com.mivaro.mobile.util.JSONUtils;

/**
 * Request body carrying a sequence and the sender id. Both are fixed at construction, since the
 * accessors below are private.
 */
public class PullMessageIQBody implements IBody {

	private String sequence;

	private String from;

	public PullMessageIQBody(String sequence, String from) {
		this.sequence = sequence;
		this.from = from;
	}
	
	@Override
	public String toJson() {
		return JSONUtils.toJson(this);
	}
	


	/**
	 * @return the sequence
	 */
	private String getSequence() {
		// Private, so code outside this class can neither read nor change the value.
		return sequence;
	}


	/**
	 * @param sequence the sequence to set
	 */
	private void setSequence(String sequence) {
		this.sequence = sequence;
	}


	/**
	 * @return the from
	 */
	private String getFrom() {
		return from;
	}


	/**
	 * @param from the from to set
	 */
	private void setFrom(String from) {
		this.from = from;
	}
	
}
