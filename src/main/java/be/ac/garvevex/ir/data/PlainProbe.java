package be.ac.garvevex.ir.data;

/*
 * An instance of PlainProbe allows one to take samples.
 * Data is added with the PointAdded method.
 * Therefore, there is a XYDataListener interface:
 * if the Probe(Frequency)Table passes the signal PointAdded,
 * the Probe(Frequency)Table adds that point.
 *
 */

public class PlainProbe extends XYRawData implements Probe
	{
	/**
	 * Serialized form of XYRawData.
	 */
	private static final long serialVersionUID = 1L;


	/*
	 * Constructor
	 */
	public PlainProbe( String name )
		{
		// X axis is time in seconds, labelled "tijd"; the y axis has no name or unit.
		super( "tijd" , "s", "" , "" );
		SetName(name);
		}

	/*
	 * This method is part of the interface class XYDataListener:
	 */
	public void PointAdded(double time, double value)
		{
		super.add(time, value);
		}



	public void DataHasChanged()
		{	}


	//for debugging
	public void PrintData()
		{
		System.out.print("Probe " + mName + ":");
		}


	/**
	 * Builds a probe with nine fixed points, for example to feed a chart.
	 */
	public static PlainProbe Test() {
	    PlainProbe p = new PlainProbe("Test");
	    p.PointAdded(1, 4);
	    p.PointAdded(2, 6);
	    p.PointAdded(3, 3);
	    p.PointAdded(4, 7);
	    p.PointAdded(5, 11);
	    p.PointAdded(6, 2);
	    p.PointAdded(7, 4);
	    p.PointAdded(8, 9);
	    p.PointAdded(9, 13);
	    p.PrintData();
	    return p;
	}

	public void Reset()  {    }
    }
