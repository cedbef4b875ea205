package be.ac.garvevex.ir.util.interactiveObject;

/**
 * Interface for objects that can be selected/clicked in the graphs
 * and/or networks
 *
 */
public interface InteractiveInterface {
 
    /** Every object knows what can be said about itself: beschrijfAttributen
     * and it knows what parent object to send it to: geefGraphChoosers
     * It would ask the visitor to go away and give it's Component eventually
     * to make it available to the visitor.
     */
    public void beschrijfAttributen(IntObject bv);
    /**
     * Called before beschrijfAttributen, so its entries appear above the separator.
     */
    public void geefGraphChoosers(IntObject bv);
}
