/*
 * Keeps a per-account SQLite cache of users, forum topics, invite messages, robots, groups
 * (troops) and group members, one table per kind with every column declared NTEXT. The file name
 * comes from the logged-in user name in shared preferences, so each account gets its own database
 * file. The user, invite, troop, member and robot add methods first insert with
 * replace-on-conflict and call the matching update method when that insert returns -1. List
 * readers walk a cursor only for the key columns and rebuild each row through the single-row
 * getter, where all field mapping happens. Most calls fetch the database from the helper and close
 * it before returning; methods for every table except topics are synchronized on the helper
 * instance, apart from the robot list reader.
 */
package com.evveza.yuepai.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.util.HanziToPinyin;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.bean.CTopic;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.chat.domain.Invite;
import com.evveza.yuepai.chat.domain.Invite.InviteMesageStatus;
import com.evveza.yuepai.chat.domain.Member;
import com.evveza.yuepai.chat.domain.RobotUser;
import com.evveza.yuepai.chat.domain.Troop;
import com.evveza.yuepai.utility.SmartLog;

import java.util.ArrayList;
import java.util.List;

/**
 * As a SQLiteOpenHelper subclass, the platform calls onCreate when the file is first opened
 * without tables and onUpgrade when the stored schema version is lower than DATABASE_VERSON; every
 * other method works on the tables built there.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Static, so it is shared by every instance and set by getUserDatabaseName. Once it holds a
	 * real name it is reused on later calls and not re-read from preferences; only a null value or
	 * one containing DEFAULT_USERNAME triggers a fresh read.
	 */
	public static String DATABASE_NAME;
	/**
	 * Fallback used when preferences hold no user name; any cached file name containing it counts
	 * as provisional, so the next lookup reads the preferences again.
	 */
	public static final String DEFAULT_USERNAME = "default_username";
	/**
	 * Raising this value makes the platform run onUpgrade on the next open, which drops and
	 * rebuilds every table.
	 */
	public static final int DATABASE_VERSON = 1;
	public static final String TABLE_USER = "user";
	public static final String KEY_USER_USERNAME = "username";
	public static final String KEY_USER_ISFRIEND = "isFriend";
	public static final String KEY_USER_ACCOUNTNO = "accountNo";
	public static final String KEY_USER_AVATAR = "avatar";
	public static final String KEY_USER_GENDER = "gender";
	public static final String KEY_USER_PHONENUM = "phoneNum";
	public static final String KEY_USER_PWD = "pwd";
	public static final String KEY_USER_NICKNAME = "nickName";
	public static final String KEY_USER_SIGNATURE = "signature";
	private static final String CONSTANT_SEMICOLON = "'";
	private static final String CONSTANT_DELIMITER = ";";
	private static final String CONSTANT_COMMA = ",";
	public static final String KEY_USER_BIRTHDAY = "birthday";
	public static final String KEY_USER_EMAIL = "email";
	public static final String KEY_USER_IDCARDPHOTO = "idcardPhoto";
	public static final String KEY_USER_CREATETIME = "createTime";
	public static final String KEY_USER_UPDATETIME = "updateTime";
	public static final String KEY_USER_LNG = "lng";
	public static final String KEY_USER_LAT = "lat";
	public static final String KEY_USER_THIRDPARTTYPE = "thirdpartType";
	public static final String KEY_USER_QQUID = "qqUid";
	public static final String KEY_USER_WBUID = "wbUid";
	public static final String KEY_USER_WXUID = "wxUid";
	public static final String KEY_USER_TOKEN = "token";

	public static final String TABLE_TOPIC = "topic";
	public static final String KEY_TOPIC_ID = "id";
	public static final String KEY_TOPIC_TITLE = "title";
	public static final String KEY_TOPIC_CREATER_ID = "creater_id";
	public static final String KEY_TOPIC_CREATER_NAME = "creater_name";
	public static final String KEY_TOPIC_CONTENT = "content";
	public static final String KEY_TOPIC_VIEW_COUNT = "view_count";
	public static final String KEY_TOPIC_REPLY_COUNT = "reply_count";
	public static final String KEY_TOPIC_CREATE_TIME = "create_time";
	public static final String KEY_TOPIC_LAST_REPLY_USER_ID = "last_reply_user_id";
	public static final String KEY_TOPIC_LAST_REPLY_USER_NAME = "last_reply_user_name";
	public static final String KEY_TOPIC_LAST_REPLY_TIME = "last_reply_time";
	public static final String KEY_TOPIC_TOP = "top";
	public static final String KEY_TOPIC_CHOICE = "choice";
	public static final String KEY_TOPIC_PROHIBIT = "prohibit";
	public static final String KEY_TOPIC_ROOTID = "rootId";
	public static final String KEY_TOPIC_ASK = "ask";
	public static final String KEY_TOPIC_PRAISECOUNT = "praiseCount";
	public static final String KEY_TOPIC_STATUS = "status";

	/**
	 * 邀请消息表
	 */
	public static final String TABLE_INVITE = "invite";
	/**
	 * Primary key of the invite table; addInvite writes msg.getId() here and getInviteById reads
	 * it back with getInt.
	 */
	public static final String KEY_INVITE_ID = "_id";
	public static final String KEY_INVITE_USERNAME = "username";
	public static final String KEY_INVITE_NICK = "nick";
	public static final String KEY_INVITE_AVATAR = "avatar";
	public static final String KEY_INVITE_GROUPID = "groupid";
	public static final String KEY_INVITE_GROUPNAME = "groupname";
	public static final String KEY_INVITE_TIME = "time";
	public static final String KEY_INVITE_REASON = "reason";
	public static final String KEY_INVITE_STATUS = "status";
	public static final String KEY_INVITE_ISFROMME = "isFromMe";
	private Context mContext;

	/**
	 * 机器人表
	 */
	public static final String TABLE_ROBOT = "robot";
	public static final String KEY_ROBAT_USERNAME = "username";
	public static final String KEY_ROBAT_NICK = "nick";
	public static final String KEY_ROBAT_AVATAR = "avatar";

	/**
	 * 群组表
	 */
	public static final String TABLE_TROOP = "troop";
	/**
	 * The row key is _id (KEY_TROOP_ID); every troop lookup, update and delete matches on _id,
	 * while group_id is only stored and read back.
	 */
	public static final String KEY_TROOP_GROUP_ID = "group_id";
	public static final String KEY_TROOP_ID = "_id";
	public static final String KEY_TROOP_NAME = "name";
	public static final String KEY_TROOP_AVATAR = "avatar";
	public static final String KEY_TROOP_SIGNATURE = "signature";
	public static final String KEY_TROOP_MEMO = "memo";
	public static final String KEY_TROOP_OWNER = "owner_username";
	public static final String KEY_TROOP_COUNT = "count";
	public static final String KEY_TROOP_ISDISABLED = "isdisabled";

	/**
	 * 群组成员表
	 */
	public static final String TABLE_MEMBER = "troop_member";
	/**
	 * A member row reuses the user column names and adds these three; username together with
	 * troopId is the composite primary key, so one user can have one row in each group.
	 */
	public static final String KEY_MEMBER_TROOPID = "troopId";
	public static final String KEY_MEMBER_TROOPNICK = "troopNick";
	public static final String KEY_MEMBER_FRIENDNICK = "friendNick";

	/**
	 * Set only by the public constructor; an instance built through the protected constructor has
	 * no logger, and addUser, updateUser and getFriends log through this field.
	 */
	SmartLog log;

	/**
	 * Returns the cached file name, or rebuilds it from the "user_name" entry of the "userInfo"
	 * preferences when nothing usable is cached. The preferences come from BaseApp's instance; the
	 * Context argument only supplies the log tag.
	 */
	public static String getUserDatabaseName(Context c) {
		if (DATABASE_NAME == null || DATABASE_NAME.contains(DEFAULT_USERNAME)) {

			DATABASE_NAME = BaseApp.getInstance()
					.getSharedPreferences("userInfo",
							Context.MODE_PRIVATE)
					.getString("user_name", DEFAULT_USERNAME);

			// Example: a stored name u1001 becomes u1001.db and is kept for later calls; with no
			// stored name the result is default_username.db, which still contains
			// DEFAULT_USERNAME, so the next call reads the preferences again.
			DATABASE_NAME = DATABASE_NAME + ".db";
		}
		// Logged at error level on every call, tagged with the caller's class name.
		Log.e(c.getClass().getName() + "\t\tgetUserDatabaseName",
				DATABASE_NAME);
		return DATABASE_NAME;
	}

	/**
	 * Hands the name, factory and version straight to SQLiteOpenHelper; instances made this way
	 * leave log and mContext unset.
	 */
	protected DBHelper(Context context, String dataBaseName,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, dataBaseName, factory, version);
	}

	/**
	 * The file name is resolved before the super constructor runs because the arguments to
	 * this(...) are evaluated first; SQLiteOpenHelper opens the file lazily on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DBHelper(Context context) {
		this(context, getUserDatabaseName(context), null, DATABASE_VERSON);
		log = new SmartLog(context, true);
		mContext = context;
	}

	/**
	 * Projection for topic queries. getTopicById finds each column by name, so the order here does
	 * not matter, but every column it reads must be listed or getColumnIndex finds nothing.
	 */
	String[] topicFields = new String[] { KEY_TOPIC_ID, KEY_TOPIC_TITLE,
			KEY_TOPIC_CREATER_ID, KEY_TOPIC_CREATER_NAME, KEY_TOPIC_CONTENT,
			KEY_TOPIC_VIEW_COUNT, KEY_TOPIC_REPLY_COUNT, KEY_TOPIC_CREATE_TIME,
			KEY_TOPIC_LAST_REPLY_USER_ID, KEY_TOPIC_LAST_REPLY_USER_NAME,
			KEY_TOPIC_LAST_REPLY_TIME, KEY_TOPIC_TOP, KEY_TOPIC_CHOICE,
			KEY_TOPIC_PROHIBIT, KEY_TOPIC_ROOTID, KEY_TOPIC_ASK,
			KEY_TOPIC_PRAISECOUNT, KEY_TOPIC_STATUS };

	/**
	 * Column types are all NTEXT, which SQLite gives TEXT affinity because the type name contains
	 * TEXT, so numbers written through ContentValues are stored as text. "if not exists" lets this
	 * run again from onUpgrade without failing on any table that survived.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql;

		// 创建用户表
		sql = "create table if not exists "
				+ TABLE_USER
				+ " ("
				+ KEY_USER_USERNAME
				+ " NTEXT"
				+ " PRIMARY KEY,"
				+ KEY_USER_ISFRIEND
				+ " NTEXT"
				+ ","
				+ KEY_USER_ACCOUNTNO
				+ " NTEXT"
				+ ","
				+ KEY_USER_AVATAR
				+ " NTEXT"
				+ ","
				+ KEY_USER_GENDER
				+ " NTEXT"
				+ ","
				+ KEY_USER_PHONENUM
				+ " NTEXT"
				+ ","
				+ KEY_USER_PWD
				+ " NTEXT"
				+ ","
				+ KEY_USER_NICKNAME
				+ " NTEXT"
				+ ","
				+ KEY_USER_SIGNATURE
				+ " NTEXT"
				+ ","
				+ KEY_USER_BIRTHDAY
				+ " NTEXT"
				+ ","
				+ KEY_USER_EMAIL
				+ " NTEXT"
				+ ","
				+ KEY_USER_IDCARDPHOTO
				+ " NTEXT"
				+ ","
				+ KEY_USER_CREATETIME
				+ " NTEXT"
				+ ","
				+ KEY_USER_UPDATETIME
				+ " NTEXT"
				+ ","
				+ KEY_USER_LNG
				+ " NTEXT"
				+ ","
				+ KEY_USER_LAT
				+ " NTEXT"
				+ ","
				+ KEY_USER_THIRDPARTTYPE
				+ " NTEXT"
				+ ","
				+ KEY_USER_QQUID
				+ " NTEXT"
				+ ","
				+ KEY_USER_WXUID
				+ " NTEXT"
				+ ","
				+ KEY_USER_WBUID
				+ " NTEXT"
				+ ","
				+ KEY_USER_TOKEN
				+ " NTEXT"
				+ ")";
		// The user table is keyed by username; that key is what addUser's replace-on-conflict
		// insert collides on.
		db.execSQL(sql);

		// 创建帖子表
		sql = "create table if not exists "
				+ TABLE_TOPIC
				+ " ("
				+ KEY_TOPIC_ID
				+ " NTEXT"
				+ " PRIMARY KEY,"
				+ KEY_TOPIC_TITLE
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_CREATER_ID
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_CREATER_NAME
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_CONTENT
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_VIEW_COUNT
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_REPLY_COUNT
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_CREATE_TIME
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_LAST_REPLY_USER_ID
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_LAST_REPLY_USER_NAME
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_LAST_REPLY_TIME
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_TOP
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_CHOICE
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_PROHIBIT
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_ROOTID
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_ASK
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_PRAISECOUNT
				+ " NTEXT"
				+ ","
				+ KEY_TOPIC_STATUS
				+ " NTEXT"
				+ " )";
		// Topics are keyed by id, and addTopic inserts without a conflict clause, so adding an id
		// that already exists returns -1 instead of replacing the row.
		db.execSQL(sql);

		// 创建邀请消息表
		sql = "create table if not exists "
				+ TABLE_INVITE
				+ " ("
				+ KEY_INVITE_ID
				+ " NTEXT"
				+ " PRIMARY KEY,"
				+ KEY_INVITE_USERNAME
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_NICK
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_AVATAR
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_GROUPID
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_GROUPNAME
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_TIME
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_REASON
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_STATUS
				+ " NTEXT"
				+ ","
				+ KEY_INVITE_ISFROMME + " NTEXT" + ")";
		// Invites are keyed by _id, the key addInvite replaces on and updateInvite and delInvite
		// match.
		db.execSQL(sql);

		// 创建机器人表
		sql = "create table if not exists "
				+ TABLE_ROBOT
				+ " ("
				+ KEY_ROBAT_USERNAME
				+ " NTEXT"
				+ " PRIMARY KEY,"
				+ KEY_ROBAT_NICK
				+ " NTEXT"
				+ ","
				+ KEY_ROBAT_AVATAR + " NTEXT" + ")";
		// Robots are keyed by username, which addRobot, updateRobot, delRobot and getRobotById all
		// match on.
		db.execSQL(sql);

		// 创建群组表
		sql = "create table if not exists "
				+ TABLE_TROOP
				+ " ("
				+ KEY_TROOP_ID
				+ " NTEXT"
				+ " PRIMARY KEY,"
				+ KEY_TROOP_GROUP_ID
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_NAME
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_AVATAR
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_SIGNATURE
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_MEMO
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_OWNER
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_COUNT
				+ " NTEXT"
				+ ","
				+ KEY_TROOP_ISDISABLED
				+ " NTEXT"
				+ ")";
		// Troop rows are keyed by _id rather than group_id.
		db.execSQL(sql);

		// 创建群成员表
		sql = "create table if not exists "
				+ TABLE_MEMBER
				+ " ("
				+ KEY_USER_USERNAME
				+ " NTEXT"
				+ ","
				+ KEY_USER_ACCOUNTNO
				+ " NTEXT"
				+ ","
				+ KEY_USER_AVATAR
				+ " NTEXT"
				+ ","
				+ KEY_USER_GENDER
				+ " NTEXT"
				+ ","
				+ KEY_USER_PHONENUM
				+ " NTEXT"
				+ ","
				+ KEY_USER_PWD
				+ " NTEXT"
				+ ","
				+ KEY_USER_NICKNAME
				+ " NTEXT"
				+ ","
				+ KEY_USER_SIGNATURE
				+ " NTEXT"
				+ ","
				+ KEY_USER_BIRTHDAY
				+ " NTEXT"
				+ ","
				+ KEY_USER_EMAIL
				+ " NTEXT"
				+ ","
				+ KEY_USER_IDCARDPHOTO
				+ " NTEXT"
				+ ","
				+ KEY_USER_CREATETIME
				+ " NTEXT"
				+ ","
				+ KEY_USER_UPDATETIME
				+ " NTEXT"
				+ ","
				+ KEY_USER_LNG
				+ " NTEXT"
				+ ","
				+ KEY_USER_LAT
				+ " NTEXT"
				+ ","
				+ KEY_USER_THIRDPARTTYPE
				+ " NTEXT"
				+ ","
				+ KEY_USER_QQUID
				+ " NTEXT"
				+ ","
				+ KEY_USER_WXUID
				+ " NTEXT"
				+ ","
				+ KEY_USER_WBUID
				+ " NTEXT"
				+ ","
				+ KEY_USER_TOKEN
				+ " NTEXT"
				+ ","
				+ KEY_MEMBER_TROOPID
				+ " NTEXT"
				+ ","
				+ KEY_MEMBER_TROOPNICK
				+ " NTEXT"
				+ ","
				+ KEY_MEMBER_FRIENDNICK
				+ " NTEXT"
				+ ",PRIMARY KEY("
				+ KEY_USER_USERNAME + "," + KEY_MEMBER_TROOPID + "))";
		// With the composite key, a replace insert for the same username in another troop adds a
		// new row, while the same username and troopId pair replaces the existing one.
		db.execSQL(sql);
	}

	/**
	 * Both version numbers are ignored: all six tables are dropped and onCreate recreates them
	 * empty, so every cached user, topic, invite, robot, troop and member is lost on an upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists " + TABLE_USER;
		db.execSQL(sql);
		sql = "drop table if exists " + TABLE_TOPIC;
		db.execSQL(sql);
		sql = "drop table if exists " + TABLE_INVITE;
		db.execSQL(sql);
		sql = "drop table if exists " + TABLE_ROBOT;
		db.execSQL(sql);
		sql = "drop table if exists " + TABLE_TROOP;
		db.execSQL(sql);
		sql = "drop table if exists " + TABLE_MEMBER;
		db.execSQL(sql);
		onCreate(db);
	}

	/**
	 * Maps every CTopic getter to its column and inserts without a conflict clause; returns the
	 * new row id, or -1 when the insert fails, for example on a duplicate id.
	 */
	public long addTopic(CTopic topic) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TOPIC_ID, topic.getId());
		values.put(KEY_TOPIC_TITLE, topic.getTitle());
		values.put(KEY_TOPIC_CREATER_ID, topic.getCreaterId());
		values.put(KEY_TOPIC_CREATER_NAME, topic.getCreaterName());
		values.put(KEY_TOPIC_CONTENT, topic.getContent());
		values.put(KEY_TOPIC_VIEW_COUNT, topic.getViewCount());
		values.put(KEY_TOPIC_REPLY_COUNT, topic.getReplyCount());
		values.put(KEY_TOPIC_CREATE_TIME, topic.getCreateTime());
		values.put(KEY_TOPIC_LAST_REPLY_USER_ID, topic.getLastReplyUserId());
		values.put(KEY_TOPIC_LAST_REPLY_USER_NAME,
				topic.getLastReplyUserName());
		values.put(KEY_TOPIC_LAST_REPLY_TIME, topic.getLastReplyTime());
		values.put(KEY_TOPIC_TOP, topic.getTop());
		values.put(KEY_TOPIC_CHOICE, topic.getChoice());
		values.put(KEY_TOPIC_PROHIBIT, topic.getProhibit());
		values.put(KEY_TOPIC_ROOTID, topic.getRootId());
		values.put(KEY_TOPIC_ASK, topic.getAsk());
		values.put(KEY_TOPIC_PRAISECOUNT, topic.getPraiseCount());
		values.put(KEY_TOPIC_STATUS, topic.getStatus());
		Long userId = sdb.insert(TABLE_TOPIC, null, values);
		sdb.close();
		return userId;
	}

	/**
	 * Deletes by id and returns the number of rows removed, 0 when no topic has that id.
	 */
	public int delTopic(String id) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		int rowsNumber = sdb.delete(TABLE_TOPIC, KEY_TOPIC_ID + "=?",
				new String[] { id });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Overwrites every column of the row whose id equals topic.getId(), writing the id back
	 * unchanged; returns the rows changed, 0 when the topic was never added.
	 */
	public int updateTopic(CTopic topic) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TOPIC_ID, topic.getId());
		values.put(KEY_TOPIC_TITLE, topic.getTitle());
		values.put(KEY_TOPIC_CREATER_ID, topic.getCreaterId());
		values.put(KEY_TOPIC_CREATER_NAME, topic.getCreaterName());
		values.put(KEY_TOPIC_CONTENT, topic.getContent());
		values.put(KEY_TOPIC_VIEW_COUNT, topic.getViewCount());
		values.put(KEY_TOPIC_REPLY_COUNT, topic.getReplyCount());
		values.put(KEY_TOPIC_CREATE_TIME, topic.getCreateTime());
		values.put(KEY_TOPIC_LAST_REPLY_USER_ID, topic.getLastReplyUserId());
		values.put(KEY_TOPIC_LAST_REPLY_USER_NAME,
				topic.getLastReplyUserName());
		values.put(KEY_TOPIC_LAST_REPLY_TIME, topic.getLastReplyTime());
		values.put(KEY_TOPIC_TOP, topic.getTop());
		values.put(KEY_TOPIC_CHOICE, topic.getChoice());
		values.put(KEY_TOPIC_PROHIBIT, topic.getProhibit());
		values.put(KEY_TOPIC_ROOTID, topic.getRootId());
		values.put(KEY_TOPIC_ASK, topic.getAsk());
		values.put(KEY_TOPIC_PRAISECOUNT, topic.getPraiseCount());
		values.put(KEY_TOPIC_STATUS, topic.getStatus());
		int rowsNumber = sdb.update(TABLE_TOPIC, values, KEY_TOPIC_ID + "=?",
				new String[] { String.valueOf(topic.getId()) });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * The int id is bound as text through String.valueOf, so 42 becomes "42" and matches the text
	 * stored by addTopic. Numeric fields are read back with getInt from the text columns. Returns
	 * null when no row matches.
	 */
	public CTopic getTopicById(int id) {
		CTopic topic = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_TOPIC, topicFields, KEY_TOPIC_ID
				+ "=?", new String[] { String.valueOf(id) }, null, null,
				null);
		if (cursor.moveToNext()) {
			topic = new CTopic();
			topic.setId(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_ID)));
			topic.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TOPIC_TITLE)));
			topic.setCreaterId(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_CREATER_ID)));
			topic.setCreaterName(cursor.getString(cursor.getColumnIndex(KEY_TOPIC_CREATER_NAME)));
			topic.setContent(cursor.getString(cursor.getColumnIndex(KEY_TOPIC_CONTENT)));
			topic.setViewCount(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_VIEW_COUNT)));
			topic.setReplyCount(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_REPLY_COUNT)));
			topic.setCreateTime(cursor.getString(cursor.getColumnIndex(KEY_TOPIC_CREATE_TIME)));
			topic.setLastReplyUserId(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_LAST_REPLY_USER_ID)));
			topic.setLastReplyUserName(cursor.getString(cursor.getColumnIndex(KEY_TOPIC_LAST_REPLY_USER_NAME)));
			topic.setLastReplyTime(cursor.getString(cursor.getColumnIndex(KEY_TOPIC_LAST_REPLY_TIME)));
			topic.setTop(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_TOP)));
			topic.setChoice(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_CHOICE)));
			topic.setProhibit(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_PROHIBIT)));
			topic.setRootId(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_ROOTID)));
			topic.setAsk(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_ASK)));
			topic.setPraiseCount(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_PRAISECOUNT)));
			topic.setStatus(cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_STATUS)));
		}
		cursor.close();
		sdb.close();
		return topic;
	}

	/**
	 * pageNumber goes into the LIMIT clause as an offset, not a page index: SQLite reads "20,10"
	 * as skip 20 rows and return 10, so getTopics(20, 10) yields rows 21 to 30 ordered by top,
	 * then create_time, both descending.
	 */
	public ArrayList<CTopic> getTopics(int pageNumber, int pageSize) {
		ArrayList<CTopic> topicList = new ArrayList<CTopic>();
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_TOPIC,
				topicFields, null, null, null, null,
				KEY_TOPIC_TOP + " DESC," + KEY_TOPIC_CREATE_TIME + " DESC ",
				pageNumber + "," + pageSize);
		// When no row falls in the window the method returns null instead of an empty list, so
		// callers must check for null; otherwise each id is reloaded through getTopicById.
		if (cursor.getCount() == 0) {
			cursor.close();
			sdb.close();
			topicList = null;
		} else {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex(KEY_TOPIC_ID));
				CTopic topic = getTopicById(id);
				topicList.add(topic);
			}
			cursor.close();
			sdb.close();
		}
		return topicList;
	}

	/**
	 * save user list
	 * 
	 * @param contactList
	 */
	public synchronized void saveUserList(List<CUser> contactList) {
		// Writes nothing unless the helper hands back an open database; each user then goes
		// through addUser, which fetches and closes the database itself. An empty list writes
		// nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.isOpen()) {
			for (CUser user : contactList) {
				addUser(user);
			}
		}
	}

	/**
	 * Upserts one user keyed by username. The return value is a row id when the insert works; when
	 * the insert returns -1 it is instead the row count from updateUser, so a positive result
	 * means the user was stored and 0 means both attempts changed nothing.
	 */
	public synchronized long addUser(CUser item) {

		// A null or empty username is only logged here; the insert below still runs with that
		// value.
		if (item.getUsername() == null || item.getUsername().equals("")) {
			log.e("addUser error: UserName is null\tUserName:"
					+ item.getUsername() + "\tNick:" + item.getNick());
		}

		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_USERNAME, item.getUsername());
		values.put(KEY_USER_ISFRIEND, item.isFriend());
		values.put(KEY_USER_ACCOUNTNO, item.getAccountNo());
		values.put(KEY_USER_AVATAR, item.getAvatar());
		values.put(KEY_USER_GENDER, item.getGender());
		values.put(KEY_USER_PHONENUM, item.getPhoneNum());
		values.put(KEY_USER_PWD, item.getPwd());
		values.put(KEY_USER_NICKNAME, item.getNick());
		values.put(KEY_USER_SIGNATURE, item.getSignature());
		values.put(KEY_USER_BIRTHDAY, item.getBirthday());
		values.put(KEY_USER_EMAIL, item.getEmail());
		values.put(KEY_USER_IDCARDPHOTO, item.getIdcardPhoto());
		values.put(KEY_USER_CREATETIME, item.getCreateTime());
		values.put(KEY_USER_UPDATETIME, item.getUpdateTime());
		values.put(KEY_USER_LNG, item.getLng());
		values.put(KEY_USER_LAT, item.getLat());
		values.put(KEY_USER_THIRDPARTTYPE, item.getThirdpartType());
		values.put(KEY_USER_QQUID, item.getQqUid());
		values.put(KEY_USER_WXUID, item.getWxUid());
		values.put(KEY_USER_WBUID, item.getWbUid());
		values.put(KEY_USER_TOKEN, item.getToken());
		// CONFLICT_REPLACE deletes the existing row with the same username and inserts this one,
		// so any column missing from values would become null; every column is supplied here for
		// that reason.
		Long userId = sdb.insertWithOnConflict(TABLE_USER, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		sdb.close();
		if (userId == -1) {
			log.e("adduser:\t\tinsertWithOnConflict error,try updateUser.\tUserName:"
					+ item.getUsername() + "\tNick:" + item.getNick());
			userId = (long) updateUser(item);
		} else {
			log.e("adduser: success,\tUserName:" + item.getUsername()
					+ "\tNick:" + item.getNick());
		}
		if (item.getUsername() == null) {
			log.e("error:\tUserName:" + item.getUsername() + "\tNick:"
					+ item.getNick());
		}
		return userId;
	}

	/**
	 * Deletes by username, the table key, and returns the number of rows removed.
	 */
	public synchronized int delUser(String id) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		int rowsNumber = sdb.delete(TABLE_USER, KEY_USER_USERNAME + "=?",
				new String[] { id });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Writes every column, the key included, for the row whose username matches, logs the outcome
	 * and returns the rows changed; addUser passes this count back when its insert failed.
	 * String.valueOf turns a null username into the text "null" for the where argument.
	 */
	public synchronized int updateUser(CUser item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_USERNAME, item.getUsername());
		values.put(KEY_USER_ISFRIEND, item.isFriend());
		values.put(KEY_USER_ACCOUNTNO, item.getAccountNo());
		values.put(KEY_USER_AVATAR, item.getAvatar());
		values.put(KEY_USER_GENDER, item.getGender());
		values.put(KEY_USER_PHONENUM, item.getPhoneNum());
		values.put(KEY_USER_PWD, item.getPwd());
		values.put(KEY_USER_NICKNAME, item.getNick());
		values.put(KEY_USER_SIGNATURE, item.getSignature());
		values.put(KEY_USER_BIRTHDAY, item.getBirthday());
		values.put(KEY_USER_EMAIL, item.getEmail());
		values.put(KEY_USER_IDCARDPHOTO, item.getIdcardPhoto());
		values.put(KEY_USER_CREATETIME, item.getCreateTime());
		values.put(KEY_USER_UPDATETIME, item.getUpdateTime());
		values.put(KEY_USER_LNG, item.getLng());
		values.put(KEY_USER_LAT, item.getLat());
		values.put(KEY_USER_THIRDPARTTYPE, item.getThirdpartType());
		values.put(KEY_USER_QQUID, item.getQqUid());
		values.put(KEY_USER_WXUID, item.getWxUid());
		values.put(KEY_USER_WBUID, item.getWbUid());
		values.put(KEY_USER_TOKEN, item.getToken());
		int rowsNumber = sdb.update(TABLE_USER, values, KEY_USER_USERNAME
				+ "=?", new String[] { String.valueOf(item.getUsername()) });
		if (rowsNumber <= 0) {
			log.e("updateUser: error ,"
					+ "UserName:"
					+ item.getUsername()
					+ "Nick:"
					+ item.getNick());
		} else {
			log.e("updateUser: success,"
					+ "UserName:"
					+ item.getUsername()
					+ "Nick:"
					+ item.getNick());
		}
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Two-step lookup: the first query only reads the username of a row with this phone number,
	 * the database is closed, and getUserById then loads the full record and sets its header. If
	 * several users share the number, the first row the cursor returns wins; no match gives null.
	 */
	public synchronized CUser getUserByMobileNumber(String mobileNumber) {
		CUser user = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_USER, null, KEY_USER_PHONENUM + "=?",
				new String[] { mobileNumber }, null, null, null);
		if (cursor.moveToNext()) {
			user = new CUser();
			user.setUsername(cursor.getString(cursor
					.getColumnIndex(KEY_USER_USERNAME)));
		}
		cursor.close();
		sdb.close();
		if (user == null) {
			return null;
		}
		return getUserById(user.getUsername());
	}

	/**
	 * Loads the row for one username, copies each column into a new CUser, then lets handleUser
	 * derive the index header. Returns null when the name is not stored.
	 */
	public synchronized CUser getUserById(String id) {
		CUser item = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_USER, null, KEY_USER_USERNAME + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.moveToNext()) {
			item = new CUser();
			item.setUsername(cursor.getString(cursor
					.getColumnIndex(KEY_USER_USERNAME)));
			String isFriend = cursor.getString(cursor
					.getColumnIndex(KEY_USER_USERNAME));
			if (isFriend != null && !isFriend.equals("")) {
				item.setIsFriend(Boolean.parseBoolean(isFriend));
			}
			item.setAccountNo(cursor.getString(cursor
					.getColumnIndex(KEY_USER_ACCOUNTNO)));
			item.setAvatar(cursor.getString(cursor
					.getColumnIndex(KEY_USER_AVATAR)));
			item.setGender(cursor
					.getString(cursor.getColumnIndex(KEY_USER_GENDER)));
			item.setPhoneNum(cursor.getString(cursor
					.getColumnIndex(KEY_USER_PHONENUM)));
			item.setPwd(cursor.getString(cursor.getColumnIndex(KEY_USER_PWD)));
			item.setNick(cursor.getString(cursor
					.getColumnIndex(KEY_USER_NICKNAME)));
			item.setSignature(cursor.getString(cursor
					.getColumnIndex(KEY_USER_SIGNATURE)));
			item.setBirthday(cursor.getString(cursor
					.getColumnIndex(KEY_USER_BIRTHDAY)));
			item.setEmail(cursor.getString(cursor
					.getColumnIndex(KEY_USER_EMAIL)));
			item.setIdcardPhoto(cursor.getString(cursor
					.getColumnIndex(KEY_USER_IDCARDPHOTO)));
			item.setCreateTime(cursor.getString(cursor
					.getColumnIndex(KEY_USER_CREATETIME)));
			item.setUpdateTime(cursor.getString(cursor
					.getColumnIndex(KEY_USER_UPDATETIME)));
			item.setLng(cursor.getString(cursor.getColumnIndex(KEY_USER_LNG)));
			item.setLat(cursor.getString(cursor.getColumnIndex(KEY_USER_LAT)));
			item.setThirdpartType(cursor.getString(cursor
					.getColumnIndex(KEY_USER_THIRDPARTTYPE)));
			item.setQqUid(cursor.getString(cursor
					.getColumnIndex(KEY_USER_QQUID)));
			item.setWxUid(cursor.getString(cursor
					.getColumnIndex(KEY_USER_WXUID)));
			item.setWbUid(cursor.getString(cursor
					.getColumnIndex(KEY_USER_WBUID)));
			item.setToken(cursor.getString(cursor
					.getColumnIndex(KEY_USER_TOKEN)));
			handleUser(item);
		}
		cursor.close();
		sdb.close();
		return item;
	}

	/**
	 * Sets the index header used to group contacts. The nick supplies the first character when it
	 * is non-empty, otherwise the username does. Member objects come through here too, since
	 * getMemberByUsernameAndTroopId passes a Member where a CUser is expected.
	 */
	synchronized void handleUser(CUser user) {
		String username = user.getUsername();
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		// The four fixed list entries item_new_friends, item_groups, item_chatroom and item_robots
		// always get an empty header. A null username throws NullPointerException at this first
		// equals.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (username.equals("item_groups")) {
			user.setHeader("");
		} else if (username.equals("item_chatroom")) {
			user.setHeader("");
		} else if (username.equals("item_robots")) {
			user.setHeader("");
		} else {
			// A leading digit gives "#". If both nick and username are empty, charAt(0) throws
			// StringIndexOutOfBoundsException.
			if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				// Converts the first character with HanziToPinyin and keeps the upper-cased first
				// letter of the first token's target; a character whose target starts with "m"
				// gives "M".
				user.setHeader(HanziToPinyin.getInstance()
						.get(headerName.substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase());
				char header = user.getHeader().toLowerCase().charAt(0);
				// Any header that is not a letter from a to z after lower-casing falls back to
				// "#", so every non-fixed contact ends up with either a single capital letter or
				// "#".
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		}
	}

	/**
	 * Selects rows whose isFriend value equals the text "true", newest createTime first, and
	 * rebuilds each through getUserById so its header is set. Returns an empty list, never null,
	 * when nothing matches.
	 */
	public synchronized ArrayList<CUser> getFriends() {
		ArrayList<CUser> users = new ArrayList<CUser>();
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_USER, null, KEY_USER_ISFRIEND + "=?",
				new String[] { String.valueOf("true") }, null, null,
				KEY_USER_CREATETIME + " DESC ");
		log.e("getFriendes:\t\t" + cursor.getCount());
		while (cursor.moveToNext()) {
			String id = cursor.getString(cursor
					.getColumnIndex(KEY_USER_USERNAME));
			CUser user = getUserById(id);
			users.add(user);
		}
		cursor.close();
		sdb.close();
		return users;
	}

	/**
	 * Same walk as getFriends over every user, but returns null instead of an empty list when the
	 * table has no rows.
	 */
	public synchronized ArrayList<CUser> getUsers() {
		ArrayList<CUser> users = new ArrayList<CUser>();
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_USER, null, null, null, null, null,
				KEY_USER_CREATETIME + " DESC ");
		if (cursor.getCount() == 0) {
			cursor.close();
			sdb.close();
			users = null;
		} else {
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor
						.getColumnIndex(KEY_USER_USERNAME));
				CUser user = getUserById(id);
				users.add(user);
			}
			cursor.close();
			sdb.close();
		}
		return users;
	}

	/**
	 * save invite message
	 * 
	 * @param msg
	 * @return
	 */
	public synchronized long addInvite(Invite msg) {
		// Upserts an invite keyed by _id. When the replace insert returns -1, the updateInvite row
		// count is returned instead of a row id.
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		values.put(KEY_INVITE_ID, msg.getId());
		values.put(KEY_INVITE_USERNAME, msg.getUsername());
		values.put(KEY_INVITE_NICK, msg.getNick());
		values.put(KEY_INVITE_AVATAR, msg.getAvatar());
		values.put(KEY_INVITE_GROUPID, msg.getGroupId());
		values.put(KEY_INVITE_GROUPNAME, msg.getGroupName());
		values.put(KEY_INVITE_TIME, msg.getTime());
		values.put(KEY_INVITE_REASON, msg.getReason());
		// The status is stored as its enum ordinal, so reordering the InviteMesageStatus constants
		// would change the meaning of rows already saved; getInviteById converts the number back.
		values.put(KEY_INVITE_STATUS, msg.getStatus().ordinal());
		values.put(KEY_INVITE_ISFROMME, msg.isFromMe());

		// insert
		Long inviteId = sdb.insertWithOnConflict(TABLE_INVITE, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		sdb.close();

		if (inviteId == -1) {
			inviteId = (long) updateInvite(msg);
		}
		return inviteId;
	}

	/**
	 * Marks answered invites as seen in two passes: rows in BEREFUSED become READ_BEREFUSED, then
	 * rows in BEAGREED become READ_BEAGREED. Each where argument is the ordinal as text, matching
	 * what addInvite stored. Rows in any other status are untouched, and the return value is the
	 * sum of both counts.
	 */
	public synchronized int updateAllInviteToRead() {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_INVITE_STATUS,
				InviteMesageStatus.READ_BEREFUSED.ordinal());
		int rowsNumber = sdb.update(TABLE_INVITE, values, KEY_INVITE_STATUS
				+ "=?",
				new String[] { String.valueOf(InviteMesageStatus.BEREFUSED
						.ordinal()) });
		// Reuses the same ContentValues; this put replaces the status written for the first pass,
		// so the second update sets only the READ_BEAGREED ordinal.
		values.put(KEY_INVITE_STATUS,
				InviteMesageStatus.READ_BEAGREED.ordinal());
		rowsNumber += sdb.update(TABLE_INVITE, values, KEY_INVITE_STATUS
				+ "=?",
				new String[] { String.valueOf(InviteMesageStatus.BEAGREED
						.ordinal()) });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * update invite messgae
	 * 
	 * @param item
	 * @return
	 */
	public synchronized int updateInvite(Invite item) {
		// Rewrites all invite columns for the row whose _id matches item.getId() and returns the
		// rows changed; addInvite passes this count on when its insert failed.
		SQLiteDatabase sdb = this.getWritableDatabase();
		// update

		ContentValues values = new ContentValues();

		values.put(KEY_INVITE_ID, item.getId());
		values.put(KEY_INVITE_USERNAME, item.getUsername());
		values.put(KEY_INVITE_NICK, item.getNick());
		values.put(KEY_INVITE_AVATAR, item.getAvatar());
		values.put(KEY_INVITE_GROUPID, item.getGroupId());
		values.put(KEY_INVITE_GROUPNAME, item.getGroupName());
		values.put(KEY_INVITE_TIME, item.getTime());
		values.put(KEY_INVITE_REASON, item.getReason());
		values.put(KEY_INVITE_STATUS, item.getStatus().ordinal());
		values.put(KEY_INVITE_ISFROMME, item.isFromMe());

		int rowsNumber = sdb.update(TABLE_INVITE, values, KEY_INVITE_ID + "=?",
				new String[] { String.valueOf(item.getId()) });

		sdb.close();
		return rowsNumber;
	}

	/**
	 * delete invite messgae
	 * 
	 * @param id
	 * @return
	 */
	public synchronized int delInvite(String id) {
		// Returns the number of invites removed, 0 when the id is unknown.
		SQLiteDatabase sdb = this.getWritableDatabase();
		int rowsNumber = sdb.delete(TABLE_INVITE, KEY_INVITE_ID + "=?",
				new String[] { id });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Rebuilds an Invite from its row, or returns null when the id is absent. The stored ordinal
	 * becomes a status through InviteMesageStatus.valueOf(int). isFromMe is parsed only when the
	 * column is non-empty, so a null or empty value leaves the Invite's default;
	 * Boolean.parseBoolean yields true only for the text "true", ignoring case.
	 */
	public synchronized Invite getInviteById(String id) {
		Invite item = null;

		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_INVITE, null, KEY_INVITE_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.moveToNext()) {
			item = new Invite();
			item.setId(cursor.getInt(cursor.getColumnIndex(KEY_INVITE_ID)));
			item.setUsername(cursor.getString(cursor
					.getColumnIndex(KEY_INVITE_USERNAME)));
			item.setNick(cursor
					.getString(cursor.getColumnIndex(KEY_INVITE_NICK)));
			item.setAvatar(cursor.getString(cursor
					.getColumnIndex(KEY_INVITE_AVATAR)));
			item.setTime(cursor
					.getLong(cursor.getColumnIndex(KEY_INVITE_TIME)));
			item.setReason(cursor.getString(cursor
					.getColumnIndex(KEY_INVITE_REASON)));
			int status = cursor.getInt(cursor
					.getColumnIndex(KEY_INVITE_STATUS));
			item.setStatus(InviteMesageStatus.valueOf(status));
			item.setGroupId(cursor.getString(cursor
					.getColumnIndex(KEY_INVITE_GROUPID)));
			item.setGroupName(cursor.getString(cursor
					.getColumnIndex(KEY_INVITE_GROUPNAME)));
			String isFromMe = cursor.getString(cursor
					.getColumnIndex(KEY_INVITE_ISFROMME));
			if (isFromMe != null && !isFromMe.equals("")) {
				item.setIsFromMe(Boolean.parseBoolean(isFromMe));
			}
		}
		cursor.close();
		sdb.close();
		return item;
	}

	/**
	 * Returns every invite ordered by time ascending, each reloaded through getInviteById; an
	 * empty table gives an empty list.
	 */
	public synchronized ArrayList<Invite> getInvites() {
		ArrayList<Invite> inviteList = new ArrayList<Invite>();
		String id = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_INVITE, null, null, null, null, null,
				KEY_INVITE_TIME + " asc ");
		// 遍历所有的记录
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(KEY_INVITE_ID));
			Invite invite = getInviteById(id);
			inviteList.add(invite);
		}
		cursor.close();
		sdb.close();
		return inviteList;
	}

	/**
	 * get unhandled invites
	 * 
	 * @return
	 */
	public synchronized ArrayList<Invite> getUnhandledInvites() {
		// An invite counts as unhandled when its status is BEINVITEED, BEAGREED, BEREFUSED or
		// BEAPPLYED, so rows moved to the READ_ states by updateAllInviteToRead drop out. The
		// ordinals are written into the SQL as numbers, and results come newest time first, the
		// reverse of getInvites.
		ArrayList<Invite> inviteList = new ArrayList<Invite>();
		String id = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		// 未读邀请
		String sql = "select * from " + TABLE_INVITE + " where " + KEY_INVITE_STATUS
				+ " = " + InviteMesageStatus.BEINVITEED.ordinal() + " or "
				+ KEY_INVITE_STATUS + " = "
				+ InviteMesageStatus.BEAGREED.ordinal() + " or "
				+ KEY_INVITE_STATUS + " = "
				+ InviteMesageStatus.BEREFUSED.ordinal() + " or "
				+ KEY_INVITE_STATUS + " = "
				+ InviteMesageStatus.BEAPPLYED.ordinal() + " order by "
				+ KEY_INVITE_TIME + " desc";
		Cursor cursor = sdb.rawQuery(sql, null);
		// 遍历所有的记录
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(KEY_INVITE_ID));
			Invite invite = getInviteById(id);
			inviteList.add(invite);
		}
		cursor.close();
		sdb.close();
		return inviteList;
	}

	/**
	 * Builds the full unhandled list, reloading every row, just to take its size.
	 */
	public synchronized int getUnhandledInvitesNumber() {
		return getUnhandledInvites().size();
	}

	/**
	 * save troop list
	 * 
	 * @param contactList
	 */
	public synchronized void saveTroopList(List<Troop> contactList) {
		// Writes nothing unless the helper hands back an open database; each troop then goes
		// through addTroop, and an empty list writes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.isOpen()) {
			for (Troop troop : contactList) {
				addTroop(troop);
			}
		}
	}

	/**
	 * Upserts a group keyed by _id. The name column takes getGroupName and the owner column
	 * getOwner. Returns the new row id, or the updateTroop row count when the replace insert
	 * returns -1.
	 */
	public synchronized long addTroop(Troop item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TROOP_ID, item.getId());
		values.put(KEY_TROOP_GROUP_ID, item.getGroupId());
		values.put(KEY_TROOP_NAME, item.getGroupName());
		values.put(KEY_TROOP_AVATAR, item.getAvatar());
		values.put(KEY_TROOP_SIGNATURE, item.getSignature());
		values.put(KEY_TROOP_MEMO, item.getMemo());
		values.put(KEY_TROOP_OWNER, item.getOwner());
		values.put(KEY_TROOP_COUNT, item.getCount());
		values.put(KEY_TROOP_ISDISABLED, item.isdisabled());
		Long troopId = sdb.insertWithOnConflict(TABLE_TROOP, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		sdb.close();
		if (troopId == -1) {
			troopId = (long) updateTroop(item);
		}
		return troopId;
	}

	/**
	 * Matches on _id only; a Troop whose id was never stored changes nothing and returns 0.
	 */
	public synchronized int updateTroop(Troop item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_TROOP_ID, item.getId());
		values.put(KEY_TROOP_GROUP_ID, item.getGroupId());
		values.put(KEY_TROOP_NAME, item.getGroupName());
		values.put(KEY_TROOP_AVATAR, item.getAvatar());
		values.put(KEY_TROOP_SIGNATURE, item.getSignature());
		values.put(KEY_TROOP_MEMO, item.getMemo());
		values.put(KEY_TROOP_OWNER, item.getOwner());
		values.put(KEY_TROOP_COUNT, item.getCount());
		values.put(KEY_TROOP_ISDISABLED, item.isdisabled());
		int rowsNumber = sdb.update(TABLE_TROOP, values, KEY_TROOP_ID + "=?",
				new String[] { String.valueOf(item.getId()) });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Removes only the troop row; member rows carrying that troopId stay in troop_member.
	 */
	public synchronized int delTroop(String id) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		int rowsNumber = sdb.delete(TABLE_TROOP, KEY_TROOP_ID + "=?",
				new String[] { id });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Builds the Troop with a null constructor argument and fills it from the row; count is read
	 * with getInt from its text column, and isdisabled is parsed only when non-empty. Returns null
	 * if no row has that _id.
	 */
	public synchronized Troop getTroopById(String id) {
		Troop item = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_TROOP, null, KEY_TROOP_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.moveToNext()) {
			item = new Troop(null);
			item.setId(cursor.getString(cursor.getColumnIndex(KEY_TROOP_ID)));
			item.setGroupId(cursor.getString(cursor
					.getColumnIndex(KEY_TROOP_GROUP_ID)));
			item.setGroupName(cursor.getString(cursor
					.getColumnIndex(KEY_TROOP_NAME)));
			item.setAvatar(cursor.getString(cursor
					.getColumnIndex(KEY_TROOP_AVATAR)));
			item.setSignature(cursor.getString(cursor
					.getColumnIndex(KEY_TROOP_SIGNATURE)));
			item.setMemo(cursor.getString(cursor.getColumnIndex(KEY_TROOP_MEMO)));
			item.setOwner(cursor.getString(cursor
					.getColumnIndex(KEY_TROOP_OWNER)));
			item.setCount(cursor.getInt(cursor.getColumnIndex(KEY_TROOP_COUNT)));
			String isDisabled = cursor.getString(cursor
					.getColumnIndex(KEY_TROOP_ISDISABLED));
			if (isDisabled != null && !isDisabled.equals("")) {
				item.setIsdisabled(Boolean.parseBoolean(isDisabled));
			}
		}
		cursor.close();
		sdb.close();
		return item;
	}

	/**
	 * Returns all groups sorted by name ascending, each reloaded by _id; an empty table gives an
	 * empty list.
	 */
	public synchronized ArrayList<Troop> getTroops() {
		ArrayList<Troop> troops = new ArrayList<Troop>();
		String id = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_TROOP, null, null, null, null, null,
				KEY_TROOP_NAME + " asc ");
		// 遍历所有的记录
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(KEY_TROOP_ID));
			Troop troop = getTroopById(id);
			troops.add(troop);
		}
		cursor.close();
		sdb.close();
		return troops;
	}

	/**
	 * Filters on the text in the isdisabled column and sorts by name; getDisabledIds builds its id
	 * list from this result.
	 */
	public synchronized ArrayList<Troop> getDisabledTroops() {
		ArrayList<Troop> troops = new ArrayList<Troop>();
		String id = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_TROOP, null, KEY_TROOP_ISDISABLED
				+ "=?", new String[] { String.valueOf("false") }, null, null,
				KEY_TROOP_NAME + " asc ");
		// 遍历所有的记录
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(KEY_TROOP_ID));
			Troop troop = getTroopById(id);
			troops.add(troop);
		}
		cursor.close();
		sdb.close();
		return troops;
	}

	/**
	 * For each id, loads the troop, sets its flag with setIsdisabled(true) and writes it back
	 * through updateTroop. An id with no stored troop makes getTroopById return null, and the
	 * setter then throws NullPointerException, leaving the troops before it already updated.
	 */
	public synchronized void setDisabledIds(List<String> ids) {
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.isOpen()) {
			Troop troop = null;
			for (String id : ids) {
				troop = getTroopById(id);
				troop.setIsdisabled(true);
				updateTroop(troop);
			}
		}
	}

	/**
	 * Maps getDisabledTroops to their _id values, keeping its name order.
	 */
	public synchronized List<String> getDisabledIds() {
		List<String> ids = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<Troop> troops = getDisabledTroops();
		for (Troop troop : troops) {
			ids.add(troop.getId());
		}
		return ids;
	}

	/**
	 * save member list
	 * 
	 * @param contactList
	 */
	public synchronized void saveMemberList(List<Member> contactList) {
		// Writes nothing unless the helper hands back an open database; each member then goes
		// through addMember, and an empty list writes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.isOpen()) {
			for (Member member : contactList) {
				addMember(member);
			}
		}
	}

	/**
	 * Upserts a member keyed by the username and troopId pair. A replace removes only the old row
	 * for that pair, so the same user can be stored once in each troop. Falls back to updateMember
	 * and returns its row count when the insert returns -1.
	 */
	public synchronized long addMember(Member item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_USERNAME, item.getUsername());
		values.put(KEY_USER_ACCOUNTNO, item.getAccountNo());
		values.put(KEY_USER_AVATAR, item.getAvatar());
		values.put(KEY_USER_GENDER, item.getGender());
		values.put(KEY_USER_PHONENUM, item.getPhoneNum());
		values.put(KEY_USER_PWD, item.getPwd());
		values.put(KEY_USER_NICKNAME, item.getNick());
		values.put(KEY_USER_SIGNATURE, item.getSignature());
		values.put(KEY_USER_BIRTHDAY, item.getBirthday());
		values.put(KEY_USER_EMAIL, item.getEmail());
		values.put(KEY_USER_IDCARDPHOTO, item.getIdcardPhoto());
		values.put(KEY_USER_CREATETIME, item.getCreateTime());
		values.put(KEY_USER_UPDATETIME, item.getUpdateTime());
		values.put(KEY_USER_LNG, item.getLng());
		values.put(KEY_USER_LAT, item.getLat());
		values.put(KEY_USER_THIRDPARTTYPE, item.getThirdpartType());
		values.put(KEY_USER_QQUID, item.getQqUid());
		values.put(KEY_USER_WXUID, item.getWxUid());
		values.put(KEY_USER_WBUID, item.getWbUid());
		values.put(KEY_USER_TOKEN, item.getToken());
		values.put(KEY_MEMBER_TROOPID, item.getTroopId());
		values.put(KEY_MEMBER_TROOPNICK, item.getTroopNick());
		values.put(KEY_MEMBER_FRIENDNICK, item.getFriendNick());
		Long memberId = sdb.insertWithOnConflict(TABLE_MEMBER, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		sdb.close();
		if (memberId == -1) {
			memberId = (long) updateMember(item);
		}
		return memberId;
	}

	/**
	 * Matches on username and troopId together, so at most one row changes because of the
	 * composite key; returns that count.
	 */
	public synchronized int updateMember(Member item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_USERNAME, item.getUsername());
		values.put(KEY_USER_ACCOUNTNO, item.getAccountNo());
		values.put(KEY_USER_AVATAR, item.getAvatar());
		values.put(KEY_USER_GENDER, item.getGender());
		values.put(KEY_USER_PHONENUM, item.getPhoneNum());
		values.put(KEY_USER_PWD, item.getPwd());
		values.put(KEY_USER_NICKNAME, item.getNick());
		values.put(KEY_USER_SIGNATURE, item.getSignature());
		values.put(KEY_USER_BIRTHDAY, item.getBirthday());
		values.put(KEY_USER_EMAIL, item.getEmail());
		values.put(KEY_USER_IDCARDPHOTO, item.getIdcardPhoto());
		values.put(KEY_USER_CREATETIME, item.getCreateTime());
		values.put(KEY_USER_UPDATETIME, item.getUpdateTime());
		values.put(KEY_USER_LNG, item.getLng());
		values.put(KEY_USER_LAT, item.getLat());
		values.put(KEY_USER_THIRDPARTTYPE, item.getThirdpartType());
		values.put(KEY_USER_QQUID, item.getQqUid());
		values.put(KEY_USER_WXUID, item.getWxUid());
		values.put(KEY_USER_WBUID, item.getWbUid());
		values.put(KEY_USER_TOKEN, item.getToken());
		values.put(KEY_MEMBER_TROOPID, item.getTroopId());
		values.put(KEY_MEMBER_TROOPNICK, item.getTroopNick());
		values.put(KEY_MEMBER_FRIENDNICK, item.getFriendNick());
		int rowsNumber = sdb.update(TABLE_MEMBER, values, KEY_USER_USERNAME
				+ "=? and " + KEY_MEMBER_TROOPID + "=?", new String[] {
				String.valueOf(item.getUsername()), item.getTroopId() });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Deletes this user's row in this troop only; the same user's rows in other troops remain.
	 */
	public synchronized int delMember(Member item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		int rowsNumber = sdb.delete(TABLE_MEMBER, KEY_USER_USERNAME
				+ "=? and " + KEY_MEMBER_TROOPID + "=?", new String[] {
				String.valueOf(item.getUsername()), item.getTroopId() });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Fills a Member from the user-style columns plus troopId, troopNick and friendNick, then sets
	 * its header through handleUser. The nickname ordering has no effect because the composite key
	 * matches at most one row. Returns null when the pair is absent.
	 */
	public synchronized Member getMemberByUsernameAndTroopId(String username,
			String troopId) {
		Member item = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_MEMBER, null, KEY_USER_USERNAME
				+ "=? and " + KEY_MEMBER_TROOPID + "=?", new String[] {
				username, troopId }, null, null, KEY_USER_NICKNAME + " asc");
		if (cursor.moveToNext()) {
			item = new Member();
			item.setUsername(cursor.getString(cursor
					.getColumnIndex(KEY_USER_USERNAME)));
			item.setAccountNo(cursor.getString(cursor
					.getColumnIndex(KEY_USER_ACCOUNTNO)));
			item.setAvatar(cursor.getString(cursor
					.getColumnIndex(KEY_USER_AVATAR)));
			item.setGender(cursor
					.getString(cursor.getColumnIndex(KEY_USER_GENDER)));
			item.setPhoneNum(cursor.getString(cursor
					.getColumnIndex(KEY_USER_PHONENUM)));
			item.setPwd(cursor.getString(cursor.getColumnIndex(KEY_USER_PWD)));
			item.setNick(cursor.getString(cursor
					.getColumnIndex(KEY_USER_NICKNAME)));
			item.setSignature(cursor.getString(cursor
					.getColumnIndex(KEY_USER_SIGNATURE)));
			item.setBirthday(cursor.getString(cursor
					.getColumnIndex(KEY_USER_BIRTHDAY)));
			item.setEmail(cursor.getString(cursor
					.getColumnIndex(KEY_USER_EMAIL)));
			item.setIdcardPhoto(cursor.getString(cursor
					.getColumnIndex(KEY_USER_IDCARDPHOTO)));
			item.setCreateTime(cursor.getString(cursor
					.getColumnIndex(KEY_USER_CREATETIME)));
			item.setUpdateTime(cursor.getString(cursor
					.getColumnIndex(KEY_USER_UPDATETIME)));
			item.setLng(cursor.getString(cursor.getColumnIndex(KEY_USER_LNG)));
			item.setLat(cursor.getString(cursor.getColumnIndex(KEY_USER_LAT)));
			item.setThirdpartType(cursor.getString(cursor
					.getColumnIndex(KEY_USER_THIRDPARTTYPE)));
			item.setQqUid(cursor.getString(cursor
					.getColumnIndex(KEY_USER_QQUID)));
			item.setWxUid(cursor.getString(cursor
					.getColumnIndex(KEY_USER_WXUID)));
			item.setWbUid(cursor.getString(cursor
					.getColumnIndex(KEY_USER_WBUID)));
			item.setToken(cursor.getString(cursor
					.getColumnIndex(KEY_USER_TOKEN)));
			item.setTroopId(cursor.getString(cursor
					.getColumnIndex(KEY_MEMBER_TROOPID)));
			item.setTroopNick(cursor.getString(cursor
					.getColumnIndex(KEY_MEMBER_TROOPNICK)));
			item.setFriendNick(cursor.getString(cursor
					.getColumnIndex(KEY_MEMBER_FRIENDNICK)));
			handleUser(item);
		}
		cursor.close();
		sdb.close();
		return item;
	}

	/**
	 * Lists one troop's members sorted by nickname, reloading each through
	 * getMemberByUsernameAndTroopId, and moves the owner to index 0 while the rest keep their
	 * order. Example: nicks a, b, c with owner c gives c, a, b. The owner is compared with equals
	 * on each member's username, so a null owner moves nobody.
	 */
	public synchronized List<Member> getMemberListByGroupId(String groupId,
			String owner) {
		SQLiteDatabase sdb = this.getReadableDatabase();
		List<Member> memberList = new ArrayList<Member>();
		if (sdb.isOpen()) {
			String sql = "select * from " + DBHelper.TABLE_MEMBER + " where "
					+ DBHelper.KEY_MEMBER_TROOPID + " = ? order by "
					+ DBHelper.KEY_USER_NICKNAME + " asc";
			Cursor cursor = sdb.rawQuery(sql,
					new String[] { String.valueOf(groupId) });
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor
						.getColumnIndex(DBHelper.KEY_USER_USERNAME));
				String troopId = cursor.getString(cursor
						.getColumnIndex(DBHelper.KEY_MEMBER_TROOPID));
				Member item = getMemberByUsernameAndTroopId(username, troopId);
				// 群主排在第一位
				if (item.getUsername().equals(owner)) {
					memberList.add(0, item);
				} else {
					memberList.add(item);
				}
			}
			cursor.close();
		}
		return memberList;
	}

	/**
	 * Returns every member row across all troops, sorted by nickname, so a user in three troops
	 * appears three times; returns null when the table is empty.
	 */
	public synchronized ArrayList<Member> getMembers() {
		ArrayList<Member> users = new ArrayList<Member>();
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_MEMBER, null, null, null, null, null,
				KEY_USER_NICKNAME + " asc ");
		if (cursor.getCount() == 0) {
			cursor.close();
			sdb.close();
			users = null;
		} else {
			while (cursor.moveToNext()) {
				String username = cursor.getString(cursor
						.getColumnIndex(DBHelper.KEY_USER_USERNAME));
				String troopId = cursor.getString(cursor
						.getColumnIndex(DBHelper.KEY_MEMBER_TROOPID));
				Member item = getMemberByUsernameAndTroopId(username, troopId);
				users.add(item);
			}
			cursor.close();
			sdb.close();
		}
		return users;
	}

	/**
	 * save robot list
	 * 
	 * @param robotList
	 */
	public synchronized void saveRobotList(List<RobotUser> robotList) {
		// Writes nothing unless the helper hands back an open database; each robot then goes
		// through addRobot, and an empty list writes nothing.
		SQLiteDatabase db = this.getWritableDatabase();
		if (db.isOpen()) {
			for (RobotUser item : robotList) {
				addRobot(item);
			}
		}
	}

	/**
	 * Upserts a robot keyed by username with the same replace-then-update fallback as addUser; the
	 * local memberId holds the robot's row id or the updateRobot row count.
	 */
	public synchronized long addRobot(RobotUser item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ROBAT_USERNAME, item.getUsername());
		values.put(KEY_ROBAT_NICK, item.getNick());
		values.put(KEY_ROBAT_AVATAR, item.getAvatar());
		Long memberId = sdb.insertWithOnConflict(TABLE_ROBOT, null, values,
				SQLiteDatabase.CONFLICT_REPLACE);
		sdb.close();
		if (memberId == -1) {
			memberId = (long) updateRobot(item);
		}
		return memberId;
	}

	/**
	 * Matches on username and returns the rows changed, 0 when the robot was never stored.
	 */
	public synchronized int updateRobot(RobotUser item) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ROBAT_USERNAME, item.getUsername());
		values.put(KEY_ROBAT_NICK, item.getNick());
		values.put(KEY_ROBAT_AVATAR, item.getAvatar());
		int rowsNumber = sdb.update(TABLE_ROBOT, values, KEY_ROBAT_USERNAME
				+ "=?", new String[] { String.valueOf(item.getUsername()) });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Deletes by username and returns the number of rows removed.
	 */
	public synchronized int delRobot(String id) {
		SQLiteDatabase sdb = this.getWritableDatabase();
		int rowsNumber = sdb.delete(TABLE_ROBOT, KEY_ROBAT_USERNAME + "=?",
				new String[] { id });
		sdb.close();
		return rowsNumber;
	}

	/**
	 * Returns null when no robot has that username.
	 */
	public synchronized RobotUser getRobotById(String id) {
		RobotUser item = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_ROBOT, null, KEY_ROBAT_USERNAME
				+ "=?", new String[] { String.valueOf(id) }, null, null, null);
		if (cursor.moveToNext()) {
			item = new RobotUser();
			item.setUsername(cursor.getString(cursor
					.getColumnIndex(KEY_ROBAT_USERNAME)));
			item.setNick(cursor.getString(cursor.getColumnIndex(KEY_ROBAT_NICK)));
			item.setAvatar(cursor.getString(cursor
					.getColumnIndex(KEY_ROBAT_AVATAR)));
		}
		cursor.close();
		sdb.close();
		return item;
	}

	/**
	 * Sorts robots by nick ascending and reloads each by username; an empty table gives an empty
	 * list. Unlike the single-robot methods it calls, this method is not synchronized.
	 */
	public ArrayList<RobotUser> getRobots() {
		ArrayList<RobotUser> robotUserList = new ArrayList<RobotUser>();
		String id = null;
		SQLiteDatabase sdb = this.getReadableDatabase();
		Cursor cursor = sdb.query(TABLE_ROBOT, null, null, null, null, null,
				KEY_ROBAT_NICK + " asc ");
		// 遍历所有的记录
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex(KEY_ROBAT_USERNAME));
			RobotUser item = getRobotById(id);
			robotUserList.add(item);
		}
		cursor.close();
		sdb.close();
		return robotUserList;
	}

}
