/*
 * Builds a Swing panel that samples a one-variable Gaussian curve on an evenly spaced grid and
 * turns it into a discrete density. The constructor lays out input fields for the point count,
 * range, sigma and mu beside a chart. Nothing is computed until the calculate button runs
 * calculateGaussian. That method reads the fields, fills the x and height arrays and normalizes
 * them, then replaces the chart contents, the inherited histData table and the inherited
 * distribution together. nbrPoints holds the count from the last calculation and is 0 before the
 * first one.
 */
package be.ac.garvevex.ir.data.distribution;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.XYRawData;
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

public class DistributionGeneratorGauss2D extends AbstractDistributionGenerator
{
  private IntTextField nbrPointsField;
  private DoubleTextField minRangeField;
  private DoubleTextField maxRangeField;
  private DoubleTextField sigmaField;
  private DoubleTextField muField;
  private JPanel parameterPanel = new JPanel();
  private JPanel displayPanel;
  private Chart displayChart;
  private int nbrPoints;

  public DistributionGeneratorGauss2D()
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

    minRangeField = new DoubleTextField(0.0, 6, 2);
    minRangeField.setValue(0.0);
    JPanel minRangeBox = new JPanel();
    minRangeBox.add(new JLabel("min: "));
    minRangeBox.add(Box.createHorizontalStrut(50));
    minRangeBox.add(minRangeField);
    parameterPanel.add(minRangeBox);

    maxRangeField = new DoubleTextField(10.0, 6, 2);
    maxRangeField.setValue(10.0);
    JPanel maxRangeBox = new JPanel();
    maxRangeBox.add(new JLabel("max: "));
    maxRangeBox.add(Box.createHorizontalStrut(50));
    maxRangeBox.add(maxRangeField);
    parameterPanel.add(maxRangeBox);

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
    // The listener is the only caller of calculateGaussian, so results change on each click and
    // not while fields are being edited.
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

    // Parameters sit to the left of the chart; the parameter panel's maximum width of 150 keeps
    // the horizontal box layout from stretching it.
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    add(parameterPanel);
    add(displayPanel);

    setVisible(true);
  }

  /**
   * When handle is true the input column is hidden so only the chart shows; the display border is
   * set to null whatever handle is, and nothing here puts it back.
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
   * Matches the two columns, x and hist(x), that calculateGaussian places in histData.
   */
  public int dimensions()
  {
    return 2;
  }

  private void calculateGaussian()
  {
    nbrPoints = nbrPointsField.getValue();
    // Both arrays are sized from the field value, so a negative count makes the allocation throw
    // NegativeArraySizeException and nothing below runs.
    float[] xHist = new float[nbrPoints];
    float[] yHist = new float[nbrPoints];

    float min = (float)minRangeField.getValue();
    float max = (float)maxRangeField.getValue();
    float sigma = (float)sigmaField.getValue();
    float mu = (float)muField.getValue();
    // Samples start at min and stop one step short of max: with min 0, max 10 and 100 points,
    // stepX is 0.1 and x runs 0.0, 0.1, ..., 9.9.
    float stepX = (max - min) / nbrPoints;
    for (int i = 0; i < nbrPoints; i++)
    {
      xHist[i] = min + i * stepX;
      // Parsed as (1/sigma) * exp(-(x-mu)^2 / (2 sigma^2)); no sqrt(2 pi) factor is applied, and
      // none is needed because the normalization below divides any constant scale out.
      yHist[i] = (float)(1
                         / sigma * Math.exp( -Math.pow(xHist[i] - mu, 2.) / (2 * Math.pow(sigma, 2.)))
                         );
    }

    // Rectangle-rule area under the sampled curve, accumulated in double; dividing by it makes
    // sum(y) * stepX equal 1 over the sampled range. With the defaults (mu 5, sigma 2 on 0..10)
    // the raw peak 0.5 is divided by an area of about 2.48, giving a peak near 0.2.
    double sum = 0;
    for (int i = 0; i < nbrPoints; i++)
    {
      sum += yHist[i] * stepX;
    }

    // norm
    for (int i = 0; i < nbrPoints; i++)
    {
      yHist[i] = (float)(yHist[i] / sum);
    }

    FloatColumn xHistColumn = new FloatColumn("x", "", xHist, xHist.length);
    FloatColumn yHistColumn =
        new FloatColumn("hist(x)", "", yHist, yHist.length);
    // histData is replaced with a fresh DataSet on each run, so columns from an earlier
    // calculation are not carried over.
    histData = new DataSet();
    histData.addColumn(xHistColumn);
    histData.addColumn(yHistColumn);
    displayChart.setChartOptions(new ChartOptions("",
        new XYRawData(xHistColumn, yHistColumn)));

    // The distribution is given the grid origin min, the spacing stepX, the normalized heights and
    // the count, which is the same grid the chart shows.
    distribution = new UniVariateDiscreteDistribution(min, stepX, yHist,
        nbrPoints);
  }

  /**
   * Standalone harness that shows the generator alone in a 600 by 500 frame whose close button
   * exits the JVM.
   */
  public static void main(String[] args)
  {
    JPanel app = new DistributionGeneratorGauss2D();
    JFrame test = new JFrame("distribution generator test");
    test.add(app);
    test.setVisible(true);
    test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    test.setSize(600, 500);
  }
}
