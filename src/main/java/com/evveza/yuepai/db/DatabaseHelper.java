/*
 * Stores one signed-in user's local data in a per-user SQLite file, with one table each for forum
 * topics, user profiles, invite messages, group chats, group members and recommended users, all
 * created by onCreate. The file name comes from getUserDatabaseName, which reads the saved login
 * name, so the helper must be built after that name is stored to open the right file. A typical
 * method opens the database, runs one statement, closes it and copies cursor columns onto a bean.
 * List getters query keys and rebuild each row through the matching single-row lookup. Most
 * methods synchronize on the helper instance.
 */
package com.evveza.yuepai.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.util.HanziToPinyin;
import com.evveza.yuepai.base.BaseApp;
import com.evveza.yuepai.bean.CTopic;
import com.evveza.yuepai.bean.CUser;
import com.evveza.yuepai.util.TagLogger;
import com.evveza.yuepai.chat.domain.Invite;
import com.evveza.yuepai.chat.domain.Invite.InviteMesageStatus;
import com.evveza.yuepai.chat.domain.Member;
import com.evveza.yuepai.chat.domain.RobotUser;
import com.evveza.yuepai.chat.domain.Troop;

import java.util.ArrayList;
import java.util.List;

/**
 * The add methods for users, invites, troops, members and robots act as upserts. Each inserts
 * while ignoring key conflicts, then updates the same key when the insert reports -1. Java
 * intrinsic locks are reentrant, so a synchronized add that calls its synchronized update on the
 * same instance does not block itself.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Cached file name shared by every instance in the process. Once a real login name is found it
     * is kept until the process ends, even if the saved name later changes.
     */
    public static String databaseName;

   /**
    * Only the public constructor assigns this. An instance built through the protected constructor
    * keeps it null, and any method that logs would then throw NullPointerException.
    */
   TagLogger logger;

    private Context context;

    /**
     * Passes straight through to SQLiteOpenHelper. The public constructor supplies the per-user
     * file name, no cursor factory and schema version 2.
     */
    protected DatabaseHelper(Context
            context, String name,
                             SQLiteDatabase.
                                     CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns the cached name, or builds it from the user_name entry in the userInfo preferences
     * plus a .db suffix. While no name is stored, the fallback gives default_username.db; the
     * cache test looks for that text, so the next call reads the preferences again. Example: a
     * stored name alice yields alice.db, which is then reused without further reads. The context
     * argument only supplies the log tag; the preferences are read through the application
     * instance.
     */
    public static String getUserDatabaseName(Context context) {
        if (databaseName == null||databaseName.contains("default_username")) {
            SharedPreferences prefrences=
                    BaseApp.getInstance().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            databaseName=prefrences.getString("user_name","default_username");

            databaseName=databaseName+".db";
        }
        Log.e(context.getClass().getName()+"\t\t"+"getUserDatabaseName",databaseName);
        return databaseName;
    }



    /**
     * The file name is resolved inside the argument list of this(...) because Java requires that
     * call to be the first statement, so the lookup runs before the superclass exists.
     */
    public DatabaseHelper(Context context) {
        // Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and
        // onUpgrade drops every local table.
        this(context, getUserDatabaseName(context), null, 2);
        logger=new TagLogger(context,true);
        this.context=context;
    }

    /**
     * Runs when the file is first created and again from onUpgrade. Every column is declared
     * NTEXT, which SQLite gives text affinity, so numbers written here are kept as text and
     * lookups bind their keys as strings. The if not exists guards let the statements run against
     * a file that already holds some of the tables.
     */
    @Override
    public void
    onCreate(SQLiteDatabase db) {
        // username is the primary key, which is what lets addUser detect an existing profile and
        // fall back to an update.
        db.execSQL(
                "create table if not exists user (" +
                        "username NTEXT PRIMARY KEY," +
                        "isFriend NTEXT," +
                        "accountNo NTEXT," +
                        "avatar NTEXT," +
                        "gender NTEXT," +
                        "phoneNumber NTEXT," +
                        "password NTEXT," +
                        "nickName NTEXT," +
                        "signature NTEXT," +
                        "birthday NTEXT," +
                        "email NTEXT," +
                        "idcardPhoto NTEXT," +
                        "createTime NTEXT," +
                        "updateTime NTEXT," +
                        "lng NTEXT," +
                        "lat NTEXT," +
                        "thirdpartType NTEXT," +
                        "qqUid NTEXT," +
                        "wxUid NTEXT," +
                        "wbUid NTEXT," +
                        "token NTEXT)");

        // id is the primary key. addTopic does a plain insert, so inserting an id that already
        // exists fails and returns -1 rather than updating the row.
        db.execSQL("create table if not exists topic (" +
                        "id NTEXT PRIMARY KEY," +
                        "title NTEXT," +
                        "creater_id NTEXT," +
                        "creater_name NTEXT," +
                        "content NTEXT," +
                        "view_count NTEXT," +
                        "reply_count NTEXT," +
                        "create_time NTEXT," +
                        "last_reply_user_id NTEXT," +
                        "last_reply_user_name NTEXT,"+

                        "last_reply_time NTEXT," +
                        "top NTEXT," +
                        "choice NTEXT,"+
                        "prohibit NTEXT,"+

                        "rootId NTEXT,"+
                        "ask NTEXT,"+
                        "praiseCount NTEXT,"+
                        "status NTEXT " +
                        ")");

        // Keyed by username alone, so at most one invite row per user is kept. A later invite from
        // the same user, whatever its group, overwrites the earlier one through addInvite's update
        // path.
        db.execSQL("create table if not exists invite (" +
                "username NTEXT PRIMARY KEY," +
                "nick NTEXT," +
                "avatar NTEXT," +
                "groupid NTEXT," +
                "groupname NTEXT," +
                "time NTEXT," +
                "reason NTEXT," +
                "status NTEXT," +
                "isFromMe NTEXT)");

        // Keyed by username, so addRobot's update path replaces the nick and avatar of an existing
        // entry.
        db.execSQL("create table if not exists robot (" +
                "username NTEXT PRIMARY KEY," +
                "nick NTEXT," +
                "avatar NTEXT)");

        // _id is the key for every troop lookup, update and delete in this helper; group_id is
        // stored but never used as a key here.
        db.execSQL("create table if not exists troop (" +
                "_id NTEXT PRIMARY KEY," +
                "group_id NTEXT," +
                "name NTEXT," +
                "avatar NTEXT," +
                "signature NTEXT," +
                "memo NTEXT," +
                "owner_username NTEXT," +
                "count NTEXT," +
                "isdisabled NTEXT)");

        // Repeats the user profile columns and adds troop-specific fields. The composite key on
        // username and troopId lets one user belong to many troops with one row per troop.
        db.execSQL("create table if not exists troop_member (" +
                "username NTEXT," +
                "accountNo NTEXT," +
                "avatar NTEXT," +
                "gender NTEXT," +
                "phoneNumber NTEXT," +
                "password NTEXT," +
                "nickName NTEXT," +
                "signature NTEXT," +
                "birthday NTEXT," +
                "email NTEXT," +
                "idcardPhoto NTEXT," +
                "createTime NTEXT," +
                "updateTime NTEXT," +
                "lng NTEXT," +
                "lat NTEXT," +
                "thirdpartType NTEXT," +
                "qqUid NTEXT," +
                "wxUid NTEXT," +
                "wbUid NTEXT," +
                "token NTEXT," +
                "troopId NTEXT," +
                "troopNick NTEXT," +
                "friendNick NTEXT," +
                "PRIMARY KEY(username,troopId))");
    }

    /**
     * Ignores both version numbers and rebuilds from scratch. Every table is dropped, so all
     * cached topics, users, invites, troops, members and robots are lost on any version change and
     * must be fetched again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion, int newVersion) {
        db.execSQL("drop table if exists user");
        db.execSQL("drop table if exists topic");
        db.execSQL("drop table if exists invite");
        db.execSQL("drop table if exists robot");
        db.execSQL("drop table if exists troop");
        db.execSQL("drop table if exists troop_member");
        // Recreating through onCreate keeps a single schema definition for both fresh installs and
        // upgrades.
        onCreate(db);
    }
    //----------------------- 帖子 -----------------------

    String[] topicColumns = new String[] {
            "id",
            "title",
            "creater_id",
            "creater_name",
            "content",
            "view_count",
            "reply_count",
            "create_time",

            "last_reply_user_id",
            "last_reply_user_name",
            "last_reply_time",

            "top",
            "choice",
            "prohibit",

            "rootId",
            "ask",
            "praiseCount",
            "status" };
    /**
     * 新增帖子
     *
     * @return -1 if error, success otherwise.
     */
    public long addTopic(CTopic topic) {
        // Not synchronized, unlike the user and chat methods, so topic writes are not serialized
        // with the rest of the helper.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", topic.getId());
        values.put("title", topic.getTitle());
        values.put("creater_id", topic.getCreaterId());
        values.put("creater_name", topic.getCreaterName());
        values.put("content", topic.getContent());
        values.put("view_count", topic.getViewCount());
        values.put("reply_count", topic.getReplyCount());
        values.put("create_time", topic.getCreateTime());
        values.put("last_reply_user_id", topic.getLastReplyUserId());
        values.put("last_reply_user_name", topic.getLastReplyUserName());
        values.put("last_reply_time", topic.getLastReplyTime());
        values.put("top", topic.getTop());
        values.put("choice", topic.getChoice());
        values.put("prohibit", topic.getProhibit());

        values.put("rootId", topic.getRootId());
        values.put("ask", topic.getAsk());
        values.put("praiseCount", topic.getPraiseCount() );
        values.put("status",topic.getStatus());

        // insert returns the new row id, or -1 when the statement fails, for example on a
        // duplicate id.
        Long id = db.insert("topic", null, values);
        db.close();
        return id;
    }

    /**
     * Returns the number of rows removed: 1 when the id was stored, 0 when it was not.
     */
    public int delTopic(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("topic", "id=?", new String[] { id });
        db.close();
        return result;
    }

    /**
     * Rewrites every column of the row whose id matches the topic's id and returns the number of
     * rows changed. It never inserts, so 0 means no such topic is stored.
     */
    public int updateTopic(CTopic topic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", topic.getId());
        values.put("title", topic.getTitle());
        values.put("creater_id", topic.getCreaterId());
        values.put("creater_name", topic.getCreaterName());
        values.put("content", topic.getContent());
        values.put("view_count", topic.getViewCount());
        values.put("reply_count", topic.getReplyCount());
        values.put("create_time", topic.getCreateTime());
        values.put("last_reply_user_id", topic.getLastReplyUserId());
        values.put("last_reply_user_name", topic.getLastReplyUserName());
        values.put("last_reply_time", topic.getLastReplyTime());
        values.put("top", topic.getTop());
        values.put("choice", topic.getChoice());
        values.put("prohibit", topic.getProhibit());

        values.put("rootId", topic.getRootId());
        values.put("ask", topic.getAsk());
        values.put("praiseCount", topic.getPraiseCount() );
        values.put("status",topic.getStatus());

        int result = db.update("topic", values, "id=?",
                new String[] { String.valueOf(topic.getId()) });
        db.close();
        return result;
    }

    /**
     * The int id is converted to a string for the query, which matches the text stored under the
     * topic table's text affinity. Returns null when no row matches.
     */
    public CTopic getTopicById(int id) {
        CTopic topic = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // topicColumns lists the same eighteen columns that onCreate declares for the topic table.
        // A new column must be added to both places, and to the getters below, to survive a round
        // trip.
        Cursor cursor = db.query("topic", topicColumns,
                "id=?", new String[] { String.valueOf(id) }, null, null, null);

        // Only the first row is read; id is the primary key, so there is at most one.
        if (cursor.moveToNext()) {
            topic = new CTopic();
            topic.setId(cursor.getInt(cursor.getColumnIndex("id")));
            topic.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            topic.setCreaterId(cursor.getInt(cursor.getColumnIndex("creater_id")));
            topic.setCreaterName(cursor.getString(cursor.getColumnIndex("creater_name")));
            topic.setContent(cursor.getString(cursor.getColumnIndex("content")));
            topic.setViewCount(cursor.getInt(cursor.getColumnIndex("view_count")));
            topic.setReplyCount(cursor.getInt(cursor.getColumnIndex("reply_count")));
            topic.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
            topic.setLastReplyUserId(cursor.getInt(cursor.getColumnIndex("last_reply_user_id")));
            topic.setLastReplyUserName(cursor.getString(cursor.getColumnIndex("last_reply_user_name")));
            topic.setLastReplyTime(cursor.getString(cursor.getColumnIndex("last_reply_time")));
            topic.setTop(cursor.getInt(cursor.getColumnIndex("top")));
            topic.setChoice(cursor.getInt(cursor.getColumnIndex("choice")));
            topic.setProhibit(cursor.getInt(cursor.getColumnIndex("prohibit")));

            topic.setRootId(cursor.getInt(cursor.getColumnIndex("rootId")));
            topic.setAsk(cursor.getInt(cursor.getColumnIndex("ask")));
            topic.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
            topic.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        }
        cursor.close();
        db.close();
        return topic;
    }
    /**
     * The limit argument is built as offset,count, so pageIndex is a row offset, not a page
     * number. Example: pageIndex 20 with pageSize 10 skips twenty rows and returns up to the next
     * ten. Rows are ordered by top descending, then create_time descending. Returns null, not an
     * empty list, when the window holds no rows.
     */
    public ArrayList<CTopic> getTopics(int pageIndex, int pageSize) {
        ArrayList<CTopic> topics = null;
        topics = new ArrayList<CTopic>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("topic", topicColumns, null,
                null, null, null, "top DESC,create_time DESC ", pageIndex+ "," + pageSize);
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            topics = null;
        } else {
            while (cursor.moveToNext()) {
                // Each row is reloaded by id, so paged and single lookups share one mapping from
                // columns to fields.
                CTopic topic = getTopicById(cursor.getInt(cursor
                        .getColumnIndex("id")));
                topics.add(topic);
            }
            cursor.close();
            db.close();
        }
        return topics;
    }
    //----------------------- 用户 -----------------------
    /**
     * 新增用户
     *
     * @return -1 if error, success otherwise.
     */
    public synchronized long addUser(CUser user) {

        // Rejects a missing or empty username before touching the database and returns -1, the
        // same value a failed insert gives.
        if (user.getUsername()==null||user.getUsername().equals("")) {
            logger.error("addUser error: UserName is null"+"\t"+"UserName:"  + user.getUsername() + "\t"+ "Nick:" + user.getNick());
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("isFriend", user.isFriend());
        values.put("accountNo", user.getAccountNo());
        values.put("avatar", user.getAvatar());
        values.put("gender", user.getGender());
        values.put("phoneNumber", user.getPhoneNumber());
        values.put("password", user.getPassword());
        values.put("nickName", user.getNick());
        values.put("signature", user.getSignature());
        values.put("birthday", user.getBirthday());
        values.put("email", user.getEmail());
        values.put("idcardPhoto", user.getIdcardPhoto());
        values.put("createTime", user.getCreateTime());
        values.put("updateTime", user.getUpdateTime());
        values.put("lng", user.getLng());
        values.put("lat", user.getLat());
        values.put("thirdpartType", user.getMediaType());
        values.put("qqUid", user.getQqUid());
        values.put("wxUid", user.getWxUid());
        values.put("wbUid", user.getWbUid());
        values.put("token", user.getToken());


        // With CONFLICT_IGNORE an existing username raises no error. The insert is skipped and -1
        // is returned, which the branch below treats as the signal to update.
        Long id = db.insertWithOnConflict("user", null, values,SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
        if (id == -1) {
            logger.error("adduser:"+"\t\t"+"insertWithOnConflict error,try updateUser.\tUserName:"
                    +user.getUsername()+"\t"+
                    "Nick:"+user.getNick());
            // On this path the result is the update's row count. A caller therefore gets a row id
            // for a new user and 1 for an existing one, and gets 0 only if the update also matched
            // nothing.
            id = Long.valueOf(updateUser(user));
        }else {
            logger.error("adduser: success"+",\tUserName:"+user.getUsername()+
                    "\tNick:"+user.getNick());
        }
        if (user.getUsername()==null) {
            logger.error( "error:"+"\tUserName:"+ user.getUsername()+"\tNick:"+user.getNick());
        }
        return id;
    }

    /**
     * 删除用户
     *
     * @param id
     * @return 0 if not found
     */
    public synchronized int delUser(String id) {
        // Deletes by username and returns the number of rows removed, 0 when the user was not
        // stored.
        SQLiteDatabase db = this.getWritableDatabase();

        int result = db.delete("user", "username=?", new String[] { id });
        db.close();
        return result;
    }

    /**
     * 更新用户
     *
     */
    public synchronized int updateUser(CUser user) {
        // Overwrites every column of the row keyed by the user's username, including fields the
        // caller left null. A CUser with unset fields therefore clears those values in storage.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", user.getUsername());
        values.put("isFriend", user.isFriend());
        values.put("accountNo", user.getAccountNo());
        values.put("avatar", user.getAvatar());
        values.put("gender", user.getGender());
        values.put("phoneNumber", user.getPhoneNumber());
        values.put("password", user.getPassword());
        values.put("nickName", user.getNick());
        values.put("signature", user.getSignature());
        values.put("birthday", user.getBirthday());
        values.put("email", user.getEmail());
        values.put("idcardPhoto", user.getIdcardPhoto());
        values.put("createTime", user.getCreateTime());
        values.put("updateTime", user.getUpdateTime());
        values.put("lng", user.getLng());
        values.put("lat", user.getLat());
        values.put("thirdpartType", user.getMediaType());
        values.put("qqUid", user.getQqUid());
        values.put("wxUid", user.getWxUid());
        values.put("wbUid", user.getWbUid());
        values.put("token", user.getToken());

        // String.valueOf turns a null username into the text null. Such a call then matches only a
        // row stored under that literal name instead of throwing.
        int result = db.update("user", values, "username=?",
                new String[] { String.valueOf(user.getUsername()) });
        if (result<=0) {
            logger.error("updateUser: error ,"+"UserName:"+user.getUsername()+ "Nick:"+user.getNick() );
        }else {
            logger.error("updateUser: success,"+"UserName:"+user.getUsername()+ "Nick:"+user.getNick() );
        }
        db.close();
        return result;
    }
    /**
     * 根据手机号查找用户
     *
     * @param mobileNumber
     * @return null if not found
     */
    public synchronized CUser getUserByMobileNumber(String mobileNumber) {
        // Works in two steps. It finds a username with the given phone number, closes that query,
        // then calls getUserById, so the full mapping and header logic live in one place. If
        // several users share the number, whichever row SQLite returns first wins.
        CUser user = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user", null,
                "phoneNumber=?", new String[] { mobileNumber }, null, null, null);
        if (cursor.moveToNext()) {
            user = new CUser();
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));

        }
        cursor.close();
        db.close();
        if (user == null) {
            return null;
        }
        return getUserById(user.getUsername());
    }
    /**
     * 根据用户名查找用户
     *
     * @param id
     * @return null if not found
     */
    public synchronized CUser getUserById(String id) {
        // Returns null when no row has this username. Otherwise it copies every stored column and
        // lets assignHeader compute the header.
        CUser user = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user", null,
                "username=?", new String[] { String.valueOf(id) }, null, null, null);
        if (cursor.moveToNext()) {
            user = new CUser();
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            String isFriendStr = cursor.getString(cursor.getColumnIndex
                    ("username"));
            if (isFriendStr != null && !isFriendStr.equals("")) {
                user.setIsFriend(Boolean.parseBoolean(isFriendStr));
            }
            user.setAccountNo(cursor.getString(cursor.getColumnIndex("accountNo")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            user.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
            user.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            user.setNick(cursor.getString(cursor.getColumnIndex("nickName")));
            user.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            user.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            user.setIdcardPhoto(cursor.getString(cursor.getColumnIndex("idcardPhoto")));
            user.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            user.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
            user.setLng(cursor.getString(cursor.getColumnIndex("lng")));
            user.setLat(cursor.getString(cursor.getColumnIndex("lat")));
            user.setMediaType(cursor.getString(cursor.getColumnIndex("thirdpartType")));
            user.setQqUid(cursor.getString(cursor.getColumnIndex("qqUid")));
            user.setWxUid(cursor.getString(cursor.getColumnIndex("wxUid")));
            user.setWbUid(cursor.getString(cursor.getColumnIndex("wbUid")));
            user.setToken(cursor.getString(cursor.getColumnIndex("token")));
            // The header is derived after the nick is set, because assignHeader prefers the nick
            // over the username.
            assignHeader(user);
        }

        cursor.close();
        db.close();
        return user;
    }

    /**
     * The four fixed list-entry usernames get an empty header. For any other user, the nick, or
     * the username when the nick is empty, supplies the first character. A digit gives #. Any
     * other character goes to HanziToPinyin, and the first letter of the first token's target is
     * upper-cased; if that letter is outside a to z, # is used again. Example: nick 7seas gives #.
     * The chosen text must be non-empty, or charAt throws StringIndexOutOfBoundsException.
     */
    synchronized void assignHeader(CUser user) {
        String userName = user.getUsername();
        String header;
        if (!TextUtils.isEmpty(user.getNick())) {
            header = user.getNick();
        } else {
            header = user.getUsername();
        }

        if (userName.equals("item_new_friends")) {
            user.setHeader("");
        } else if (userName.equals("item_groups")) {
            user.setHeader("");
        } else if (userName.equals("item_chatroom")) {
            user.setHeader("");
        } else if (userName.equals("item_robots")) {
            user.setHeader("");
        } else if (!Character.isDigit(header.charAt(0))) {
            user.setHeader(((HanziToPinyin.Token) HanziToPinyin
                    .getInstance()
                    .get(header.substring(0, 1))
                    .get(0)).target
                    .substring(0, 1).toUpperCase());
            // Lower-casing before the range check lets one comparison cover both cases. A target
            // starting with anything outside a to z, such as punctuation, falls back to #.
            char header0 = user.getHeader().toLowerCase().charAt(0);
            if (header0 < 'a' || header0 > 'z') {
                user.setHeader("#");
            }
        } else {
            user.setHeader("#");
        }
    }
    /**
     * 获取“我的好友”用户列表
     */
    public synchronized ArrayList<CUser> getFriends() {
        // Selects rows whose isFriend column equals the text form of true, newest createTime
        // first, and reloads each through getUserById. An empty result gives an empty list, unlike
        // getUsers.
        ArrayList<CUser> users = new ArrayList<CUser>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("user", null, "isFriend=?",
                new String[] { String.valueOf(true) }, null, null, "createTime DESC ");
        logger.error("getFriendes:"+"\t\t"+ cursor.getCount());
        while (cursor.moveToNext()) {
            CUser user = getUserById(cursor.getString(cursor.getColumnIndex("username")));
            users.add(user);
        }
        cursor.close();
        db.close();
        return users;
    }

    /**
     * 获取用户列表
     */
    public synchronized ArrayList<CUser> getUsers() {
        // Returns every stored user, newest createTime first. The table being empty yields null,
        // so callers must check for null before iterating.
        ArrayList<CUser> users = null;
        users = new ArrayList<CUser>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("user", null, null,
                null, null, null, "createTime DESC ");
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            users = null;
        } else {
            while (cursor.moveToNext()) {
                CUser user = getUserById(cursor.getString(cursor
                        .getColumnIndex("username")));
                users.add(user);
            }
            cursor.close();
            db.close();
        }
        return users;
    }

    public synchronized void saveUserList(List<CUser> userList) {

        // Opening a writable database first forces the file to be created or upgraded; if it is
        // not open, nothing is saved. Each user then goes through addUser, which opens and closes
        // the database itself. There is no single transaction, so a failure partway leaves the
        // earlier users stored, and users with empty names are skipped by addUser.
        SQLiteDatabase db_check=
                this.getWritableDatabase();
        if (db_check.isOpen()) {
            for (CUser user : userList) {
                addUser(user);
            }
        }

    }

    //----------------------- 互动消息 -----------------------
    /**
     * 新增互动消息
     *
     * @param item
     * @return -1 if error, success otherwise.
     */
    public synchronized long addInvite(Invite item) {
        // Upsert keyed by username. A new username is inserted and its row id returned; an
        // existing one is overwritten by updateInvite and that update's row count returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", item.getUsername());
        values.put("nick", item.getNick());
        values.put("avatar", item.getAvatar());
        values.put("groupid", item.getGroupId());
        values.put("groupname", item.getGroupName());
        values.put("time", item.getTime());
        values.put("reason", item.getReason());
        // The status enum is stored as its ordinal, so reordering or inserting constants in
        // InviteMesageStatus changes the meaning of rows already saved. getInviteById turns the
        // number back through InviteMesageStatus.valueOf.
        values.put("status", item.getStatus().ordinal());
        values.put("isFromMe", item.isFromMe());
        Long id = db.insertWithOnConflict("invite", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
        if (id == -1) {
            logger.error("addInvite:"+"\t\t"+"insertWithOnConflict error,try updateInvite.\tUserName:"+
                    item.getUsername()+"\t"+ "Nick:"+item.getNick());
            id = Long.valueOf(updateInvite(item));
        }else {
            logger.error("addInvite:"+"\tsuccess."+"\tUserName:"+item.getUsername()+
                    "\tNick:"+item.getNick());
        }
        return id;
    }

    /**
     * 更新所有互动消息为已读
     *
     * @return >0 if success
     */
    public synchronized int updateAllInviteToRead() {
        // Moves the two answered states to their read counterparts in two updates: BEREFUSED rows
        // become READ_BEREFUSED and BEAGREED rows become READ_BEAGREED. Other states are left
        // alone. The result is the sum of both counts, so two refused and three agreed rows return
        // 5, and 0 means nothing needed marking.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("status", InviteMesageStatus.READ_BEREFUSED.ordinal());
        int result = db.update("invite", values, "status=?",
                new String[]{String.valueOf(InviteMesageStatus.
                        BEREFUSED.ordinal())});
        // Putting status again replaces the earlier value in the same ContentValues, so one object
        // serves both updates.
        values.put("status", InviteMesageStatus.READ_BEAGREED.ordinal());
        result += db.update("invite", values, "status=?",
                new String[]{String.valueOf(
                        InviteMesageStatus.BEAGREED.ordinal())});
        db.close();
        return result;
    }

    /**
     * 更新互动消息
     *
     * @param item
     * @return 0 if not found
     */
    public synchronized int updateInvite(Invite item) {
        // Rewrites every column of the invite whose username matches and returns the number of
        // rows changed. It never inserts, so 0 means no invite from that user is stored.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", item.getUsername());
        values.put("nick", item.getNick());
        values.put("avatar", item.getAvatar());
        values.put("groupid", item.getGroupId());
        values.put("groupname", item.getGroupName());
        values.put("time", item.getTime());
        values.put("reason", item.getReason());
        values.put("status", item.getStatus().ordinal());
        values.put("isFromMe", item.isFromMe());
        int result = db.update("invite", values,
                "username=?", new String[] { String.valueOf(item
                .getUsername()) });

        if (result>0) {
            logger.error("updateInvite:"+"success."+"\tUserName:"+item.getUsername()+
                    "\tNick:"+item.getNick());
        }else {
            logger.error("updateInvite:"+"\t\t"+"insertWithOnConflict error.\tUserName:"+
                    item.getUsername()+"\t"+ "Nick:"+item.getNick());
        }
        db.close();
        return result;
    }

    /**
     * 删除互动消息
     *
     * @param id
     * @return 0 if not found
     */
    public synchronized int delInvite(String id) {
        // Deletes the single invite stored under this username and returns 1, or 0 when there is
        // none.
        SQLiteDatabase db = this.getWritableDatabase();

        int result = db.delete("invite", "username=?", new String[] { id
        });
        db.close();
        return result;
    }

    /**
     * 根据id查找互动消息
     *
     * @param id
     * @return null if not found
     */
    public synchronized Invite getInviteById(String id) {
        // Returns null when no invite has this username.
        Invite item = null;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("invite", null,
                "username=?", new String[] { String.valueOf(id) }, null, null
                , null);
        if (cursor.moveToNext()) {
            item = new Invite();
            item.setUsername(cursor.getString(cursor
                    .getColumnIndex("username")));
            item.setNick(cursor.getString(cursor
                    .getColumnIndex("nick")));
            item.setAvatar(cursor.getString(cursor
                    .getColumnIndex("avatar")));
            // time is read back with getLong, which converts the text kept under the column's text
            // affinity back into a number.
            item.setTime(cursor.getLong(cursor
                    .getColumnIndex("time")));
            item.setReason(cursor.getString(cursor
                    .getColumnIndex("reason")));
            item.setStatus(InviteMesageStatus.valueOf(cursor.getInt(cursor
                    .getColumnIndex("status"))));
            item.setGroupId(cursor.getString(cursor
                    .getColumnIndex("groupid")));
            item.setGroupName(cursor.getString(cursor
                    .getColumnIndex("groupname")));

            // isFromMe is parsed only when the cell is non-empty, so a null or empty cell leaves
            // the Invite's own default in place. Boolean.parseBoolean yields true only for the
            // text true, ignoring case.
            String isFromMeStr = cursor.getString
                    (cursor.getColumnIndex("isFromMe"));
            if (isFromMeStr != null && !isFromMeStr.equals("")) {
                item.setIsFromMe(Boolean.parseBoolean(isFromMeStr));
            }
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * 获取所有互动消息
     */
    public synchronized ArrayList<Invite> getInvites() {
        ArrayList<Invite> items = new ArrayList<Invite>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Lists every invite by time descending and reloads each through getInviteById. The list
        // is empty, never null, when there are no invites.
        Cursor cursor = db.query("invite", null, null,
                null, null, null, "time desc ");
        while (cursor.moveToNext()) {
            Invite item = getInviteById(cursor.getString(cursor
                    .getColumnIndex("username")));
            items.add(item);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * 获取最后一条互动消息
     */
    public synchronized Invite getLastInvite() {
        // Loads the whole list and returns its first entry, the one with the greatest time under
        // getInvites' ordering, or null when there are no invites.
        ArrayList<Invite> invites = getInvites();

        if (invites != null && invites.size() > 0) {

            return invites.get(0);
        }
        return null;
    }

    /**
     * 获取未处理的互动消息
     */
    public synchronized ArrayList<Invite> getUnhandledInvites() {
        ArrayList<Invite> unhandledInvites = new ArrayList<Invite>();

        SQLiteDatabase db = this.getReadableDatabase();

        // Treats four states as unhandled: BEINVITEED, BEAGREED, BEREFUSED and BEAPPLYED. The
        // values concatenated into the SQL are enum ordinals, not caller input. The read states
        // set by updateAllInviteToRead are not listed, which is how marking invites as read
        // removes agreed and refused rows from this result.
        Cursor c=db.rawQuery("select * from invite where status = "+
                InviteMesageStatus.BEINVITEED.ordinal()+
                " or status = "+InviteMesageStatus.BEAGREED.ordinal()+
                " or status = "+InviteMesageStatus.BEREFUSED.ordinal()+
                " or status = " + InviteMesageStatus.BEAPPLYED.ordinal()+
                " order by time desc",null);

        while (c.moveToNext()) {
            Invite item = getInviteById(c.getString(c.getColumnIndex("username")));
            unhandledInvites.add(item);
        }
        c.close();
        db.close();
        return unhandledInvites;
    }

    /**
     * 获取未处理的互动消息数目
     */
    public synchronized int getUnhandledInvitesNumber() {
        // Counts by building the full list, so each call reloads every unhandled invite from the
        // database.
        return this.getUnhandledInvites().size();
    }

    //----------------------- 群聊 -----------------------
    /**
     * 新增群聊
     */
    public synchronized long addTroop(Troop troop) {
        // Upsert keyed by _id. Returns the new row id, or the update's row count when the troop
        // already exists.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", troop.getId());
        values.put("group_id", troop.getGroupId());
        values.put("name", troop.getGroupName());
        values.put("avatar", troop.getAvatar());
        values.put("signature", troop.getSignature());
        values.put("memo", troop.getMemo());
        values.put("owner_username", troop.getOwner());
        values.put("count", troop.getCount());
        values.put("isdisabled", troop.isdisabled());
        Long id = db.insertWithOnConflict("troop", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
        if (id == -1) {
            id = Long.valueOf(updateTroop(troop));
        }
        return id;
    }

    /**
     * 更新群聊
     */
    public synchronized int updateTroop(Troop troop) {
        // Rewrites all columns of the troop whose _id matches. String.valueOf makes a null id
        // match only a row stored under the text null.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", troop.getId());
        values.put("group_id", troop.getGroupId());
        values.put("name", troop.getGroupName());
        values.put("avatar", troop.getAvatar());
        values.put("signature", troop.getSignature());
        values.put("memo", troop.getMemo());
        values.put("owner_username", troop.getOwner());
        values.put("count", troop.getCount());
        values.put("isdisabled", troop.isdisabled());
        int result = db.update("troop", values,
                "_id=?", new String[] { String.valueOf(troop.getId()) });
        db.close();
        return result;
    }

    /**
     * 删除群聊
     */
    public synchronized int delTroop(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("troop", "_id=?", new String[] { id });
        db.close();
        return result;
    }

    /**
     * 根据id查找群聊
     */
    public synchronized Troop getTroopById(String id) {
        // Returns null when no troop has this _id; the member count is read back as an int.
        Troop troop = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("troop", null,
                "_id=?", new String[] { String.valueOf(id) }, null, null, null);
        if (cursor.moveToNext()) {
            troop = new Troop(null);
            troop.setId(cursor.getString(cursor
                    .getColumnIndex("_id")));
            troop.setGroupId(cursor.getString(cursor
                    .getColumnIndex("group_id")));
            troop.setGroupName(cursor.getString(cursor
                    .getColumnIndex("name")));
            troop.setAvatar(cursor.getString(cursor
                    .getColumnIndex("avatar")));
            troop.setSignature(cursor.getString(cursor
                    .getColumnIndex("signature")));
            troop.setMemo(cursor.getString(cursor
                    .getColumnIndex("memo")));
            troop.setOwner(cursor.getString(cursor
                    .getColumnIndex("owner_username")));
            troop.setCount(cursor.getInt(cursor
                    .getColumnIndex("count")));
            // The flag is parsed only when present, so an empty cell keeps the Troop's default;
            // parseBoolean gives true only for the text true.
            String isdisabledStr = cursor.getString
                    (cursor.getColumnIndex("isdisabled"));
            if (isdisabledStr != null && !isdisabledStr.equals("")) {
                troop.setIsdisabled(Boolean.parseBoolean
                        (isdisabledStr));
            }
        }
        cursor.close();
        db.close();
        return troop;
    }

    /**
     * 获取群聊列表
     */
    public synchronized ArrayList<Troop> getTroops() {
        ArrayList<Troop> troops = new ArrayList<Troop>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Lists every troop by name ascending, reloading each by _id. The list is empty, not null,
        // when none are stored.
        Cursor cursor = db.query("troop", null, null,
                null, null, null, "name asc ");
        while (cursor.moveToNext()) {
            Troop troop = getTroopById(cursor.getString(cursor
                    .getColumnIndex("_id")));
            troops.add(troop);
        }
        cursor.close();
        db.close();
        return troops;
    }

    /**
     * 获取禁止通知的群聊列表
     */
    public synchronized ArrayList<Troop> getDisabledTroops() {
        ArrayList<Troop> troops = new ArrayList<Troop>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Selects troops by comparing isdisabled with the text false, sorted by name, and reloads
        // each through getTroopById.
        Cursor cursor = db.query("troop", null, "isdisabled=?",
                new String[] { "false" }, null, null, "name asc ");
        while (cursor.moveToNext()) {
            Troop troop = getTroopById(cursor.getString(cursor
                    .getColumnIndex("_id")));
            troops.add(troop);
        }
        cursor.close();
        db.close();
        return troops;
    }

    public synchronized void saveTroopList(List<Troop>
                                                    troopList) {

        // Same pattern as saveUserList: open to create or upgrade the file, then one addTroop per
        // entry with no shared transaction.
        SQLiteDatabase db_check = this.getWritableDatabase();
        if (db_check.isOpen()) {
            for (Troop troop : troopList) {
                addTroop(troop);
            }
        }
    }

    /**
     * 设置禁止通知的群聊id列表
     */
    public synchronized void setDisabledIds(List<String> ids) {

        // Each id must already be stored. getTroopById returns null for an unknown id, and the
        // next line would then throw NullPointerException, ending the loop with earlier troops
        // already updated. Each troop is rewritten in full through updateTroop with only the flag
        // changed.
        SQLiteDatabase db_check = this.getWritableDatabase();
        if (db_check.isOpen()) {
            for (String id : ids) {
                Troop troop = getTroopById(id);
                troop.setIsdisabled(true);
                updateTroop(troop);
            }
        }
    }

    /**
     * 从数据库获取禁止通知的群聊id列表
     */
    public synchronized List<String> getDisabledIds() {
        // Maps the troops from getDisabledTroops to their _id values, keeping the same name order.
        // The list is empty when no troop matches.
        List<String> ids = new ArrayList<String>();
        SQLiteDatabase db_check = this.getWritableDatabase();
        ArrayList<Troop> troops = getDisabledTroops();
        for (Troop troop : troops) {
            ids.add(troop.getId());
        }
        return ids;
    }

    //----------------------- 群聊成员信息 -----------------------

    /**
     * 新增群聊成员信息
     */
    public synchronized long addMember(Member member) {
        // Upsert on the pair username and troopId. The same user in another troop becomes a new
        // row; the same pair again is updated and the row count returned.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", member.getUsername());
        values.put("accountNo", member.getAccountNo());
        values.put("avatar", member.getAvatar());
        values.put("gender", member.getGender());
        values.put("phoneNumber", member.getPhoneNumber());
        values.put("password", member.getPassword());
        values.put("nickName", member.getNick());
        values.put("signature", member.getSignature());
        values.put("birthday", member.getBirthday());
        values.put("email", member.getEmail());
        values.put("idcardPhoto", member.getIdcardPhoto());
        values.put("createTime", member.getCreateTime());
        values.put("updateTime", member.getUpdateTime());
        values.put("lng", member.getLng());
        values.put("lat", member.getLat());
        values.put("thirdpartType", member.getMediaType());
        values.put("qqUid", member.getQqUid());
        values.put("wxUid", member.getWxUid());
        values.put("wbUid", member.getWbUid());
        values.put("token", member.getToken());
        values.put("troopId", member.getTroopId());
        values.put("troopNick", member.getTroopNick());
        values.put("friendNick", member.getFriendNick());

        Long id = db.insertWithOnConflict("troop_member", null,
                values, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
        if (id == -1) {
            id = Long.valueOf(updateMember(member));
        }
        return id;
    }

    /**
     * 更新群聊成员信息
     */
    public synchronized int updateMember(Member member) {
        // Matches on both username and troopId. troopId is bound as given and must not be null,
        // because Android rejects a null selection argument with IllegalArgumentException.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("username", member.getUsername());
        values.put("accountNo", member.getAccountNo());
        values.put("avatar", member.getAvatar());
        values.put("gender", member.getGender());
        values.put("phoneNumber", member.getPhoneNumber());
        values.put("password", member.getPassword());
        values.put("nickName", member.getNick());
        values.put("signature", member.getSignature());
        values.put("birthday", member.getBirthday());
        values.put("email", member.getEmail());
        values.put("idcardPhoto", member.getIdcardPhoto());
        values.put("createTime", member.getCreateTime());
        values.put("updateTime", member.getUpdateTime());
        values.put("lng", member.getLng());
        values.put("lat", member.getLat());
        values.put("thirdpartType", member.getMediaType());
        values.put("qqUid", member.getQqUid());
        values.put("wxUid", member.getWxUid());
        values.put("wbUid", member.getWbUid());
        values.put("token", member.getToken());
        values.put("troopId", member.getTroopId());
        values.put("troopNick", member.getTroopNick());
        values.put("friendNick", member.getFriendNick());

        // Only this pair's row changes, so the same user's rows in other troops keep their own
        // troopNick and profile copy.
        int result = db.update("troop_member",
                values, "username=? and troopId=?",
                new String[] { String.valueOf(member.getUsername
                        ()), member.getTroopId()});
        db.close();
        return result;
    }

    /**
     * 删除群聊成员信息
     *
     * @return 0 if not found
     */
    public synchronized int delMember(Member member) {
        // Removes only this user's row for this troop and returns 1, or 0 when the pair is not
        // stored. Both keys must be non-null.
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("troop_member",
                "username=? and troopId=?",
                new String[] { String.valueOf(member.getUsername
                        ()), member.getTroopId()});
        db.close();
        return result;
    }

    /**
     * 根据群聊id和用户名查找群聊成员信息
     */
    public synchronized Member
    getMemberByUsernameAndTroopId(String id,
                                  String trooId) {
        Member member = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // Both keys are bound as given, so neither may be null. The pair is the table's key, so at
        // most one row comes back.
        Cursor cursor = db.query("troop_member", null,
                "username=? and troopId=?",
                new String[] { id, trooId }, null, null, "nickName asc");
        if (cursor.moveToNext()) {
            member = new Member();
            member.setUsername(cursor.getString(cursor.getColumnIndex
                    ("username")));
            member.setAccountNo(cursor.getString(cursor.getColumnIndex("accountNo")));
            member.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            member.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            member.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phoneNumber")));
            member.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            member.setNick(cursor.getString(cursor.getColumnIndex("nickName")));
            member.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            member.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
            member.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            member.setIdcardPhoto(cursor.getString(cursor.getColumnIndex("idcardPhoto")));
            member.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            member.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
            member.setLng(cursor.getString(cursor.getColumnIndex("lng")));
            member.setLat(cursor.getString(cursor.getColumnIndex("lat")));
            member.setMediaType(cursor.getString(cursor.getColumnIndex("thirdpartType")));
            member.setQqUid(cursor.getString(cursor.getColumnIndex("qqUid")));
            member.setWxUid(cursor.getString(cursor.getColumnIndex("wxUid")));
            member.setWbUid(cursor.getString(cursor.getColumnIndex("wbUid")));
            member.setToken(cursor.getString(cursor.getColumnIndex("token")));
            member.setTroopId(cursor.getString(cursor.getColumnIndex("troopId")));
            member.setTroopNick(cursor.getString(cursor.getColumnIndex("troopNick")));
            member.setFriendNick(cursor.getString(cursor.getColumnIndex("friendNick")));
            // Member is passed to the CUser header logic, so group members get the same header
            // letters as contacts.
            assignHeader(member);
        }
        cursor.close();
        db.close();
        return member;
    }


    /**
     * 根据群聊id查找群聊成员列表
     */
    public synchronized List<Member> getMemberListByGroupId(String trooId,String uesrName) {
        // Lists a troop's members by nickName ascending but moves the member whose username equals
        // uesrName to the front. Example: members Ann, Bob and Cid with uesrName Bob give Bob,
        // Ann, Cid. Each row is reloaded through getMemberByUsernameAndTroopId.
        SQLiteDatabase db_check = this.getReadableDatabase();
        List<Member> members = new ArrayList<Member>();
        if (db_check.isOpen()) {
            Cursor c = db_check.rawQuery("select * from "
                    + "troop_member" + " where troopId"
                    + " = ? order by nickName asc", new String[] { String.valueOf(trooId) });
            while (c.moveToNext()) {
                Member member =
                        getMemberByUsernameAndTroopId(c.getString(c.getColumnIndex("username")),
                        c.getString(c.getColumnIndex("troopId")));
                // A member without a username would throw here. If uesrName is not in the troop,
                // the list stays in nickName order.
                if (member.getUsername().equals(uesrName)) {
                    members.add(0,member);
                } else {
                    members.add(member);
                }
            }
            c.close();
        }
        return members;
    }

    /**
     * 获取群聊成员列表
     */
    public synchronized ArrayList<Member> getMembers() {
        // Returns members of every troop, ordered by nickName, or null when the table is empty.
        // The same user appears once per troop.
        ArrayList<Member> members = null;
        members = new ArrayList<Member>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("troop_member",
                null, null, null, null, null, "nickName asc ");
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            members = null;
        } else {
            while (cursor.moveToNext()) {
                Member member = getMemberByUsernameAndTroopId(cursor.getString(cursor
                        .getColumnIndex("username")),
                        cursor.getString(cursor.getColumnIndex("troopId")));
                members.add(member);
            }
            cursor.close();
            db.close();
        }
        return members;
    }

    public synchronized void saveMemberList(List<Member> memberList) {

        // Same pattern as saveUserList: each member goes through addMember, which opens and closes
        // the database on its own.
        SQLiteDatabase db_check = this.getWritableDatabase();
        if (db_check.isOpen()) {
            for (Member member : memberList) {
                addMember(member);
            }
        }
    }

    //----------------------- 推荐用户信息 -----------------------
    /**
     * 新增推荐用户信息
     */
    public synchronized long addRobot(RobotUser item) {
        // Upsert keyed by username. Returns the new row id, or the update's row count when the
        // robot already exists.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("username", item.getUsername());
        values.put("nick", item.getNick());
        values.put("avatar", item.getAvatar());

        Long id = db.insertWithOnConflict("robot", null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
        if (id == -1) {
            id = Long.valueOf(updateRobot(item));
        }
        return id;
    }

    /**
     * 更新推荐用户信息
     */
    public synchronized int updateRobot(RobotUser item) {
        // Rewrites nick and avatar for the matching username and returns the number of rows
        // changed; it never inserts.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("username", item.getUsername());
        values.put("nick", item.getNick());
        values.put("avatar", item.getAvatar());

        int result = db.update("robot", values, "username=?",
                new String[] { String.valueOf(item.getUsername()) });
        db.close();
        return result;
    }

    /**
     * 删除推荐用户信息
     *
     * @return 0 if not found
     */
    public synchronized int delRobot(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete("robot", "username=?", new String[] { id });
        db.close();
        return result;
    }

    /**
     * 根据用户名查找推荐用户信息
     */
    public synchronized RobotUser getRobotById(String id) {
        // Returns null when no robot has this username.
        RobotUser item = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("robot", null,
                "username=?", new String[] { String.valueOf(id) }, null, null, null);
        if (cursor.moveToNext()) {
            item = new RobotUser();
            item.setUsername(cursor.getString(cursor
                    .getColumnIndex("username")));
            item.setNick(cursor.getString(cursor
                    .getColumnIndex("nick")));
            item.setAvatar(cursor.getString(cursor
                    .getColumnIndex("avatar")));
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * 获取推荐用户列表列表
     */
    public ArrayList<RobotUser> getRobots() {
        // Not synchronized, unlike the other robot methods. Lists every robot by nick ascending,
        // reloading each by username, and returns an empty list when none are stored.
        ArrayList<RobotUser> items = new ArrayList<RobotUser>();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("robot", null, null
                , null, null, null, "nick asc ");
        while (cursor.moveToNext()) {
            RobotUser item = getRobotById(cursor
                    .getString(cursor.getColumnIndex("username")));
            items.add(item);
        }
        cursor.close();
        db.close();
        return items;
    }

    /**
     * 保存推荐用户列表
     */
    public synchronized void saveRobotList(List<RobotUser>
                                              robotList) {

        // Same pattern as the other save methods: each entry goes through addRobot, so an existing
        // username is updated rather than duplicated.
        SQLiteDatabase db_check = this.getWritableDatabase();
        if (db_check.isOpen()) {
            for (RobotUser item : robotList) {
                addRobot(item);
            }
        }
    }
}
