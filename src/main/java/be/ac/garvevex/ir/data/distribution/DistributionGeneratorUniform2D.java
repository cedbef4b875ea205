/*
 * Builds a Swing panel that produces a flat density over an interval on an evenly spaced grid. The
 * constructor lays out fields for the point count and range beside a chart. The calculate button
 * runs calculateUniform, which fills the x positions and constant heights, then replaces the chart
 * contents, the inherited histData table and the inherited distribution. nbrPoints reports the
 * count from the last calculation and is 0 before it.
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

public class DistributionGeneratorUniform2D
    extends AbstractDistributionGenerator
{
  private IntTextField nbrPointsField;
  private DoubleTextField minRangeField;
  private DoubleTextField maxRangeField;
  private JPanel parameterPanel = new JPanel();
  private JPanel displayPanel;
  private Chart displayChart;
  private int nbrPoints;

  public DistributionGeneratorUniform2D()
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

    JButton calculateButton = new JButton("calculate");
    // The listener is the only caller of calculateUniform, so nothing is computed until the button
    // is clicked.
    calculateButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {

        calculateUniform();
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

  public String toString()
  {
    return "Uniform";
  }

  /**
   * Hides the inputs when handle is true; the display border is removed for either value and is
   * not restored here.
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

  /**
   * Matches the two columns, x and hist(x), that calculateUniform places in histData.
   */
  public int dimensions()
  {
    return 2;
  }

  private void calculateUniform()
  {
    nbrPoints = nbrPointsField.getValue();
    // Both arrays are sized from the field value, so a negative count throws
    // NegativeArraySizeException before any state changes.
    float[] xHist = new float[nbrPoints];
    float[] yHist = new float[nbrPoints];

    float min = (float)minRangeField.getValue();
    float max = (float)maxRangeField.getValue();
    // The height of each bin is the density 1/(max - min), so sum(y) * stepX is 1.
    float level = 1 / (max - min);
    // With min 0, max 10 and 100 points, level and stepX are both 0.1, so 100 heights of 0.1 times
    // 0.1 sum to 1; x runs 0.0 to 9.9 and never reaches max. If max is below min, both values are
    // negative and x runs downward from min.
    float stepX = (max - min) / nbrPoints;

    for (int i = 0; i < nbrPoints; i++)
    {
      xHist[i] = min + i * stepX;
      yHist[i] = level;
    }

    FloatColumn xHistColumn = new FloatColumn("x", "", xHist, xHist.length);
    FloatColumn yHistColumn =
        new FloatColumn("hist(x)", "", yHist, yHist.length);
    // A fresh DataSet per run, so columns from an earlier calculation are dropped.
    histData = new DataSet();
    histData.addColumn(xHistColumn);
    histData.addColumn(yHistColumn);
    displayChart.setChartOptions(new ChartOptions("",
        new XYRawData(xHistColumn, yHistColumn)));
    // The distribution is given the same origin, spacing, heights and count that the chart shows.
    distribution = new UniVariateDiscreteDistribution(min, stepX, yHist,
        nbrPoints);
  }

  /**
   * Standalone harness that shows the generator alone in a 600 by 500 frame whose close button
   * exits the JVM.
   */
  public static void main(String[] args)
  {
    JPanel app = new DistributionGeneratorUniform2D();
    JFrame test = new JFrame("distribution generator test");
    test.add(app);
    test.setVisible(true);
    test.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    test.setSize(600, 500);
  }
}
