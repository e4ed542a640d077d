package school;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同事通讯: the teachers of a school, from the data file.
 */
class ColleagueRoutes {

	static void register() {
		// {schcode, tcid} -> [{name, hxid, phone}] of the school's other teachers
		SchoolServer.route("/teacher/tongshi.ashx", request -> {
			JSONArray teachers = SchoolServer.school().getJSONArray("teachers");
			JSONArray rows = new JSONArray();
			for (int i = 0; i < teachers.length(); i++) {
				JSONObject teacher = teachers.getJSONObject(i);
				if (teacher.getString("schcode").equals(request.data.optString("schcode"))
						&& !teacher.getString("uid").equals(request.data.optString("tcid"))) {
					rows.put(new JSONObject().put("name", teacher.getString("name"))
							.put("hxid", teacher.getString("hxid")).put("phone", teacher.getString("phone")));
				}
			}
			return rows.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(rows);
		});
	}
}
