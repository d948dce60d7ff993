package zallavio;

/**
 * The getter and setter share one name and differ only by the int argument.
 */
public interface IDiplophonia {

/** Gets the diplophonia of the
periodic area (severity is percent pitch pulse run amplitude
variation, and period is number of pitch pulses run
using same amplitude)
*/
	int diplophonia();

/** Sets the diplophonia of the
periodic area--see diplophonia.
*/
	int diplophonia(int value);
}
