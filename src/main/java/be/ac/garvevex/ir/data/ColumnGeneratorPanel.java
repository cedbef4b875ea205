package be.ac.garvevex.ir.data;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DataSet;

import javax.swing.JPanel;

/**
 * A panel for generating a ColumnExt and fit it to a DataSet if needed.
 * Subclasses can overwrite the
 * method generateData to create a new type of data.
 */
public class ColumnGeneratorPanel extends JPanel {
	
	DataSet mDataSet;
	ColumnExt mColumn;
	
	public ColumnGeneratorPanel(String name, DataSet dataSet){
		this.mDataSet = dataSet;
	}
	/**
	 * If there is no ColumnExt yet, the method generateData is called.
	 * @return the column generated
	 */
	public ColumnExt column(){
		// Generated once and cached. If generateData returns null, it is called again on the next
		// request.
		if (mColumn==null)
			mColumn = generateData();
		return mColumn;
	}
	
	/**
	 * Returns the current field, which is null when reached from column(). Subclasses override
	 * this to produce data.
	 */
	protected ColumnExt generateData(){
		return mColumn;
	}

}
