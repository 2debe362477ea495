package com.valvavo.ucarselfdrive.bean;

/**
 * A short-rent pick-up/return node of a city.
 */
public class NodeBeanForLong {
    private String nodeId;
    private String nodeName;

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    /** The node as the node picker's NodeBean. */
    public NodeBean conventToPartSetNoteBean() {
        NodeBean node = new NodeBean();
        node.setId(nodeId);
        node.setPartsetName(nodeName);
        return node;
    }
}
