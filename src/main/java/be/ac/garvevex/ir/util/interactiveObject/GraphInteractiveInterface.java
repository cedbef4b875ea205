/*
 * Maps a panel point (x, y) to the interactive object found there.
 */
package be.ac.garvevex.ir.util.interactiveObject;

public interface GraphInteractiveInterface {
    public abstract InteractiveInterface findInteractiveObject(int x, int y);
}
