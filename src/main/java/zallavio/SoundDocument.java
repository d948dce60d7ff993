package zallavio;

/** Base of the sound documents: keeps the display name and passes
 * incoming updates on to this document's own references.
 * It holds no content, so load and save only take the file name
 * as the document's name.
 */
public class SoundDocument extends ChangeableDocument implements ISoundDocument {

	private String docName = "";

	public void load(String fileName) {
		rename(fileName);
	}

	public void save(String fileName) {
		rename(fileName);
	}

	public String name() {
		return docName;
	}

	public void rename(String newName) {
		docName = newName;
	}

	public void update(DocumentChange changeType) {
		changed(changeType);
	}
}
