/*
 * Names the kinds of glottal source a sound document can select, and maps each kind to a short
 * code so that a stored code can be turned back into its type.
 */
package zallavio;

import java.util.HashMap;
import java.util.Map;

/**Types of synthesis associated with sound documents
 */
public interface ISynthesisSource {
	
	public enum SourceType {Impulse((short)1), Natural((short)2), LF((short)3);
		
		private final short value;
		
		/**
		 * The static block fills this map from every constant, so type(value) returns null for a
		 * code with no constant, such as 0 or 4.
		 */
		private static final Map<Short, SourceType> map = new HashMap<>();
		
		public static SourceType[] values = values();
		
		static{
			for(SourceType t : values()){
				map.put(t.value, t);
			}
		}

		private SourceType(short value){
			this.value = value;
		}
		
		public static SourceType type(short value) {
			return map.get(value);
		}
		
		public static short value(SourceType type){
			return type.value;
		}
	}
	
	public SourceType sourceType();
	
	public SourceType sourceType(SourceType source_type);

};
