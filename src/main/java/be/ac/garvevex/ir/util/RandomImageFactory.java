package be.ac.garvevex.ir.util;

import java.awt.Graphics2D;
import java.util.Random;

/** Makes images of pixels with random colours of the indexed palette. */
public class RandomImageFactory extends ImageFactory {
	public RandomImageFactory(int width, int height) {
		super(width, height);
	}

	void paint(Graphics2D g) {
		// A new Random on each paint gives a different image every time.
		Random r = new Random();
		for (int x = 0; x < width; x++)
			for (int y = 0; y < height; y++)
				getRaster().setSample(x, y, 0, r.nextInt(256));
	}

	String name() {
		return "Random";
	}
}
