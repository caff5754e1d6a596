/*
 * A parsing exception that hands the caller's message unchanged to the parent constructor.
 */
package com.mivaro.loader.awd.exceptions;

import org.rajawali3d.loader.ParsingException;

public class NotParsableException extends ParsingException {

	private static final long serialVersionUID = -7992755185369786759L;

	public NotParsableException(String message) {
		super(message);
	}

}
