/*
 * Shows two discrete variables as contingency tables in a grid of NBR by NBR JTables, with the x
 * variable's name on top and the y name in an angled label on the left. The two-column setData
 * fills only the top-left table and hides the rest. The three-column form splits the data on the z
 * variable, puts one table per z part in the left column and hides the right column.
 */
package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.JJAngleLabel;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.IntColumn;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class DiscreteDataChart extends JPanel {
  final int NBR = 2;
  JTable[][] tables = new JTable[NBR][NBR];
  JLabel xLabel = new JLabel("x var");
  JJAngleLabel yLabel = new JJAngleLabel("y var");
  public DiscreteDataChart() {
    super(new BorderLayout());
    
    JPanel pb = new JPanel();
    pb.add(xLabel);
    add(pb, BorderLayout.NORTH);

    JPanel ptables = new JPanel(new GridLayout(NBR, NBR));
    for (int i=0; i<NBR; i++)
      for (int j=0; j<NBR; j++) {
        tables[i][j] = new JTable();
        ptables.add(tables[i][j]);
      }
    add(ptables, BorderLayout.CENTER);
    
    add(yLabel, BorderLayout.WEST);
  }

  public void setData(IntColumn xCol, IntColumn yCol, IntColumn zCol) {
    if (zCol != null) {
      DataSet dataSet = new DataSet();
      dataSet.addColumn(xCol);
      dataSet.addColumn(yCol);
      // Skips z when it is the same column object as x or y, so no column is added twice.
      if (zCol != xCol && zCol != yCol)
        dataSet.addColumn(zCol);
      
      // If the returned list has fewer than NBR entries, get(i) in the loop below throws
      // IndexOutOfBoundsException.
      List<DataSet> datasets = dataSet.splitDataSet((DiscreteVariable) zCol.getVariable());
      for (int i=0; i<NBR; i++) {
        dataSet = datasets.get(i);
        tables[i][0].setModel(new DiscreteDataTableModel((IntColumn) dataSet.getColumn(xCol.getVariable()), (IntColumn) dataSet.getColumn(yCol.getVariable())));
        // Shown again because an earlier two-column call hides tables[1][0].
        tables[i][0].setVisible(true);
      }
      xLabel.setText(xCol.getVariable().getName());
      yLabel.setText(yCol.getVariable().getName());

      tables[0][1].setVisible(false);
      tables[1][1].setVisible(false);
    }else
      setData(xCol, yCol);
  }
  
  public void setData(IntColumn xCol, IntColumn yCol) {
    tables[0][0].setModel(new DiscreteDataTableModel(xCol, yCol));
    xLabel.setText(xCol.getVariable().getName());
    yLabel.setText(yCol.getVariable().getName());

    tables[0][1].setVisible(false);
    tables[1][0].setVisible(false);
    tables[1][1].setVisible(false);
  }
}
