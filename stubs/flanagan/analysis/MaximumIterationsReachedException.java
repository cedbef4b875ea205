// Stand-in for the flanagan library's MaximumIterationsReachedException, which no registry serves.
package flanagan.analysis;

/** Unchecked: a minimisation stopped at its iteration limit. */
public class MaximumIterationsReachedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MaximumIterationsReachedException(String message) {
        super(message);
    }
}
