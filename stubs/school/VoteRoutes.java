/*
 * Stores published votes as rows of the "toupiao" table and ballots as rows of "toupiaovote",
 * matched by the vote's id. Listing keeps one class's rows and hands them to SchoolServer.page
 * with 10. The vote page adds a ballot only when tp is "1" or "0". Both the page and info.ashx
 * tally ballots with count.
 */
package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 班级投票 of the school server stand-in: the teacher publishes votes for a class, lists and deletes
 * them; parents vote for or against on the vote's page, and info.ashx counts their votes.
 */
class VoteRoutes {
	static void register() {
		SchoolServer.route("/teacher/fabuToupiao.ashx", request -> {
			JSONObject data = request.data;
			SchoolServer.table("toupiao").add(new JSONObject().put("id", SchoolServer.nextId())
					.put("title", data.getString("title")).put("beizhu", data.getString("beizhu"))
					.put("contents", data.getString("contents")).put("schcode", data.getString("schcode"))
					.put("gradenum", data.getString("gradenum")).put("classnum", data.getString("classnum"))
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return SchoolServer.ok(true);
		});
		SchoolServer.route("/toupiao/list.ashx", request -> {
			JSONObject data = request.data;
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject row : SchoolServer.table("toupiao")) {
				if (row.getString("schcode").equals(data.getString("schcode"))
						&& row.getString("gradenum").equals(data.getString("gradenum"))
						&& row.getString("classnum").equals(data.getString("classnum"))) {
					rows.add(row);
				}
			}
			JSONArray page = SchoolServer.page(rows, data.getString("id"), 10);
			return page.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(page);
		});
		SchoolServer.route("/toupiao/delete.ashx", request ->
				SchoolServer.table("toupiao").remove(find(request.data.getString("toupiaoid")))
						? SchoolServer.ok(true) : SchoolServer.fail());
		SchoolServer.route("/toupiao/info.ashx", request -> {
			String id = request.data.getString("id");
			return find(id) == null ? SchoolServer.fail()
					: SchoolServer.ok(new JSONObject().put("zhichi", count(id, "1")).put("fandui", count(id, "0")));
		});
		// 投票页：家长点“支持”或“反对”，链接回到本页并带上 tp，票记在 toupiaovote 中
		SchoolServer.route("/toupiao/toupiao.aspx", request -> {
			String id = request.query.get("id");
			JSONObject row = find(id);
			if (row == null) {
				return "<html><body><p>投票不存在</p></body></html>";
			}
			String tp = request.query.get("tp");
			if ("1".equals(tp) || "0".equals(tp)) {
				SchoolServer.table("toupiaovote").add(new JSONObject().put("id", id).put("tp", tp));
			}
			return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + SchoolServer.html(row.getString("title"))
					+ "</h3><p>" + SchoolServer.html(row.getString("beizhu")) + "</p><p>" + SchoolServer.html(row.getString("contents"))
					+ "</p><p><a href=\"toupiao.aspx?id=" + id + "&amp;tp=1\">支持</a>（" + count(id, "1")
					+ "） <a href=\"toupiao.aspx?id=" + id + "&amp;tp=0\">反对</a>（" + count(id, "0")
					+ "）</p></body></html>";
		});
	}

	private static JSONObject find(String id) {
		for (JSONObject row : SchoolServer.table("toupiao")) {
			if (row.optString("id").equals(id)) {
				return row;
			}
		}
		return null;
	}

	private static int count(String id, String tp) {
		int n = 0;
		for (JSONObject vote : SchoolServer.table("toupiaovote")) {
			if (vote.optString("id").equals(id) && vote.optString("tp").equals(tp)) {
				n++;
			}
		}
		return n;
	}
}
