/*
 * Keeps messages in one table of a private SQLite database; save appends a row and getMessages
 * returns one peer's rows oldest first.
 */
package com.kd591.teacher.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息记录（SQLite）：收到的和发出的文字消息，按会话对象保存
 */
public class MsgDAO {
	private SQLiteDatabase db;

	public MsgDAO(Context context) {
		db = context.openOrCreateDatabase("msg.db", Context.MODE_PRIVATE, null);
		// The if not exists clause lets every new MsgDAO run this without failing on an existing
		// table.
		db.execSQL("create table if not exists msg (id integer primary key autoincrement, peer text, content text, time integer, send integer)");
	}

	/**
	 * 记下一条消息
	 * @param peer 会话对象的环信id
	 * @param send 是否是发出的
	 */
	public void save(String peer, String content, long time, boolean send) {
		db.execSQL("insert into msg (peer, content, time, send) values (?, ?, ?, ?)",
				new Object[] { peer, content, time, send ? 1 : 0 });
	}

	/**
	 * @return 与peer的消息，最新的在最后，每条为[内容, 时间(毫秒), 是否发出("1"/"0")]
	 */
	public List<String[]> getMessages(String peer) {
		List<String[]> list = new ArrayList<String[]>();
		// Sorting by time then id keeps messages saved in the same millisecond, such as one batch
		// send, in insertion order.
		Cursor cursor = db.rawQuery("select content, time, send from msg where peer = ? order by time, id",
				new String[] { peer });
		while (cursor.moveToNext()) {
			// Integer columns come back as text, e.g. send 1 reads as "1" and time as its decimal
			// digits.
			list.add(new String[] { cursor.getString(0), cursor.getString(1), cursor.getString(2) });
		}
		cursor.close();
		return list;
	}
}
