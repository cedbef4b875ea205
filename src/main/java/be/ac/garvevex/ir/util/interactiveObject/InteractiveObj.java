package be.ac.garvevex.ir.util.interactiveObject;

/**
 * Interface for objects that can define very simply how to click, paint objects
 *
 */
public interface InteractiveObj {
    /**
     * findInteractiveObject uses this to choose among overlapping objects.
     */
    public boolean contains(int x, int y);
    public void leftMouseDragged(int x, int y);
    public void leftMouseClicked();
    /** Every object knows what can be said about itself: describeAttributes
     * and it knows what menu items to give to the listener: giveMenuItems
     */
    public void describeAttributes(InteractiveObjListener bv);

    /** would ask the visitor to go away and give it's Component eventually
     * to make it available to the visitor.
     */
    public void giveMenuItems(InteractiveObjListener listener);
}
