package zallavio;

/** ISoundDocument defines the only functionality
that is really common among sound files
in the wave library.
The only real common trait is that they can fetch a name from a user or
another object, and return that name for display or meta purposes.
*/

public interface ISoundDocument extends IChangeableDocument {

	/**
	 * load and save work with file names, while name and rename handle the display name.
	 */
	void load (String fileName);
	void save (String filename);
	String name ();
	void rename (String newName);


}
