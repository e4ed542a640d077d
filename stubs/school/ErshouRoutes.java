package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The school server stand-in's second-hand goods (二手): publishing an item, its pictures, the
 * publisher's own items and the page listing them all.
 */
class ErshouRoutes {
	private static final String[] FIELDS = { "username", "userid", "title", "contents", "quyu", "lianxiren",
			"lianxiphone", "jiage" };

	static void register() {
		SchoolServer.route("/ershou/fabu.ashx", request -> {
			JSONObject item = new JSONObject();
			for (String field : FIELDS) {
				if (request.data.optString(field).isEmpty()) {
					return SchoolServer.fail();
				}
				item.put(field, request.data.getString(field));
			}
			String id = SchoolServer.nextId();
			item.put("id", id).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
					.put("imgs", new JSONArray());
			SchoolServer.table("ershou").add(item);
			return SchoolServer.ok(id);
		});
		SchoolServer.route("/ershou/upload.ashx", request -> {
			JSONObject item = find(request.fields.get("wid"));
			if (item == null) {
				return SchoolServer.fail();
			}
			for (byte[] file : request.files) {
				item.getJSONArray("imgs").put(SchoolServer.savePicture(file));
			}
			return SchoolServer.ok(item.getJSONArray("imgs"));
		});
		SchoolServer.route("/ershou/mlist.ashx", request -> {
			JSONArray mine = new JSONArray();
			for (JSONObject item : SchoolServer.table("ershou")) {
				if (item.getString("userid").equals(request.data.optString("userid"))) {
					mine.put(new JSONObject().put("title", item.get("title")).put("jiage", item.get("jiage"))
							.put("quyu", item.get("quyu")).put("time", item.get("time")).put("id", item.get("id")));
				}
			}
			return mine.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(mine);
		});
		SchoolServer.route("/ershou/ershou.aspx", request -> {
			StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>二手物品</title></head><body>");
			List<JSONObject> items = SchoolServer.table("ershou");
			for (int i = items.size() - 1; i >= 0; i--) {
				JSONObject item = items.get(i);
				page.append("<div><h3>").append(SchoolServer.html(item.getString("title"))).append("</h3><p>￥")
						.append(SchoolServer.html(item.getString("jiage"))).append(" · ").append(SchoolServer.html(item.getString("quyu")))
						.append(" · ").append(item.getString("time")).append("</p><p>")
						.append(SchoolServer.html(item.getString("contents"))).append("</p><p>联系人：")
						.append(SchoolServer.html(item.getString("lianxiren"))).append(" ").append(SchoolServer.html(item.getString("lianxiphone")))
						.append("</p>");
				JSONArray imgs = item.getJSONArray("imgs");
				for (int j = 0; j < imgs.length(); j++) {
					page.append("<img src=\"/ershou/tupian/").append(imgs.getString(j)).append("\" width=\"120\">");
				}
				page.append("</div>");
			}
			return page.append(items.isEmpty() ? "<p>暂无物品</p>" : "").append("</body></html>").toString();
		});
	}

	private static JSONObject find(String wid) throws Exception {
		for (JSONObject item : SchoolServer.table("ershou")) {
			if (item.getString("id").equals(wid)) {
				return item;
			}
		}
		return null;
	}
}
