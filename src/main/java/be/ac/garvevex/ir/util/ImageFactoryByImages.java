/*
 * Fills the image with columns of bitmaps taken in turn from the array.
 */
package be.ac.garvevex.ir.util;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

class ImageFactoryByImages  extends ImageFactory
{
	BufferedImage[] images;

	public ImageFactoryByImages(int width, int height, BufferedImage[] images)
	{
		super(width, height);
		this.images = images;
	}

	@Override
	void paint(Graphics2D g) 
	{
		int i = 0;
		int min_width;
		// Each column stacks images until the height is filled; the next column starts after the
		// column's narrowest image, so wider ones are overdrawn.
		for (int x=0;x<this.getWidth();x+=min_width)
		{
			int y=0;
			min_width = this.getWidth();
			while (y < this.getHeight())
			{
				g.drawImage(images[i], null, x, y);
				y += images[i].getHeight();
				if (images[i].getWidth() < min_width)
					min_width = images[i].getWidth();
				// The index carries across columns and wraps to 0 after the last image.
				i++;
				if (i == images.length)
					// Back to start
					i=0;
			}
		}
	}
	@Override
	String name()
	{
		return "Images";
	}
}
