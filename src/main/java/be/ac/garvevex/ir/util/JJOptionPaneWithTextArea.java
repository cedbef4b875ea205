package be.ac.garvevex.ir.util;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * All work happens in the constructor; the object keeps no state.
 */
public class JJOptionPaneWithTextArea {

  /**
   *  Shows the given text in a scrollable text area in a dialog
   *
   *  @param title  Title of the dialog
   *  @param comp   Component whose frame owns the dialog
   *  @param text   Text shown in the dialog
   */
  public JJOptionPaneWithTextArea(String title, Component comp, String text) {

      // 20 rows by 40 columns. The scroll pane's preferred 400 by 200 sets the visible area.
      JTextArea errortext = new JTextArea(20, 40);
      errortext.setText(text);

      JScrollPane scrollPane1 = new JScrollPane();
      scrollPane1.setPreferredSize(new Dimension(400, 200));
      scrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane1.getViewport().add(errortext);

      GUI.showInDialog(GUI.getFrame(comp), scrollPane1, title, true);



  }


}
