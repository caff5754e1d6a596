/*
 * Declares a node type that accepts an INodeVisitor, as in the visitor pattern.
 */
package com.mivaro.visitors;

public interface INode
{
    public abstract void accept(INodeVisitor visitor);
}
