package be.ac.garvevex.ir.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;

/**
 *
 * ImageFactory.java
 * <p>
 * Creator of small and large images.
 */
public abstract class ImageFactory  extends BufferedImage
{
	/**
	 * Kept alongside the BufferedImage's own size, which paint code reads instead.
	 */
	int width;
	int height;

	/**
	 * @param width
	 * @param height
	 */
	public ImageFactory(int width, int height)
	{
		// Indexed byte colour, so drawn colours are mapped onto a fixed palette.
		super(width,height,BufferedImage.TYPE_BYTE_INDEXED);
		
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Create the drawing according to the dimensions.
	 * <p>
	 * @param g Graphics2D object of this image to draw on
	 */
	abstract void paint(Graphics2D g);
	
	public File writetoFile(String fileName) 
	{
		// Create File...
		File outfile;
		// An empty name opens a save dialog; cancelling it leaves no selected file and nothing
		// is written.
		if (fileName.equals(""))
		{
			JFileChooser chooser = SaveObjectAction.getJFileChooser();
			if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
				return null;
			String name = chooser.getSelectedFile().getName();
			// A ".bmp" suffix is added so ImageIO's format matches the name.
			if (!name.endsWith(".bmp"))
				name += ".bmp";
			outfile = new File(chooser.getCurrentDirectory(), name);
			UserPreferences.saveFileSaveLocation(outfile.getParent());
		}
		else outfile = SaveObjectAction.saveFileOnDefaultLocation(fileName);
		
		//Paint it
	    paint((Graphics2D)this.getGraphics());

		//Write it to file 
		try
		{
	    	// The image is painted before writing, so every write redraws fully.
	    	ImageIO.write(this, "bmp", outfile);

			return outfile;
		}
		catch (IOException e1) 
		{
			throw new RuntimeException(e1);
		}
	}
	/**
	 * Each image factory must inform about its name.
	 * @return name of image factory
	 */
	abstract String name();
	
	public static void main(String[] args)
	{
        // Create random images of all size combinations
		int[] sizes = new int[] {600,800,1000,1200,1500,2000};
		for (int i=0;i<sizes.length;i++) for (int j=0;j<sizes.length;j++)
		{
			int w = sizes[i];
			int h = sizes[j];
		
			ImageFactory rimgF = new RandomImageFactory(w,h);
			File rf = rimgF.writetoFile("T"+rimgF.name()+"_D"+w+"x"+h+".bmp");
			System.out.println("File written to directory "+rf.getAbsolutePath());
		}
		
		System.out.println(" *** Image creation accomplished *** ");
	}
}
