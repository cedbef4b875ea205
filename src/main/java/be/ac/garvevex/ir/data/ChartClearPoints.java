package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.util.JJRadioButtonMenuItem;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * Extends class Chart with the option to make similar
 * point clear. This means that two plotted points are not on
 * eachother. Instead the second will be drawn as near as possible
 * to the first (but not on top of other existing points).
 *
 */
public class ChartClearPoints extends Chart {
	/**
	 * Occupancy grid indexed [x][y], sized to the component at the last paint; true where a point
	 * was already drawn during the current paint.
	 */
	private static final long serialVersionUID = 1L;
	boolean applyClearPoints = true;
	int w, h;

	boolean[][] mImage;

	public ChartClearPoints(){
		super();
	}

	/**
	 * Creates a new frame where data is shown
	 * @param axeWidth the length of the axes including arrows etc.
	 */
	public ChartClearPoints (int axeWidth){
		super(new Dimension(axeWidth,axeWidth));
	}

	public ChartClearPoints(ChartOptions chartOptions) {
		super(chartOptions);
	}

	public ChartClearPoints(ChartOptions opt,Dimension preferredSize){
		super(opt,preferredSize);
	}

	@Override
	public void paintComponent(Graphics g) {
		// The grid is reallocated only when the size changes, but it is cleared on every paint.
		// Without the clear, positions from an earlier paint would keep pushing points aside.
		if (mImage == null || w!=getWidth() || h!=getHeight()) {
			w=getWidth();
			h=getHeight();
			mImage = new boolean[w][h];
		}
		for (int i=0;i<w;i++)
			for (int j=0;j<h;j++)
				mImage[i][j]=false;
		super.paintComponent(g);
	}

	/**
	 * Draws one point (x,y) according to parameters set in mOpt
	 * and connects with previous point when desired.
	 *
	 * mImage tracks which positions on the screen have already
	 * been occuppied. The point (x,y) is only moved to a nearby
	 * free position when it equals a previous point.
	 * Keep in mind that success of this method is not guaranteed.
	 *
	 * @param g The graphics to draw on.
	 * @param x x-coordinate of new point.
	 * @param y y-coordinate of new point.
	 * @param _prev_x x-coordinate of previous point to connect with.
	 * @param _prev_y y-coordinate of previous point to connect with.
	 * @param curveNbr The current curve number.
	 * @param draw Passed on unchanged to the parent implementation.
	 * @param curve The current curve.
	 */
	@Override
	protected void DrawOnePoint(Graphics g, int x, int y, int _prev_x, int _prev_y, int curveNbr, boolean draw, int curve) {
		if (!applyClearPoints) {
			super.DrawOnePoint(g,x,y,_prev_x,_prev_y,curveNbr, draw, curve);
			return;
		}

		// Points outside the component are dropped, not moved. Before the first paint w and h are
		// 0, so this also keeps the null grid from being indexed.
		if (x<0 || x>=w || y<0 || y>=h)
			return;
		if (mImage[x][y]){
			// walk square rings of growing size around the point until a free spot is found
			search: for (int d=1;d<10;d++){
				// Each ring first shifts by half a point size, then walks 2*d steps per side. With
				// mPointSize 6 that is a shift of 3 and steps of 2. Below 3 the step is 0, so the
				// point does not move along the ring.
				x+=mOpt.mPointSize/2;
				y+=mOpt.mPointSize/2;
				for (int r=0;r<4;r++)
					for (int l=0;l<2*d;l++){
						switch(r){
						case 0 : y-=mOpt.mPointSize/3; break;
						case 1 : x-=mOpt.mPointSize/3; break;
						case 2 : y+=mOpt.mPointSize/3; break;
						case 3 : x+=mOpt.mPointSize/3; break;
						}
						if (x>=0 && x <w  &&
								y>=0 && y<h  &&
								!mImage[x][y]) {
							break search;
						}

					}
			}
		}
		// The search can leave x or y outside the component, so bounds are checked again before
		// marking and drawing.
		if (x>=0 && x<w && y>=0 && y<h) {
			mImage[x][y]=true;
			super.DrawOnePoint(g, x, y, _prev_x, _prev_y, curveNbr, draw, curve);
		}
	}

	@Override
	protected void addAdditionalMenuItems(JPopupMenu menu){
		menu.add(new JJRadioButtonMenuItem("Draw similar points as blobs",applyClearPoints){
			@Override
			protected void checked(boolean isChecked) {
				applyClearPoints= isChecked;
				ChartClearPoints.this.repaint();
			}
		});
	}

	/**
	 * Demo: 21 identical points at (1,1), which should appear spread around that spot rather than
	 * stacked.
	 */
	public static void main(String[] s){
		float[] x1 = {0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,10};
		float[] y1 = {0,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,1,10};
		XYData data = new XYRawData("P(x)","",x1,"","",y1);



		ChartOptions curve = new ChartOptions("Test Chart",data);
		curve.mConnectDataPoints=false;
		curve.mShowPointsClear=true;
		curve.show();
	}
}
