package be.ac.garvevex.ir.data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Menu item that holds ChartOptions.
 * When this menu item is activated (method actionPerformed)
 * a Chart is generated according to ChartOptions.
 * 
 *
 */
public class ChartMenuItem extends JMenuItem implements ActionListener{
	protected ChartOptions mChartOpt;
	Chart mChart;
	/**
	 * Installs a new menuItem
	 * @param chartOpt
	 */
	public ChartMenuItem (ChartOptions chartOpt){
		super(chartOpt.GetName());
		mChartOpt = chartOpt;
		addActionListener(this);
	}
	/**
	 * A new frame with a new Chart is initialized and shown.
	 */
	public void actionPerformed(ActionEvent e){
		// Each activation builds a new chart and frame; mChart refers only to the latest one.
		mChart = CreateChart();
		mChart.showInFrame();
	}
	
	/**
	 * Creates a new chart, adds it as a listener to the current data.
	 * @return the new chart
	 */
	public Chart CreateChart(){
		// The chart listens to every curve's data, so it follows later changes. Nothing here
		// unregisters it.
		mChart = new Chart(mChartOpt);
		for (int i=0; i<mChartOpt.GetNbrCurves();i++){
			mChartOpt.GetXYData(i).AddXYDataListener(mChart);
		}
		return mChart;
	}
	
}
