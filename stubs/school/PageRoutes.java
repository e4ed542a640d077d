package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The school server stand-in's pages and lists read from the school's data file: the parents' board
 * (家长榜) and its entries' pages, the education channel (教育频道), the weather page (气象关怀), the
 * class arrangements of a year and term (班级安排), the school calendar (校历) and the duty weeks (值周安排).
 */
class PageRoutes {

	static void register() {
		SchoolServer.route("/bang/list.ashx", request -> {
			JSONArray page = SchoolServer.page(rows("bang"), request.data.optString("id", "0"), 4);
			return page.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(page);
		});
		SchoolServer.route("/bang/info.aspx", request -> {
			for (JSONObject row : rows("bang")) {
				if (row.getString("id").equals(request.query.get("id"))) {
					return page(row.getString("title"), "<p>" + row.getString("time") + "</p><p>"
							+ row.getString("contents") + "</p>");
				}
			}
			return page("家长榜", "<p>没有这条内容</p>");
		});
		SchoolServer.route("/gangcheng/shouye.aspx", request -> {
			StringBuilder body = new StringBuilder("<h4>家长榜</h4>");
			for (JSONObject row : rows("bang")) {
				body.append("<p><a href=\"/bang/info.aspx?id=").append(row.getString("id")).append("\">")
						.append(row.getString("title")).append("</a> ").append(row.getString("time")).append("</p>");
			}
			return page("港城教育", body.toString());
		});
		SchoolServer.route("/weather/weather.aspx", request -> page("气象关怀",
				"<p>" + new SimpleDateFormat("yyyy年M月d日").format(new Date()) + "</p><p>" + SchoolServer.school().getString("weather") + "</p>"));
		SchoolServer.route("/anpai/list.ashx", request -> {
			JSONArray rows = new JSONArray();
			JSONArray term = SchoolServer.school().getJSONObject("anpai").optJSONArray(request.data.optString("xueqi"));
			if (term != null && SchoolServer.school().getString("schcode").equals(request.data.optString("schcode"))) {
				// 数据里是该学期每年的安排（月-日），日期加上所请求的年份
				for (int i = 0; i < term.length(); i++) {
					rows.put(new JSONObject().put("time", request.data.getString("years") + "-" + term.getJSONObject(i).getString("time"))
							.put("contents", term.getJSONObject(i).getString("contents")));
				}
			}
			return rows.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(rows);
		});
		SchoolServer.route("/xiaoli/xiaoli.aspx", request -> page("校历",
				table(request.query.get("schcode"), "xiaoli", new String[] { "周次", "日期", "事项" }, "week", "date", "events")));
		SchoolServer.route("/zhizhou/zhizhou.aspx", request -> page("值周安排",
				table(request.query.get("schcode"), "zhizhou", new String[] { "周次", "值周班级", "值周老师" }, "week", "gcname", "teacher")));
	}

	private static List<JSONObject> rows(String key) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		JSONArray array = SchoolServer.school().getJSONArray(key);
		for (int i = 0; i < array.length(); i++) {
			rows.add(array.getJSONObject(i));
		}
		return rows;
	}

	/** The school's rows under key as an HTML table, or a line saying there are none for another school. */
	private static String table(String schcode, String key, String[] heads, String... fields) throws Exception {
		if (!SchoolServer.school().getString("schcode").equals(schcode)) {
			return "<p>暂无内容</p>";
		}
		StringBuilder table = new StringBuilder("<table border=\"1\"><tr>");
		for (String head : heads) {
			table.append("<th>").append(head).append("</th>");
		}
		for (JSONObject row : rows(key)) {
			table.append("</tr><tr>");
			for (String field : fields) {
				table.append("<td>").append(row.getString(field)).append("</td>");
			}
		}
		return table.append("</tr></table>").toString();
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
				+ body + "</body></html>";
	}
}
