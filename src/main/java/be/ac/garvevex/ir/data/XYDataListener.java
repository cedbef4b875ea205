package be.ac.garvevex.ir.data;

/**
 * Listener for provided points to some XYRawData according
 * a produced XYData model.
 */
public interface XYDataListener {
   /**
    * Called with the coordinates of each point as it is inserted into the series.
    */
   public void PointAdded(double x, double y);
}
