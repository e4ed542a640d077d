package internal.org.apache.http.entity.mime.content;

import java.io.File;

/**
 * Stand-in for the app's bundled copy of httpmime's FileBody: hands on to httpmime.
 */
public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file) {
		super(file);
	}
}
