/*
 * Holds one conversation entry: id, name, avatar path, session type and unread count, plus the id
 * of a linked message. It also keeps per-session flags (top, apns, saved, notice), inviter and
 * owner, visibility, a long stamp and a next marker. All state is plain fields behind getters and
 * setters with no validation or derived values, and toString dumps them as text.
 */
package com.mivaro.mobile.im.entity;

/**
 * Implementing ISession brings its TYPE_, SETTING_, VISIBLE and NEXT constants into scope
 * unqualified.
 */
public class Session extends BaseObject implements ISession{

	/**
	 * Serializable comes from BaseObject; changing this value makes previously serialized Session
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String avatarPath;
	private int type;
	/**
	 * Stored as given; nothing here increments, clamps or resets it.
	 */
	private int unRead;

	private String messageId; // messages对象id
	private int isTop; // 是否置顶
	private int apns; // 是否推送
	private int isSaved; // 保存联系人
	private int isNotice; // 是否接收消息通知
	private String inviter;
	private String owner;
	
	private int visible; //是否显示
    /**
     * A long with no unit fixed here; it is stored and printed unchanged.
     */
    private long stamp;
    private int next;
    
    /**
     * Public and not transient, so it is serialized with the object, yet it has no accessor and
     * toString leaves it out.
     */
    public boolean isChecked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUnRead() {
		return unRead;
	}

	public void setUnRead(int unRead) {
		this.unRead = unRead;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public int getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(int isNotice) {
		this.isNotice = isNotice;
	}

	public int getIsSaved() {
		return isSaved;
	}

	public void setIsSaved(int isSaved) {
		this.isSaved = isSaved;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getInviter() {
		return inviter;
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}

	public int getApns() {
		return apns;
	}

	public void setApns(int apns) {
		this.apns = apns;
	}

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getOwner() {
        return owner;
    }
    /**
     * 
     * @param owner:设置owner字段
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    /**
     * Prints id, name, avatarPath, type, unRead, messageId, isNotice, isSaved, isTop, apns,
     * visible, inviter, owner, stamp and next in that order, with null strings shown as "null".
     * For example, an empty instance starts "Session[id:null,name:null,".
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Session[");
        builder.append("id:").append(id).append(",");
        builder.append("name:").append(name).append(",");
        builder.append("avatarPath:").append(avatarPath).append(",");
        builder.append("type:").append(type).append(",");
        builder.append("unRead:").append(unRead).append(",");
        builder.append("messageId:").append(messageId).append(",");
        builder.append("isNotice:").append(isNotice).append(",");
        builder.append("isSaved:").append(isSaved).append(",");
        builder.append("isTop:").append(isTop).append(", ");
        builder.append("apns:").append(apns).append(", ");
        builder.append("visible:").append(visible).append(",");
        builder.append("inviter:").append(inviter).append(",");
        builder.append("owner:").append(owner).append(",");
        builder.append("stamp:").append(stamp).append(",");
        builder.append("next:").append(next).append("]");
        return builder.toString();
    }

}
