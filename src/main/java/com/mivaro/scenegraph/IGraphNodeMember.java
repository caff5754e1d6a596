/*
 * Contract for objects held by a Rajawali scene graph node, exposing that node, whether they are
 * in a graph, their transformed bounding volume and scene position.
 */
package com.mivaro.scenegraph;

import org.rajawali3d.bounds.IBoundingVolume;
import org.rajawali3d.scenegraph.IGraphNode;
import org.rajawali3d.math.vector.Vector3;

public interface IGraphNodeMember {
    IGraphNode getGraphNode();

    void setGraphNode(IGraphNode node, boolean updateRecursively);

    boolean isInGraph();

    IBoundingVolume getTransformedBoundingVolume();

    Vector3 getScenePosition();
}
