package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.JJOptionPaneWithDialog;
import be.ac.garvevex.ir.util.LoadObjectAction;
import be.ac.garvevex.ir.util.ObjectInputPanel;

import edu.cmu.tetrad.data.DataLoaders;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.LoadDatasetFromUrlAction;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;

import javax.swing.JFrame;

/**
 * This class puts a component in, which lets you load data.
 * It provides some default methods for loading data.
 * 
 * When you add this DataInputPanel to your Frame,
 * you can get a loaded dataset with <code>dataset()</code>.
 */
public class DataInputPanel extends ObjectInputPanel {
  /**
   * Holds the last DataSet passed to setDataSet; stays null until a load action delivers a
   * DataSet.
   */
  DataSet dataset;
  public DataInputPanel() {
    // The list part is null and the buttons get the standard actions, which is just the file
    // loader.
    this(null, standardLoadObjectActions());
  }

  /**
   * @param loadDataActionsForList can be null
   * @param loadDataActionsForButtons can be null
   * @see #standardLoadObjectActions()
   */
  public DataInputPanel(LoadObjectAction[] loadDataActionsForList, LoadObjectAction[] loadDataActionsForButtons) {
   super(loadDataActionsForList, loadDataActionsForButtons);
  }
  
  public DataSet dataset() {return dataset;}

  /**
   * Anything that is not a DataSet is only reported on stderr and the current dataset is kept; the
   * panel hands no null object here.
   */
  protected void setObject(Object object) {
    if (object instanceof DataSet) {
      setDataSet((DataSet) object);
    }else
      System.err.println("Object of DataInputPanel is not a dataset, but a " + object.getClass());
  }
  
  protected void setDataSet(DataSet ds) {
    dataset = ds;
    // The printout uses size() as the column count and getMaxRowCount() as the row count, so ds
    // must not be null.
    System.out.println("Dataset '"+ds+"' created with " + ds.size() + " columns and "+ds.getMaxRowCount()+" rows");
  }

  static public LoadObjectAction[] standardLoadObjectActions() {
    return new LoadObjectAction[] { datasetLoaderFromFile(), createDataSetWithChart()};
  }
  
  public static LoadObjectAction  datasetLoaderFromFile() {
    return new LoadObjectAction("Load data from file", "Choose a file containing a DataSet") {
      public void actionPerformed(ActionEvent e) {
        setObject(DataLoaders.loadDataFromFile());
      }
    };
  }

  /**
   * The chart's dataset is read only when the dialog terminates, and whatever start() returns goes
   * through setObject, so a non-DataSet result is reported rather than stored.
   */
  public static LoadObjectAction createDataSetWithChart() {
    return new LoadObjectAction("Create data in chart") {
      public void actionPerformed(ActionEvent e) {
        DataEditorChart dataEditorChart = new DataEditorChart();
        JJOptionPaneWithDialog dialog = new JJOptionPaneWithDialog("Create a dataset on the editable chart", "Create DataSet") {
          protected void dialogTerminated() {
            setValue(dataEditorChart.dataset());
          }
        };
        dialog.addComponent(dataEditorChart);
        setObject(dialog.start());
      }
    };
  }

  public static LoadObjectAction  createDataSetInTable() {
    return new LoadObjectAction("Create data in table") {
        public void actionPerformed(ActionEvent e) {
          // finish this...
          System.err.println("Is not added to the code...");
        }
      };
  }

  public static void main(String[] args) {
    JFrame f = new JFrame("Datainput panel");

    // Stays null if the URL array cannot be built, but main then returns before the panel is
    // created.
    LoadDatasetFromUrlAction[] dataSetLoaders = null;
    try { dataSetLoaders = new LoadDatasetFromUrlAction[] {
        new LoadDatasetFromUrlAction("http://data.example/test.txt", "Example 1", "boeboe"),
        new LoadDatasetFromUrlAction("http://data.example/test.txt", "Example 2", "boeboe"),
        new LoadDatasetFromUrlAction("http://data.example/test.txt", "Example 3", "boeboe"),
        new LoadDatasetFromUrlAction("http://data.example/test.txt", "Example 4", "boeboe"),
      }; }
    catch (MalformedURLException e) {e.printStackTrace(); return;}
    
    f.getContentPane().add(new DataInputPanel(dataSetLoaders, standardLoadObjectActions()));
    f.pack();
    f.setDefaultCloseOperation(f.EXIT_ON_CLOSE);
    f.setVisible(true);
  }
}
