/*
 * Loads the stored history for the userId extra from MsgDAO, shows it through an inline adapter
 * that picks a sent or received row layout per message, and on send pushes the typed text through
 * ImService to each receiver, saving a copy per receiver. Subclasses change the screen through
 * three protected hooks, layout, send(List) and addAttributes; layout is called in onCreate before
 * helper, dao or any view is set up.
 */
package com.kd591.teacher.chat;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kd591.teacher.KoudaiApplication;
import com.kd591.teacher.KoudaiHXSDKHelper;
import com.kd591.teacher.R;
import com.kd591.teacher.dao.MsgDAO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import hx.ImService;

/**
 * 会话页面：与userId的消息（收到的和发出的，最新的在最后），输入文字发送。
 * 家校互动的消息页面（MessageActivity、PartMessageActivity）继承它，共用消息列表和发送。
 */
public class ChatActivity extends Activity {
	protected KoudaiHXSDKHelper helper;
	protected EditText et_sendmessage;
	private String userId;
	private MsgDAO dao;
	/**
	 * 每条为[内容, 时间(毫秒), 是否发出("1"/"0")]
	 */
	private List<String[]> messages;
	private BaseAdapter adapter;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		helper = KoudaiApplication.hxSDKHelper;
		dao = new MsgDAO(this);
		userId = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		// 只读的会话（学校通知）隐藏输入栏
		if (getIntent().getBooleanExtra("hidden", false)) {
			findViewById(R.id.bar_bottom).setVisibility(View.GONE);
		}
		// 部分消息没有单一的会话对象，只列出这次发出的消息
		messages = userId == null ? new ArrayList<String[]>() : dao.getMessages(userId);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return messages.size();
			}

			@Override
			public String[] getItem(int position) {
				return messages.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				String[] message = messages.get(position);
				// Inflates a new row each time since sent and received layouts differ and
				// convertView may be the other kind; message[1] must parse as a long.
				View view = getLayoutInflater().inflate(
						"1".equals(message[2]) ? R.layout.row_sent_message : R.layout.row_received_message, null);
				((TextView) view.findViewById(R.id.timestamp)).setText(format.format(new Date(Long.parseLong(message[1]))));
				((TextView) view.findViewById(R.id.tv_chatcontent)).setText(message[0]);
				return view;
			}
		};
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
	}

	/**
	 * @return 页面的布局
	 */
	protected int layout() {
		return R.layout.activity_chat;
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 发送按钮：输入为空时不发送
	 */
	public void send(View view) {
		// length() counts every character, so whitespace-only input is still sent.
		if (et_sendmessage.length() > 0) {
			send(Collections.singletonList(userId));
		}
	}

	/**
	 * 输入的文字作为一条消息发给每个接收者，记入消息记录并列出
	 */
	protected void send(List<String> receivers) {
		String text = et_sendmessage.getText().toString();
		// One timestamp for the batch, so every stored copy and the shown row carry the same time.
		long time = System.currentTimeMillis();
		for (String to : receivers) {
			ImService.Message message = new ImService.Message(helper.getHXId(), to, text);
			// Runs before ImService.send so subclass attributes go out with each message.
			addAttributes(message);
			ImService.send(message);
			dao.save(to, text, time, true);
		}
		// Added once, not per receiver: sending to three receivers shows one row but saves three.
		messages.add(new String[] { text, String.valueOf(time), "1" });
		adapter.notifyDataSetChanged();
		et_sendmessage.setText("");
	}

	/**
	 * 消息附带的属性，会话消息不带
	 */
	protected void addAttributes(ImService.Message message) {
	}
}
