package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in routes of the school's timetable service (课程表): each class's lessons kept per weekday
 * (Calendar.DAY_OF_WEEK), ten a day, in the table "kechengbiao".
 */
class TimetableRoutes {
	static void register() {
		SchoolServer.route("/kechengbiao/list.ashx", request -> {
			JSONArray days = new JSONArray();
			for (JSONObject day : SchoolServer.table("kechengbiao")) {
				if (sameClass(day, request.data)) {
					days.put(day);
				}
			}
			return days.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(days);
		});
		// {schcode, gradenum, classnum, weekday, c1…c10}: replaces that class's day
		SchoolServer.route("/kechengbiao/save.ashx", request -> {
			JSONObject day = new JSONObject().put("weekday", request.data.getInt("weekday"));
			for (String key : new String[] { "schcode", "gradenum", "classnum" }) {
				day.put(key, request.data.getString(key));
			}
			for (int i = 1; i <= 10; i++) {
				day.put("c" + i, request.data.getString("c" + i));
			}
			List<JSONObject> table = SchoolServer.table("kechengbiao");
			table.removeIf(old -> sameClass(old, day) && old.optInt("weekday") == day.optInt("weekday"));
			table.add(day);
			return SchoolServer.ok(true);
		});
	}

	private static boolean sameClass(JSONObject a, JSONObject b) {
		return a.optString("schcode").equals(b.optString("schcode"))
				&& a.optString("gradenum").equals(b.optString("gradenum"))
				&& a.optString("classnum").equals(b.optString("classnum"));
	}
}
