/*
 * Exposes the logged-in teacher's fields by reading HXPreferenceUtils on every call, with nothing
 * cached; the nested Model reads two more keys through the same static get. onInit initializes
 * HXPreferenceUtils with the context, then connects an ImService client whose getUser returns
 * getHXId and whose onMessage stores each message it receives.
 */
package com.kd591.teacher;

import android.content.Context;

import com.kd591.teacher.dao.MsgDAO;
import com.kd591.teacher.util.HXPreferenceUtils;

import hx.ImService;

/**
 * 环信帮助类：当前登录的老师，由登录时保存在偏好设置中的信息读出
 */
public class KoudaiHXSDKHelper {
	private Model model = new Model();

	public void onInit(final Context context) {
		HXPreferenceUtils.init(context);
		// 发给当前老师的消息记入本地消息记录
		ImService.connect(new ImService.Client() {
			@Override
			public String getUser() {
				return getHXId();
			}

			@Override
			public void onMessage(ImService.Message message) {
				// Stored as received (send false) under the sender's id, stamped with the local
				// arrival time.
				new MsgDAO(context).save(message.from, message.text, System.currentTimeMillis(), false);
			}
		});
	}

	public String getHXId() {
		return get(HXPreferenceUtils.HXID);
	}

	public String getUsername() {
		return get(HXPreferenceUtils.USERNAME);
	}

	public String getSchcode() {
		return get(HXPreferenceUtils.SCHCODE);
	}

	public Model getModel() {
		return model;
	}

	private static String get(String key) {
		return HXPreferenceUtils.getInstance().getString(key);
	}

	public static class Model {
		/**
		 * @return 老师关联的班级（JSON数组），空串表示未关联班级
		 */
		public String getGc() {
			return get(HXPreferenceUtils.GC);
		}

		/**
		 * @return 老师id
		 */
		public String getUid() {
			return get(HXPreferenceUtils.UID);
		}
	}
}
