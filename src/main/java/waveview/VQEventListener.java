package waveview;

/**
 * The event listener interface for {@link VQEvent}s.
 *
 */
public interface VQEventListener {

    /**
     * One callback per VQEventType value, named after that value.
     */
    public void clicked(VQEvent e);
    public void pressed(VQEvent e);
    public void dragged(VQEvent e);
    public void released(VQEvent e);

}
