/*
 * Fills an image of the given size by tiling one bitmap, read from the default location when the
 * object is constructed.
 */
package be.ac.garvevex.ir.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

class ImageFactoryByImage extends ImageFactory
{
	BufferedImage img;	
	String name;
	
	public ImageFactoryByImage(int width, int height, String name) 
	{
		super(width, height);
		// ".bmp" is appended only when the name lacks it; the stored name stays as given.
		img = readFromFile(name + ((name.contains(".bmp"))?"":".bmp"));
		this.name = name;
	}

	@Override
	void paint(Graphics2D g) 
	{
		// Tiles start at the origin and step by the tile size, so a 1000-wide image with 300-wide
		// tiles draws at 0, 300, 600 and 900, and the last tile is clipped.
		for (int x=0;x<this.getWidth();x+=img.getWidth())
			for (int y=0;y<this.getHeight();y+=img.getHeight())
				g.drawImage(img, null, x, y);
	}

	static BufferedImage readFromFile(String fileName)
	{
		File f = LoadObjectAction.openFileOnDefaultLocation(fileName);
		try 
		{
			return ImageIO.read(f);
		} 
		catch (IOException e1) 
		{
			throw new RuntimeException(e1);
		}
	}
	
	@Override
	String name()
	{
		return "Image"+this.name;
	}
}
