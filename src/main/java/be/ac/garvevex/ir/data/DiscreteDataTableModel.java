/*
 * Tallies joint counts of two discrete columns, derives joint and marginal frequencies and their
 * mutual information, and writes everything as strings into the cells, all inside the constructor.
 * Each x category is a column and each y category a block of NBR_ROWS_PER_CELL rows. An extra last
 * column holds the y marginals, and the row after the blocks holds the x marginals and the MI
 * value.
 */
package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.GUI;
import be.ac.garvevex.ir.util.StatUtils;

import edu.cmu.tetrad.data.DiscreteVariable;
import edu.cmu.tetrad.data.IntColumn;

import flanagan.math.Fmath;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * aka the Contingency table.
 */
public class DiscreteDataTableModel extends DefaultTableModel {
  /**
   * Rows per cell, top to bottom: count, count minus expected count, joint frequency, product of
   * marginals.
   */
  static final int NBR_ROWS_PER_CELL = 4;
  int[][] counts;
  float[][] freqs;
  float[] pX;
  float[] pY;
  int nbrX;
  int nbrY;
  public double mutualInformation;

  public DiscreteDataTableModel(IntColumn xCol, IntColumn yCol) {
    super(((DiscreteVariable) yCol.getVariable()).getNumCategories() * NBR_ROWS_PER_CELL + 2, ((DiscreteVariable) xCol.getVariable()).getNumCategories() + 1);

    DiscreteVariable xV = (DiscreteVariable) xCol.getVariable();
    DiscreteVariable yV = (DiscreteVariable) yCol.getVariable();
    counts = new int[xV.getNumCategories()][yV.getNumCategories()];
    freqs = new float[xV.getNumCategories()][yV.getNumCategories()];
    nbrX = xV.getNumCategories();
    nbrY = yV.getNumCategories();
    
    int totalCount = 0;
    
    // first: calculate counts.
    for (int i=0; i<xCol.size(); i++) {
      // Column values are used directly as array indices, so they must lie in 0..numCategories-1
      // of their variable.
      counts[xCol.atI(i)][yCol.atI(i)]++;
      totalCount++;
    }

    // now calculate freqs.
    for (int x=0; x<nbrX; x++) 
      for (int y=0; y<nbrY; y++) 
        freqs[x][y] = (float) counts[x][y] / xCol.size();
    
    pX = new float[nbrX];
    pY = new float[nbrY];
    
    // calculate pX and pY
    for (int x=0; x<nbrX; x++)
      for (int y=0; y<nbrY; y++){
        pX[x] += freqs[x][y];
        pY[y] += freqs[x][y];
      }
    
    
    // Calculate the mutual information:
    mutualInformation = 0;
    // Terms with a zero probability are skipped, which treats 0·log 0 as 0.
    for (int x=0; x<nbrX; x++)
      for (int y=0; y<nbrY; y++) 
        if (pX[x] * pY[y] > 0 && freqs[x][y] > 0)
          mutualInformation += freqs[x][y] * StatUtils.log2((double) freqs[x][y] / (pX[x] * pY[y]));

    for (int x=0; x<nbrX; x++){
      for (int y=0; y<nbrY; y++){
        setValueAt(""+counts[x][y], y*NBR_ROWS_PER_CELL, x);
        // counts - pX*pY*totalCount
	setValueAt(" ("+(int)(counts[x][y]-totalCount*pX[x]*pY[y])+")", y*NBR_ROWS_PER_CELL+1, x);
        setValueAt(""+Fmath.truncate(freqs[x][y], 4), y*NBR_ROWS_PER_CELL+2, x);
        setValueAt(" ("+Fmath.truncate(pX[x] * pY[y], 4)+")", y*NBR_ROWS_PER_CELL+3, x);
      }
      setValueAt(""+Fmath.truncate(pX[x], 4), nbrY * NBR_ROWS_PER_CELL, x);
    }
    for (int y=0; y<nbrY; y++){
      setValueAt(""+Fmath.truncate(pY[y], 4), y*NBR_ROWS_PER_CELL, nbrX);
    }
    setValueAt("MI=" + Fmath.truncate(mutualInformation, 5), nbrY * NBR_ROWS_PER_CELL, nbrX);
  }

  /**
   * Each combination of x in 0..2 and y in 0..1 occurs twice in the 12 rows, so every joint freq
   * is 2/12 = 1/6, equal to pX·pY = 1/3·1/2. Every deviation is therefore 0 and MI is 0.
   */
  public static void main(String[] args) {
    int[] x = new int[12];
    x[1] = 1; x[2] = 2;
    x[4] = 1; x[5] = 2;
    x[7] = 1; x[8] = 2;
    x[10] = 1; x[11] = 2;
    int[] y = new int[12];
    y[1] = 1;
    y[3] = 1;
    y[5] = 1;
    y[7] = 1;
    y[9] = 1;
    y[11] = 1;

    IntColumn col1 = new IntColumn("x", "", x);
    IntColumn col2 = new IntColumn("y", "", y);
    DiscreteDataTableModel tableModel = new DiscreteDataTableModel(col1, col2);
    JTable table = new JTable(tableModel);
    GUI.showInFrame(table, "Data Chart", true);
  }
}
