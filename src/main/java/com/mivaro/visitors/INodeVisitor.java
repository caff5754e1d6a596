/*
 * Declares a visitor type whose apply method is invoked with an INode.
 */
package com.mivaro.visitors;

public interface INodeVisitor
{
	public abstract void apply(INode node);
}
