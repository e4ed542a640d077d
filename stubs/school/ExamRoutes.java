package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Stand-in routes for exams and scores (检测成绩): the exams teachers create and the scores they
 * enter are kept in the store; subjects and students come from school.json.
 */
class ExamRoutes {

	static void register() {
		SchoolServer.route("/teacher/examlist.ashx", request -> list("exam", "tcid", request.data.getString("tcid")));
		SchoolServer.route("/teacher/kemulist.ashx", request -> request.data.getString("schcode")
				.equals(SchoolServer.school().getString("schcode")) ? SchoolServer.ok(SchoolServer.school().getJSONArray("kemu"))
						: SchoolServer.fail());
		SchoolServer.route("/teacher/createExam.ashx", request -> {
			JSONObject exam = request.data.put("examid", SchoolServer.nextId());
			SchoolServer.table("exam").add(exam);
			return SchoolServer.ok(exam.getString("examid"));
		});
		SchoolServer.route("/teacher/examInfo.ashx", request -> list("score", "examid", request.data.getString("examid")));
		SchoolServer.route("/teacher/stulist.ashx", request -> {
			JSONArray students = new JSONArray();
			if (request.data.getString("schcode").equals(SchoolServer.school().getString("schcode"))) {
				JSONArray all = SchoolServer.school().getJSONArray("students");
				for (int i = 0; i < all.length(); i++) {
					JSONObject student = all.getJSONObject(i);
					if (student.getString("gradenum").equals(request.data.getString("gradenum"))
							&& student.getString("classnum").equals(request.data.getString("classnum"))) {
						students.put(student);
					}
				}
			}
			return students.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(students);
		});
		// Sending the scores to the parents needs scores to send.
		SchoolServer.route("/teacher/sendExam.ashx", request -> list("score", "examid", request.data.getString("examid"))
				.getBoolean("process_state") ? SchoolServer.ok(true) : SchoolServer.fail());
		// Saving entered scores {examid, list: [{stuid, val}]} replaces the exam's scores; name and
		// hxid (the parent's phone) come from the student's entry.
		SchoolServer.route("/teacher/saveExamInfo.ashx", request -> {
			String examid = request.data.getString("examid");
			List<JSONObject> scores = SchoolServer.table("score");
			scores.removeIf(score -> score.optString("examid").equals(examid));
			JSONArray list = request.data.getJSONArray("list");
			JSONArray all = SchoolServer.school().getJSONArray("students");
			for (int i = 0; i < list.length(); i++) {
				for (int j = 0; j < all.length(); j++) {
					JSONObject student = all.getJSONObject(j);
					if (student.getString("stuid").equals(list.getJSONObject(i).getString("stuid"))) {
						scores.add(new JSONObject().put("examid", examid).put("stuname", student.getString("username"))
								.put("stuid", student.getString("stuid")).put("hxid", student.getString("phone"))
								.put("val", list.getJSONObject(i).getString("val")));
					}
				}
			}
			return SchoolServer.ok(true);
		});
	}

	/** The rows of a table whose key has the value; false when there are none. */
	private static JSONObject list(String table, String key, String value) throws Exception {
		JSONArray rows = new JSONArray();
		for (JSONObject row : SchoolServer.table(table)) {
			if (row.optString(key).equals(value)) {
				rows.put(row);
			}
		}
		return rows.length() == 0 ? SchoolServer.fail() : SchoolServer.ok(rows);
	}
}
