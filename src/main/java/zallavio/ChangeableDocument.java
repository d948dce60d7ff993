/*
 * Notifies registered documents of changes: changed calls update on each stored reference,
 * substituting that reference's own change type when DEFAULT is passed.
 */
package zallavio;

import java.util.ArrayList;
import java.util.List;

public abstract class ChangeableDocument implements IChangeableDocument {
	
	List<ChangeRef> refs = new ArrayList<ChangeRef>();
	
	@Override
	public void changed(DocumentChange changeType) {
		for (ChangeRef r : refs) {
			r.ref.update(changeType.equals(DocumentChange.DEFAULT) ?
					r.change : changeType);
		}
	}

	@Override
	public void addReference(IChangeableDocument ref, DocumentChange changeType) {
		refs.add(new ChangeRef(ref, changeType));
	}

	@Override
	public void removeReference(IChangeableDocument ref, DocumentChange changeType) {
		for (ChangeRef r : refs) {
			if (r.ref.equals(ref) && r.change.equals(changeType)) {
				// Stopping right after the removal keeps the for-each from advancing over a
				// modified list, which would throw ConcurrentModificationException; only the first
				// matching pair is removed.
				refs.remove(r);
				break;
			}
		}
	}
}
