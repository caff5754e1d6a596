package com.mivaro.scenegraph;

import com.mivaro.bounds.IBoundingVolume;
import com.mivaro.math.vector.Vector3;

/**
 * Implemented by objects that can be attached to an IGraphNode.
 */
public interface IGraphNodeMember {
    IGraphNode getGraphNode();

    void setGraphNode(IGraphNode node, boolean updateRecursively);

    boolean isInGraph();

    IBoundingVolume getTransformedBoundingVolume();

    Vector3 getScenePosition();
}
