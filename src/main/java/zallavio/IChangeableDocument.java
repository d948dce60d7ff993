package zallavio;

/** Common interface to classes that manage the latest
* changed values within vector graphics and other
* document objects.
*/
public interface IChangeableDocument {
/** the document change levels
 */
	public enum DocumentChange
	{DEFAULT,	ALL, CONTENT, CURSORS, USERHANDLES}

	/**
	 * Pairs a watched document with the change level that should affect this one. Both fields are
	 * public and may be reassigned.
	 */
	public static class ChangeRef {
	/** reference to document whose changed state
	is monitored
	*/
		public IChangeableDocument ref;
	/** change level of the document which is to affect this state
	*/
		public DocumentChange change;
		/**
		 * Stores the given reference and level as passed.
		 */
		public ChangeRef(IChangeableDocument documentReference, 
			DocumentChange defaultDocumentChange) {
			ref = documentReference;
			change = defaultDocumentChange;
		}
	}

/** where the subclass records a changed state eliciting
method.
*/
	void changed( DocumentChange changeType );

/** where the subclass responds to an updated state.
*/
	void update( DocumentChange changeType );

/** register which referenced document and which of its states
should interest this document.
*/
	abstract void addReference(IChangeableDocument documentReference, DocumentChange enumMask);

/** unregister a reference to a document.
*/
	public abstract void removeReference(IChangeableDocument documentReference, DocumentChange enumMask);

}
