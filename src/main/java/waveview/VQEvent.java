package waveview;

import java.util.EventObject;

/**
 * A wave view-specific representation of a mouse event.
 *
 */
public class VQEvent extends EventObject {
    
    /**
     * The four kinds of pointer action a VQEvent can carry; each has a matching is... test and
     * VQEventListener callback.
     */
    public enum VQEventType {click, press, drag, release};
    
    private final VQEventType eventType;

    /**
     * Default constructor. Assumes that the event is the typical mouse click.
     */
    public VQEvent(Object source) {
        super(source);
        eventType = VQEventType.click;
    }
    
    /**
     * Construct a mouse-style event of the given type.
     */
    public VQEvent(Object source, VQEvent.VQEventType eventType) {
        super(source);
        this.eventType = eventType;
    }

    public VQEventType getEventType() {
        return this.eventType;
    }
    
    public boolean isClick() {
        if (eventType == VQEventType.click) 
            return true;
        else
            return false;
    }
    
    public boolean isPress() {
        if (eventType == VQEventType.press) 
            return true;
        else
            return false;
    }
    
    public boolean isDrag() {
        if (eventType == VQEventType.drag) 
            return true;
        else
            return false;
    }
    
    public boolean isRelease() {
        if (eventType == VQEventType.release) 
            return true;
        else
            return false;
    }
    
}
