/*
 * A parsing exception whose message is always the fixed text "Not implemented."
 */
package com.mivaro.loader.awd.exceptions;

import org.rajawali3d.loader.ParsingException;

public class NotImplementedParsingException extends ParsingException {

	private static final long serialVersionUID = -7651634138554368677L;

	public NotImplementedParsingException()
	{
		super("Not implemented.");
	}
}
