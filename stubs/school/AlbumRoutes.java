package school;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The school server's class albums (班级相册): albums per class, their uploaded photos, served by
 * the server under their names and "S" thumbnail names.
 */
class AlbumRoutes {

	static void register() {
		SchoolServer.route("/xiangce/createFolder.ashx", request -> {
			JSONObject folder = request.data.put("id", SchoolServer.nextId())
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			SchoolServer.table("xiangce").add(folder);
			return SchoolServer.ok(folder.getString("id"));
		});
		SchoolServer.route("/xiangce/folder.ashx", request -> {
			JSONArray folders = new JSONArray();
			List<JSONObject> rows = SchoolServer.table("xiangce");
			for (int i = rows.size() - 1; i >= 0; i--) {
				JSONObject row = rows.get(i);
				if (row.getString("schcode").equals(request.data.getString("schcode"))
						&& row.getString("gradenum").equals(request.data.getString("gradenum"))
						&& row.getString("classnum").equals(request.data.getString("classnum"))) {
					List<JSONObject> photos = photos(row.getString("id"));
					folders.put(new JSONObject().put("id", row.getString("id")).put("mc", row.getString("mc"))
							.put("time", row.getString("time")).put("count", photos.size())
							.put("fm", photos.isEmpty() ? "" : "S" + photos.get(0).getString("name")));
				}
			}
			return SchoolServer.ok(folders);
		});
		SchoolServer.route("/xiangce/delete.ashx", request -> {
			String id = request.data.getString("folder");
			SchoolServer.table("xiangce_photo").removeAll(photos(id));
			return SchoolServer.table("xiangce").removeIf(row -> row.optString("id").equals(id))
					? SchoolServer.ok("") : SchoolServer.fail();
		});
		SchoolServer.route("/xiangce/upload.ashx", request -> {
			String id = request.fields.get("wid");
			if (SchoolServer.table("xiangce").stream().noneMatch(row -> row.optString("id").equals(id))) {
				return SchoolServer.fail();
			}
			for (byte[] file : request.files) {
				SchoolServer.table("xiangce_photo").add(new JSONObject().put("folder", id)
						.put("name", SchoolServer.savePicture(file)));
			}
			return SchoolServer.ok(request.files.size());
		});
		SchoolServer.route("/xiangce/list.ashx", request -> {
			JSONArray photos = new JSONArray();
			for (JSONObject photo : photos(request.data.getString("folder"))) {
				photos.put(new JSONObject().put("url", "S" + photo.getString("name")));
			}
			return photos.length() > 0 ? SchoolServer.ok(photos) : SchoolServer.fail();
		});
	}

	/** The photos of an album, in upload order. */
	private static List<JSONObject> photos(String folder) {
		List<JSONObject> photos = new ArrayList<>();
		for (JSONObject photo : SchoolServer.table("xiangce_photo")) {
			if (photo.optString("folder").equals(folder)) {
				photos.add(photo);
			}
		}
		return photos;
	}
}
