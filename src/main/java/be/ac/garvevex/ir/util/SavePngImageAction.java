/*
 * Lets the user pick a file and saves a Swing component's current appearance as a PNG image.
 * actionPerformed opens a save dialog at the directory stored in UserPreferences, adds ".png" if
 * missing, and stores the chosen directory back for the next dialog. It then paints the component
 * into an image of its current size and writes that image with ImageIO.
 */
package be.ac.garvevex.ir.util;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

public class SavePngImageAction extends AbstractAction {
    private static final long serialVersionUID = 1L;
    private JComponent comp;

	public SavePngImageAction(JComponent comp) {
        super("Save PNG Image...");
        if (comp == null)
            throw new NullPointerException("Component must not be null.");
        this.comp = comp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

		// open file dialog
        JFileChooser chooser = getJFileChooser();
        // Cancel or a dialog error returns before anything is written or the stored location
        // changes.
        if (chooser.showSaveDialog(comp) != JFileChooser.APPROVE_OPTION)
            return;

        // file that has been selected
        if (chooser.getSelectedFile() == null)
            return;
        String name = chooser.getSelectedFile().getName();

       
		// check file extension
		if (!name.endsWith(".png"))
			name += ".png";

        
        File outfile = new File(chooser.getCurrentDirectory(), name);
		UserPreferences.saveFileSaveLocation(outfile.getParent());
        
        Dimension size = comp.getSize();
        // A component not yet laid out has width or height 0, which BufferedImage rejects.
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_BYTE_INDEXED);

        Graphics graphics = image.getGraphics();
        comp.paint(graphics);

		try {
			ImageIO.write(image, "png", outfile);
		} catch (IOException ex) {
			// Wrapping the IOException makes write failures reach the caller unchecked.
			throw new RuntimeException(ex);
		}
    }
	
	public static void saveComponent(JComponent component) {
		SavePngImageAction sic = new SavePngImageAction(component);
		// A null event is acceptable because actionPerformed never reads its event.
		sic.actionPerformed(null);
	}

    /** Creates a file chooser for png images, opened at the last save location. */
    private JFileChooser getJFileChooser() {
        JFileChooser chooser = new JFileChooser();
        chooser.addChoosableFileFilter(SaveObjectAction.getFileFilter("png", "png image"));
        String sessionSaveLocation = UserPreferences.getFileSaveLocation();
        chooser.setCurrentDirectory(new File(sessionSaveLocation));
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        return chooser;
    }
}
