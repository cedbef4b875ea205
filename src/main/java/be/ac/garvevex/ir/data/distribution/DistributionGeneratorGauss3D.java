/*
 * Builds a Swing panel that samples a two-variable Gaussian over a rectangular grid and turns it
 * into a discrete density on that grid. The constructor lays out fields for the point count per
 * axis, the x and y ranges, sigma and mu next to a chart. The calculate button runs
 * calculateGaussian, which fills flat x, y and height arrays and normalizes the heights by the
 * grid volume. It then replaces the chart contents, the inherited histData table and the inherited
 * distribution. One sigma and one mu apply to both axes, so the peak sits at (mu, mu).
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.data.ZChartOptions;
import be.ac.garvevex.ir.util.DoubleTextField;
import be.ac.garvevex.ir.util.IntTextField;

import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.FloatColumn;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class DistributionGeneratorGauss3D extends AbstractDistributionGenerator
{
  private IntTextField nbrPointsField;
  private DoubleTextField minXRangeField, maxXRangeField;
  private DoubleTextField minYRangeField, maxYRangeField;
  private DoubleTextField sigmaField;
  private DoubleTextField muField;
  private JPanel parameterPanel = new JPanel();
  private JPanel displayPanel;
  private Chart displayChart;
  /**
   * Points per axis from the last calculation; the grid holds its square, and it stays 0 until
   * calculate is first clicked.
   */
  private int nbrPoints;

  public DistributionGeneratorGauss3D()
  {
    parameterPanel.setLayout(new BoxLayout(parameterPanel, BoxLayout.Y_AXIS));
    parameterPanel.setBorder(new TitledBorder("parameters"));
    parameterPanel.setMaximumSize(new Dimension(150, 1500));

    nbrPointsField = new IntTextField(100, 4);
    JPanel pointsBox = new JPanel();
    pointsBox.add(new JLabel("nbr points: "));
    pointsBox.add(Box.createHorizontalStrut(50));
    pointsBox.add(nbrPointsField);
    parameterPanel.add(pointsBox);

    minXRangeField = new DoubleTextField(0.0, 6, 2);
    minXRangeField.setValue(0.0);
    JPanel minXRangeBox = new JPanel();
    minXRangeBox.add(new JLabel("min X: "));
    minXRangeBox.add(Box.createHorizontalStrut(50));
    minXRangeBox.add(minXRangeField);
    parameterPanel.add(minXRangeBox);

    maxXRangeField = new DoubleTextField(10.0, 6, 2);
    maxXRangeField.setValue(10.0);
    JPanel maxXRangeBox = new JPanel();
    maxXRangeBox.add(new JLabel("max X: "));
    maxXRangeBox.add(Box.createHorizontalStrut(50));
    maxXRangeBox.add(maxXRangeField);
    parameterPanel.add(maxXRangeBox);

    minYRangeField = new DoubleTextField(0.0, 6, 2);
    minYRangeField.setValue(0.0);
    JPanel minYRangeBox = new JPanel();
    minYRangeBox.add(new JLabel("min Y: "));
    minYRangeBox.add(Box.createHorizontalStrut(50));
    minYRangeBox.add(minYRangeField);
    parameterPanel.add(minYRangeBox);

    maxYRangeField = new DoubleTextField(10.0, 6, 2);
    maxYRangeField.setValue(10.0);
    JPanel maxYRangeBox = new JPanel();
    maxYRangeBox.add(new JLabel("max Y: "));
    maxYRangeBox.add(Box.createHorizontalStrut(50));
    maxYRangeBox.add(maxYRangeField);
    parameterPanel.add(maxYRangeBox);

    sigmaField = new DoubleTextField(2.0, 6, 2);
    sigmaField.setValue(2.0);
    JPanel sigmaBox = new JPanel();
    sigmaBox.add(new JLabel("sigma: "));
    sigmaBox.add(Box.createHorizontalStrut(50));
    sigmaBox.add(sigmaField);
    parameterPanel.add(sigmaBox);

    muField = new DoubleTextField(5.0, 6, 2);
    muField.setValue(5.0);
    JPanel muBox = new JPanel();
    muBox.add(new JLabel("mu: "));
    muBox.add(Box.createHorizontalStrut(50));
    muBox.add(muField);
    parameterPanel.add(muBox);

    JButton calculateButton = new JButton("calculate");
    // The listener is the only caller of calculateGaussian, so the grid is rebuilt on each click
    // rather than as fields change.
    calculateButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {

        calculateGaussian();
      }
    });
    parameterPanel.add(calculateButton);

    displayChart = new Chart();
    displayChart.setVisible(true);
    displayPanel = new JPanel();
    displayPanel.setBorder(new TitledBorder("display"));
    displayPanel.add(displayChart);
    displayPanel.setVisible(true);

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(parameterPanel);
    add(displayPanel);

    setVisible(true);
  }

  /**
   * Hides the inputs when handle is true; the display border is removed for either value of handle
   * and is not restored here.
   */
  public void showResultOnly(boolean handle)
  {
    parameterPanel.setVisible(!handle);
    displayPanel.setBorder(null);
  }

  public int nbrPoints()
  {
    return nbrPoints;
  }

  public String toString()
  {
    return "Gaussian";
  }

  /**
   * Matches the three columns x, y and hist(x,y) that calculateGaussian stores in histData.
   */
  public int dimensions()
  {
    return 3;
  }

  private void calculateGaussian()
  {
    nbrPoints = nbrPointsField.getValue();
    // Total grid size; with the default 100 points per axis each of the three arrays gets 10,000
    // entries.
    int nbrPoints2 = nbrPoints * nbrPoints;
    float[] xHist = new float[nbrPoints2];
    float[] yHist = new float[nbrPoints2];
    float[] zHist = new float[nbrPoints2];

    float minX = (float)minXRangeField.getValue();
    float maxX = (float)maxXRangeField.getValue();
    float minY = (float)minYRangeField.getValue();
    float maxY = (float)maxYRangeField.getValue();
    float sigma = (float)sigmaField.getValue();
    float mu = (float)muField.getValue();
    // Each axis is cut into nbrPoints steps on its own, so the x and y spacings differ when the
    // ranges differ; maxX and maxY themselves are never sampled.
    float stepX = (maxX - minX) / nbrPoints;
    float stepY = (maxY - minY) / nbrPoints;
    for (int i = 0; i < nbrPoints; i++)
      for (int j = 0; j < nbrPoints; j++)
      {
        // Flat row-major layout with x outer: index i * nbrPoints + j holds (minX + i*stepX, minY
        // + j*stepY), so with 100 points and default ranges index 203 is i 2, j 3, the point (0.2,
        // 0.3).
        xHist[i * nbrPoints + j] = minX + i * stepX;
        yHist[i * nbrPoints + j] = minY + j * stepY;
        // The exponent is the squared distance from (mu, mu) over 2 sigma^2; the 1/sigma scale is
        // cancelled by the normalization below.
        zHist[i * nbrPoints + j] = (float)(1
                                           / sigma * Math.exp( -(Math.pow(xHist[i * nbrPoints + j] - mu, 2.) + Math.pow(yHist[i * nbrPoints + j] - mu, 2.)) / (2 * Math.pow(sigma, 2.)))
                                           );
      }

    // normalize
    double sum = 0;
    // Each height times the cell area stepX * stepY approximates the volume under the surface, so
    // after the division the heights times the cell area sum to 1.
    for (int i = 0; i < nbrPoints2; i++)
    {
      sum += zHist[i] * stepX * stepY;
    }

    for (int i = 0; i < nbrPoints2; i++)
    {
      zHist[i] = (float)(zHist[i] / sum);
    }

    FloatColumn xHistColumn = new FloatColumn("x", "", xHist, xHist.length);
    FloatColumn yHistColumn =
        new FloatColumn("y", "", yHist, yHist.length);
    FloatColumn zHistColumn =
        new FloatColumn("hist(x,y)", "", zHist, zHist.length);
    // A fresh DataSet per run, so earlier columns are not carried over.
    histData = new DataSet();
    histData.addColumn(xHistColumn);
    histData.addColumn(yHistColumn);
    histData.addColumn(zHistColumn);

    ChartOptions opt = new ZChartOptions("",
        new XYRawData(xHistColumn, yHistColumn), zHistColumn);
    // ZChartOptions carries the height column as a third value; point connection is turned off
    // because consecutive entries are not neighbours along one line, since each new i restarts y
    // at minY.
    opt.mConnectDataPoints = false;
    displayChart.setChartOptions(opt);
    // Origin, step and count are given per axis in x then y order, the same order as the i and j
    // loops that filled zHist.
    DiscretizationProps discrProps = new DiscretizationProps(
        new float[] {minX, minY}, new float[] {stepX, stepY},
        new int[] {nbrPoints, nbrPoints});
    distribution = new DiscretizedDistribution(zHist, discrProps);
  }

  public static void main(String[] args)
  {
    JPanel app = new DistributionGeneratorGauss3D();
    JFrame test = new JFrame("distribution generator test");
    test.add(app);
    test.setVisible(true);
    test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    test.setSize(600, 500);
  }
}
