/*
 * Forwards each change notification to every registered document reference, each stored with its
 * own change type; a DEFAULT change is replaced by that reference's stored type, and update does
 * nothing here.
 */
package waveview;

import java.util.ArrayList;
import java.util.List;

import zallavio.IChangeableDocument;

public class ChangeableView implements IChangeableDocument {

	List<ChangeRef> refs = new ArrayList<ChangeRef>();
	
	
	
	@Override
	public void changed(DocumentChange changeType) {
		for (ChangeRef r : refs) {
				r.ref.update(changeType.equals(DocumentChange.DEFAULT) ? 
						r.change : changeType);
		}
	}

	@Override
	public void update(DocumentChange changeType) {

	}

	@Override
	public void addReference(IChangeableDocument ref, DocumentChange changeType) {
		refs.add(new ChangeRef(ref, changeType));
	}

	@Override
	public void removeReference(IChangeableDocument ref,
			DocumentChange changeType) {
		for (ChangeRef r : refs) {
			if (r.ref.equals(ref) && r.change.equals(changeType)) {
				// Removes only the first matching pair, and the break stops iterating right after
				// the list is modified.
				refs.remove(r);
				break;
			}
		}
	}

}
