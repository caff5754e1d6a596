/*
 * Reads and writes group membership rows in the "groupmember" table through GroupMemberDao, keyed
 * by session id and contact id. getGroupMemberDetails builds on getGroupMemberIds, turning the
 * member ids into an IN list that ContactDao runs against the contact table. The two write methods
 * are synchronized on the shared instance. clear resets the DAO and drops the singleton, so the
 * next getInstance builds a new one.
 */
package com.mivaro.mobile.im.control;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.mivaro.mobile.im.database.ContactDao;
import com.mivaro.mobile.im.database.GroupMemberDao;
import com.mivaro.mobile.im.database.entity.DeleteObject;
import com.mivaro.mobile.im.database.entity.InsertObject;
import com.mivaro.mobile.im.database.entity.QueryObject;
import com.mivaro.mobile.im.entity.Contact;
import com.mivaro.mobile.im.entity.GroupMember;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:群成员信息控制器 <br>
 */
public class GroupMemberController {

	public static final String TAG = "GroupMemberController";

	private static GroupMemberController instance;

	private GroupMemberController() {
	}

	/**
	 * 单例
	 *
	 * @return
	 */
	public synchronized static GroupMemberController getInstance() {
		// Lazy creation under the class lock; after clear has run, the next call makes a fresh
		// instance.
		if (instance == null) {
			instance = new GroupMemberController();
		}
		return instance;
	}

	/**
	 * 获取群成员在联系人中的详细信息列表
	 *
	 * @param sessionId
	 * @return 联系人列表
	 */
	public List<Contact> getGroupMemberDetails(String sessionId) {
		List<Contact> contacts = null;
		// With no members the id list is empty, so ids below stays an empty string.
		List<String> contactIds = getGroupMemberIds(sessionId);
		StringBuilder sBuilder = new StringBuilder();
		// The ids are quoted as SQL literals, joined with commas and the trailing comma is removed,
		// e.g. ["12","7"] gives "'12','7'".
		for(String id:contactIds) {
			sBuilder.append(DatabaseUtils.sqlEscapeString(id)+",");
		}
		String ids = "";
		if(sBuilder.length()>0) {
			ids = sBuilder.deleteCharAt(sBuilder.length()-1).toString();
		}

		String sql = "SELECT * FROM " + "contact" + " WHERE "
				+ "id" + " IN(" + ids + ")";
		contacts = ContactDao.getInstance().queryList(sql, null);
		return contacts;
	}

	/**
	 * 获取群成员ID列表
	 *
	 * @param sessionId
	 * @return
	 */
	public List<String> getGroupMemberIds(String sessionId) {
		// Only the contactId column is selected, so column 0 of each row is the id. A null cursor
		// yields an empty list rather than null.
		List<String> groupContactIds = new ArrayList<String>();
		Cursor cursor = null;
		QueryObject queryObject = new QueryObject("groupmember",
				new String[]{"contactId"},
				"sessionId"+"=?",
				new String[]{sessionId});
		cursor = GroupMemberDao.getInstance().queryCursor(queryObject);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				groupContactIds.add(cursor.getString(0));
			}
			cursor.close();
		}
		return groupContactIds;
	}

	/**
	 * 根据群ID获取群用户信息
	 * @param sessionId
	 * @return
	 */
	public List<GroupMember> getGroupMembers(String sessionId) {
		String selection = "sessionId"+"=?";
		String[] selectionArgs = new String[]{sessionId};
		// No table is named in this QueryObject form; GroupMemberDao supplies it.
		QueryObject queryObject = new QueryObject(selection, selectionArgs);
		return GroupMemberDao.getInstance().queryList(queryObject);
	}

	/**
	 * 获取群成员信息
	 *
	 * @param sessionId
	 * @param contactId
	 * @return
	 */
	public GroupMember getGroupMember(String sessionId, String contactId) {
		String selection = "sessionId"+"=? AND "+"contactId"+"=?";
		String[] selectionArgs = new String[]{sessionId,contactId};
		QueryObject queryObject = new QueryObject(selection, selectionArgs);
		// Returns the DAO's single-row result for this session and contact pair.
		return GroupMemberDao.getInstance().query(queryObject);
	}

	/**
	 * 删除成员信息
	 *
	 * @param sessionId
	 * @param contactId
	 * @return 成功为<code>true</code> 失败为<code>false</code>
	 */
	public synchronized boolean delete(String sessionId, String contactId) {
		boolean result = false;
		DeleteObject deleteObject = new DeleteObject("groupmember",
				"sessionId"+"=? AND "+"contactId"+"=?",
				new String[]{sessionId,contactId});
		long status = GroupMemberDao.getInstance().delete(deleteObject);
		// Reports true only when at least one row was removed, so deleting a pair that is not
		// stored returns false.
		if (status > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 保存群成员信息
	 *
	 * @param groupMember
	 * @return 成功为<code>true</code> 失败为<code>false</code>
	 */
	public synchronized boolean save(GroupMember groupMember) {
		boolean result = false;
		InsertObject insertObject = new InsertObject("groupmember",
				GroupMemberDao.toValues(groupMember));
		long status = GroupMemberDao.getInstance().insert(insertObject);
		// Success requires a positive status from the DAO insert.
		if (status > 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 清空群成员数据
	 */
	public static void clear() {
		// Static and unsynchronized: it clears the DAO state first, then drops the instance so
		// getInstance creates a new controller.
		GroupMemberDao.clear();
		instance = null;
	}

}
