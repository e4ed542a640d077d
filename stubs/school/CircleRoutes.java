package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The class circle (班级圈, /banjiquan/) and the school circle (学校圈, /xuexiaoquan/) of the school
 * server stand-in: posts with pictures and comments, the feed (newest first, a page at a time), a
 * teacher's own posts and deleting one. One implementation; each circle keeps its posts in its own
 * table, the class circle's feed is a class's, the school circle's the school's.
 */
class CircleRoutes {
	private static final int PAGE = 10;

	static void register() {
		circle("banjiquan", "schcode", "gradenum", "classnum");
		circle("xuexiaoquan", "schcode");
	}

	/** The routes of one circle; a post belongs to the feed whose request matches it in feedKeys. */
	private static void circle(String name, String... feedKeys) {
		String dir = "/" + name + "/";
		SchoolServer.route(dir + "fabu.ashx", request -> {
			String id = SchoolServer.nextId();
			JSONObject post = new JSONObject().put("id", id).put("wxid", id)
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("content", request.data.getString("contents"))
					.put("username", request.data.getString("username"))
					.put("userid", request.data.getString("userid")).put("imgs", "").put("pl", "");
			for (String key : feedKeys) {
				post.put(key, request.data.optString(key));
			}
			SchoolServer.table(name).add(post);
			return SchoolServer.ok(id);
		});
		SchoolServer.route(dir + "upload.ashx", request -> {
			JSONObject post = find(name, request.fields.get("wid"));
			if (post == null) {
				return SchoolServer.fail();
			}
			for (byte[] file : request.files) {
				add(post, "imgs", new JSONObject().put("imgurl", SchoolServer.savePicture(file)));
			}
			return SchoolServer.ok(true);
		});
		SchoolServer.route(dir + "pinglun.ashx", request -> {
			JSONObject post = find(name, request.data.getString("wxid"));
			if (post == null) {
				return SchoolServer.fail();
			}
			add(post, "pl", new JSONObject().put("pinglun",
					request.data.getString("username") + ":" + request.data.getString("contents")));
			return SchoolServer.ok(true);
		});
		SchoolServer.route(dir + "list.ashx", request -> {
			List<JSONObject> feed = new ArrayList<>();
			for (JSONObject post : SchoolServer.table(name)) {
				boolean in = true;
				for (String key : feedKeys) {
					in &= post.getString(key).equals(request.data.optString(key));
				}
				if (in) {
					feed.add(post);
				}
			}
			return answer(SchoolServer.page(feed, request.data.optString("id", "0"), PAGE));
		});
		SchoolServer.route(dir + "mlist.ashx", request -> {
			JSONArray all = SchoolServer.page(SchoolServer.table(name), "0", Integer.MAX_VALUE);
			JSONArray mine = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject row = all.getJSONObject(i);
				if (row.getString("userid").equals(request.data.getString("userid"))) {
					mine.put(new JSONObject().put("id", row.get("id")).put("content", row.get("content"))
							.put("time", row.get("time")));
				}
			}
			return answer(mine);
		});
		SchoolServer.route(dir + "delete.ashx", request -> {
			JSONObject post = find(name, request.data.getString("id"));
			return post != null && SchoolServer.table(name).remove(post) ? SchoolServer.ok(true) : SchoolServer.fail();
		});
	}

	private static JSONObject find(String name, String id) throws Exception {
		for (JSONObject post : SchoolServer.table(name)) {
			if (post.getString("id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	/** Adds an entry to a post's list (pictures or comments), which is "" while empty. */
	private static void add(JSONObject post, String list, JSONObject entry) throws Exception {
		if (post.optJSONArray(list) == null) {
			post.put(list, new JSONArray());
		}
		post.getJSONArray(list).put(entry);
	}

	private static JSONObject answer(JSONArray rows) throws Exception {
		return rows.length() > 0 ? SchoolServer.ok(rows) : SchoolServer.fail();
	}
}
