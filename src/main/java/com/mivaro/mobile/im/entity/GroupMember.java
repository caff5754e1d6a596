/*
 * Records one member of a group session: the member's contact id, the session id and the name
 * shown in that group. Identity rests only on contactId, because equals, hashCode and compareTo
 * all read it and ignore the other two fields. Sorting or hashing therefore treats two entries
 * with the same contactId as one member, even across sessions.
 */
package com.mivaro.mobile.im.entity;

public class GroupMember extends BaseObject implements Comparable<GroupMember> {

    private static final long serialVersionUID = 1L;

    /** 用户ID */
    private String contactId;
    /** 会话ID */
    private String sessionId;
    /** 在群组中的名字 */
    private String nameInGroup;

    public GroupMember() {
    }

    public GroupMember(String contactId, String sessionId, String nameInGroup) {
        this.contactId = contactId;
        this.sessionId = sessionId;
        this.nameInGroup = nameInGroup;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getNameInGroup() {
        return nameInGroup;
    }

    public void setNameInGroup(String nameInGroup) {
        this.nameInGroup = nameInGroup;
    }

    /**
     * Compares only contactId, so ("u1","s1","A") equals ("u1","s2","B").
     */
    @Override
    public boolean equals(Object o) {
        GroupMember g = (GroupMember) o;
        return contactId.equals(g.contactId);
    }

    @Override
    public int hashCode() {
        return contactId == null ? 0 : contactId.hashCode();
    }

    /**
     * Orders by String.compareTo on contactId, so "u10" sorts before "u2".
     */
    @Override
    public int compareTo(GroupMember another) {

        return contactId.compareTo(another.contactId);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GroupMember[");
        builder.append("contactId:").append(contactId).append(",");
        builder.append("sessionId:").append(sessionId).append(",");
        builder.append("nameInGroup:").append(nameInGroup).append("]");
        return builder.toString();
    }

}
