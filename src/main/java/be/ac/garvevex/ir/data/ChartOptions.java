package be.ac.garvevex.ir.data;

import be.ac.garvevex.ir.data.distribution.DiscretizedDistribution;
import be.ac.garvevex.ir.data.distribution.UniVariateDistribution;
import be.ac.garvevex.ir.util.GUI;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.FloatColumn;
import edu.cmu.tetrad.data.IntColumn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Holds all settings for data to be plotted on a chart.
 * 
 * Several ways of initializing this class are provided.
 * 
 * 
 *
 */
public class ChartOptions implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Marks a bound or mark field as unset, so the getters fall back to values taken from the
	 * data. The float fields hold it after int-to-float rounding, and the == tests round it the
	 * same way, so they still match.
	 */
	public static final int NOT_SET = -239834787; 
	
	/**
	 * Same settings as the FrequencyTable constructor, except that mYMin is left unset.
	 */
	public static ChartOptions freqTableOptions(String name){
		ChartOptions opt = new ChartOptions(name);
		opt.mConnectConstant=true;
		opt.mDrawPoint=false;
		opt.mShowGrid=false;
		opt.mMinMaxSliders=false;
		opt.mShowCorrelation=false;
		return opt;
	}

	public String mName;
	/**
	 * A set of Colors to paint the curve and points of
	 * each XYData.
	 */
	protected ArrayList<Color> mCurveColors = new ArrayList<Color>(20);

	public Color mAxesColor = Color.black;
	public Color backgroundColor = null;

	public boolean mBlackToWhiteColors = false;
	/** Use the same color for all data.*/
	public boolean mAllBlack = false;

	public boolean mDrawPoint =true;
	public boolean mDrawCircle=true;
	public boolean mDrawColorsAsForms = false;
	/**Each point overlapping an earlier point will be shown as clear as possible near its location. */
	public boolean mShowPointsClear = false;
	public boolean mShowGrid=false;
	public int mPointSize = 6;
	public int mFillWithNbrPoints = -1;

	/**
	 * Also used as the shade count in black-to-white mode when there is at most one curve.
	 */
	public int NBR_COLORS=10;

	public boolean mConnectDataPoints=true;
	public boolean mConnectConstant = false;
	/** Plot axes names under the figure. */
	public boolean mShowAxesNames=true;
	/** Show a sign with names of data. */
	public boolean mShowLegend = true;
	/** Show marks at the start of the axes with numerical values. */
	public boolean mShowAxMarks=true;
	/** Show and calculate correlation for data of this chart. */
	public boolean mShowCorrelation=true;
	/** Draw and show properties for first curve, even if mDrawPoint==false */
	public boolean mDrawPointsOfFirst=false;
	/** Connect data points of first curve, even if mConnectDataPoints==false*/
	public boolean mConnectPointsOfFirst=false;

	public Stroke stroke =null;
	public Stroke strokeForFirstCurve =null;

	public boolean mHistogram;

	public boolean mShowXmarks=true;
	public boolean mShowYmarks=true;
	public boolean mShowYAx=true;

	/** If true, then use a logarithmic scale
	 * on the x-axis (but not on the y-axis )
	 */
	public boolean mLogarithmicX = false;

	public float mXFirstMark=NOT_SET;
	public float mXMarkInterval = NOT_SET;
	public float mYFirstMark = NOT_SET;
	public float mYMarkInterval=NOT_SET;
	public int mMinIntervalWidth=40;

	public float mXMax = NOT_SET;
	public float mYMax = NOT_SET;
	public float mXMin = NOT_SET;
	public float mYMin = NOT_SET;
	public float mXWindowSz = NOT_SET;
	public float mYOffset = NOT_SET;

	/**draw sliders to choose new bounds*/
	public boolean mMinMaxSliders = true;
	/**draw legends at right side of axes*/
	public boolean mShowLegendsAtRight = true;

	//passed on to Chart when drawing
	public boolean mXIsIncremental = true;
	public boolean mXIsInteger=false;
	public boolean mYIsInteger=false;

	public float mXPrecision = NOT_SET;
	public float mYPrecision = NOT_SET;

	/**
	 * mData and mDataVisible are parallel lists: entry i of each belongs to curve i. Every add and
	 * remove touches both.
	 */
	private ArrayList<XYData> mData = new ArrayList<XYData>();
	private ArrayList<Boolean> mDataVisible = new ArrayList<Boolean>();
	/**
	 * setLabels stores labels at position curveNbr; skipped curves get an empty Vector.
	 */
	private ArrayList<Vector<String>> mLabels = new ArrayList<Vector<String>>();
	
	/**
	 * Indexed by curve only if every curve was added through the overload that takes a stddev
	 * column.
	 */
	public ArrayList<ColumnExt> mDataStddev = new ArrayList<ColumnExt>();
	public final float confidenceLimits = 0.95f;
	/** Column with x-values, used for some plots */
	protected ColumnExt mXCol;
	
	public ChartOptions(String name){
		mName = name;
		initializeColors();
	}

	/**
	 * Uses the values of the ColumnExt as Y-ax and
		* the integers 0,1,2,...,N-1 as X-ax.
	 * @param x ColumnExt of data with N elements.
	 */
	public ChartOptions(ColumnExt x){
		// The x-axis gets indices 0..N-1; for example, a 3-element column plots against t = 0, 1,
		// 2.
		this(x.name(),createColumnWithIndices(x.size()),x);
	}

	/**
	 * Colors are initialized after the data is added, so black-to-white mode counts this curve.
	 */
	public ChartOptions(XYData data) {
		AddData(data);
		mName = data.GetName();
		initializeColors();
	}

	public ChartOptions(FrequencyTable freqTable) {
		AddData(freqTable);
		mName = freqTable.GetName();
		initializeColors();
		mConnectConstant=true;
		mDrawPoint=false;
		mShowGrid=false;
		mMinMaxSliders=false;
		mShowCorrelation=false;
		mYMin = 0;
	}
	
	/**
	 * @param name
	 * @param x The X-ColumnExt
	 * @param y The Y-ColumnExt
	 */
	public ChartOptions(final String name, final ColumnExt x, final ColumnExt y) {
		this(name, new XYRawData(name, x, y));
	}

	/** Generates a name automatically based on the columns
	 * @param x The X-ColumnExt
	 * @param y The Y-ColumnExt
	 */
	public ChartOptions(final ColumnExt x,final ColumnExt y) {
		this(y.name()+" versus "+x.name(),new XYRawData(x,y));
	}

	public ChartOptions(String name,XYData data) {
		mName = name;
		AddData(data);
		initializeColors();
	}

	public ChartOptions(String name, String xName, UniVariateDistribution distr) {
		this(name,new XYRawData(xName,distr));
		mYMin=0;
		mDrawPointsOfFirst=false;
		mDrawPoint=false;
		mConnectDataPoints=true;
	}

	public ChartOptions(String name, String xName, DiscretizedDistribution distr) {
		this(name,new XYRawData(xName,distr));
		mYMin=0;
		mDrawPointsOfFirst=false;
		mDrawPoint=false;
		mConnectDataPoints=true;
	}

	public ChartOptions(UniVarFunction f,double xMin,double xMax,int nbr){
		this(f.toString(),new XYRawData("x",f,xMin,xMax,nbr));
		mYMin=0;
		mDrawPointsOfFirst=false;
		mDrawPoint=false;
		mConnectDataPoints=true;
		mShowCorrelation=false;
	}
	
	public static IntColumn createColumnWithIndices (int N){
		int[] idx = new int[N];
		for (int i=0;i<N;i++)
			idx[i]=i;
		return new IntColumn("t","",idx);
	}

	public JFrame show(){
		return show( Chart.PREFERRED_SIZE);
	}
	
	public JFrame show(int preferredSize){
		return show( new Dimension(preferredSize,preferredSize));
	}
	
	public JFrame show( Dimension dim) {
		return show(mName,dim);
	}

	public JFrame show(String title) {
		return show( title,new Dimension(Chart.PREFERRED_SIZE,Chart.PREFERRED_SIZE));
	}
	public JFrame show(String title, Dimension dim) {
		Chart graph;
		if (mShowPointsClear)
			graph = new ChartClearPoints(this,dim);
		else
			graph = new Chart(this,dim);
		return GUI.showInFrame(graph, title);
	}

	public Chart chartPanel(){
		if (mShowPointsClear)
			return new ChartClearPoints(this);
		else
			return  new Chart(this);
	}

	/**
	 * Colors are fixed when this runs; curves added later do not recompute them. Call it again
	 * after changing mBlackToWhiteColors.
	 */
	public void initializeColors (){
		mCurveColors.clear();
		if (mBlackToWhiteColors){
			// N+1 grays run from black (index 0) to white (index N). With 3 curves, N=2 gives 0,
			// 128 and 255 (integer division). With 0 or 1 curves, N = NBR_COLORS gives 11 shades.
			int N = (this.GetNbrCurves()>1)?this.GetNbrCurves()-1:NBR_COLORS;
			for (int i=N;i>=0;i--)
				mCurveColors.add(new Color(255 - 255*i/N,
						255 - 255*i/N,
						255 - 255*i/N));
			return;
		}
		// Nine fixed colors; curves beyond these get random colors in GetColor.
		mCurveColors.add(Color.black);
		mCurveColors.add(Color.red);
		mCurveColors.add(Color.green);
		mCurveColors.add(Color.blue);
		mCurveColors.add(Color.magenta);
		mCurveColors.add(Color.cyan);
		mCurveColors.add(Color.gray);
		mCurveColors.add(Color.orange);
		mCurveColors.add(Color.white);
	}

	/**
	 * Duplicates are found with equals(). Each new curve starts visible.
	 */
	public void AddData(XYData data) {
		if (data==null)
			throw new IllegalArgumentException("Data that you want to add to the chart is null");
		if (mData.contains(data))
			throw new IllegalArgumentException("Data is already in chart");
		mData.add(data);
		mDataVisible.add(true);
	}
	public void AddData(String name, ColumnExt x, ColumnExt y){
		AddData(new XYRawData(name,x,y));
	}

	public void AddData(XYData data, ColumnExt dataStddev){
		AddData(data);
		mDataStddev.add(dataStddev);
	}
	
	public void addFunction(UniVarFunction fun){
		addFunction(fun,"function");
	}
		
	/**
	 * Adds an array of data generated based on the current x-Bounds of a chart.
	 * @param fun UniVarFunction to calculate the y-values based on the x-values.
	 */
	public void addFunction(UniVarFunction fun,String name){
		// Sample points are built once and reused, so later functions use the bounds from the
		// first call. Example: min 0, max 10 gives step 0.001 and points 0 .. 9.999; max itself is
		// excluded.
		if (mXCol==null){
			int n = 10000;
			float min = (float) GetXMin(), max = (float) GetXMax();
			float step = (max-min)/n;
			float[] arr = new float[n];
			for (int i=0;i<n;i++)
				arr[i] = min+i*step;
			mXCol = new FloatColumn("x","",arr);
		}
		float[] points = new float[mXCol.size()];
		for (int i=0;i<mXCol.size();i++)
			points[i]=(float) fun.f(mXCol.at(i));
		XYRawData data = new XYRawData(mXCol, new FloatColumn("y","",points));
		data.SetName(name);
		// This adds a null entry to mDataStddev for the new curve.
		AddData(data,null);
	}

	/**
	 * Matches by identity, not equals(), and removes only the first match. Entries of mDataStddev
	 * and mLabels at the same position are removed too.
	 */
	public void RemoveData(XYData data) {
		for (int i = 0; i < mData.size(); i++)
			if (mData.get(i) == data) {
				mData.remove(i);
				mDataVisible.remove(i);
				if (i < mDataStddev.size())
					mDataStddev.remove(i);
				if (i < mLabels.size())
					mLabels.remove(i);
				break;
			}
	}

	/**
	 * An index past the end is ignored; a negative index throws.
	 */
	public void RemoveData(int index) {
		if (index < mData.size()) {
			mData.remove(index);
			mDataVisible.remove(index);
		}
	}

	public void setLabels(int curveNbr, Vector<String> curveLabels) {
		while (mLabels.size() <= curveNbr)
			mLabels.add(new Vector<String>());
		mLabels.set(curveNbr, curveLabels);
	}

	/**
	 * curveNbr must already exist in mCurveColors, otherwise ArrayList.set throws.
	 */
	public void SetColor(int curveNbr, Color c){
		mCurveColors.set(curveNbr, c);
	}

	public String GetName() {
		return mName;
	}

	public void setName (String name){
		mName = name;
	}
	/**
	 * Label is "name (unit)", e.g. "time (s)"; a null or empty unit gives just the name.
	 */
	public String GetXLabel(){
		String str = GetXUnit();
		if (str==null || str.isEmpty())
			return GetXName();
		else
			return GetXName()+" (" + str + ")" ;
	}
	public String GetYLabel(){
		String str = GetYUnit();
		if (str==null || str.isEmpty())
			return GetYName();
		else
			return GetYName()+" (" + str + ")" ;
	}
	/**
	 * These read curve 0, so at least one curve must exist; otherwise GetXYData returns null.
	 */
	public String GetXName(){
		return  GetXYData(0).GetXName();
	}
	public String GetYName(){
		return  GetXYData(0).GetYName();
	}
	public String GetXUnit(){
		return  GetXYData(0).GetXUnit();
	}
	public String GetYUnit(){
		return GetXYData(0).GetYUnit();
	}

	public int GetNbrCurves() {
		return mData.size();
	}

	/**
	 * An index past the end gives false. The message is printed only when the two parallel lists
	 * differ in size.
	 */
	public boolean GetCurveVisible(int curve) {
		if (curve>= mDataVisible.size()) {
			if (mDataVisible.size()!=mData.size())
				System.err.println("Bizar event in ChartOptions: data array (containing "
						+GetXYData(0)
						+") differs in size ("+ mData.size()
						+") from dataVisibleArray ("+ mDataVisible.size()+")??");
			return false;
		}
		else return mDataVisible.get(curve);
	}

	public void setCurveVisible(int curve, boolean visible) {
		mDataVisible.set(curve, visible);
	}

	/**
	 * Returns null past the end; a negative index throws.
	 */
	public XYData GetXYData(int i) {
		if (i < mData.size())
			return mData.get(i);
		else
			return null;
	}

	/**
	 * Method to iterate over a number of curves.
	 * @param curve The curve whose x-values are wanted.
	 * @return the x-column, or null if the curve does not exist
	 */
	public ColumnExt xColumn(int curve){
		if (curve<GetNbrCurves())
			return mData.get(curve).xData();
		return null;
	}

	/**
	 * Method to iterate over a number of curves.
	 * @param curve The curve whose y-values are wanted.
	 * @return the y-column, or null if the curve does not exist
	 */
	public ColumnExt yColumn(int curve){
		if (curve<GetNbrCurves())
			return mData.get(curve).yData();
		return null;
	}

	public ColumnExt confidenceIntervals(int curve){
		if (curve<GetNbrCurves()){
			// A stddev column stored in the data itself takes precedence over mDataStddev.
			if (mData.get(curve) instanceof XYRawData){
				XYRawData xy  = (XYRawData) mData.get(curve);
				if (xy.mStddevs!=null)
					return xy.mStddevs;
			}
			if (mDataStddev.size()>curve)
				return mDataStddev.get(curve);
		}
		return null;
	}
	
	public Iterator DataXIterator(int i) {
		return GetXYData(i).DataXIterator();
	}

	public Iterator DataYIterator(int i) {
		return GetXYData(i).DataYIterator();
	}

	public int GetNbrDataPoints(int i) {
		return GetXYData(i).GetNbrData();
	}

	public int GetTotalNbrDataPoints(){
		int sum=0;
		for (int i = 0; i < mData.size(); i++)
			sum+=GetXYData(i).GetNbrData();
		return sum;
	}

	public double GetXMax() {
		if (mXMax == NOT_SET)
			return GetRealXMax();
		return mXMax;
	}

	/**
	 * Null entries are skipped. With no data, the default x range is 0..100.
	 */
	public double GetRealXMax() {
		if (mData.size() == 0)
			return 100;
		double m = -Double.MAX_VALUE;
		for (int i = 0; i < mData.size(); i++)
			if (GetXYData(i) != null && m < GetXYData(i).GetXMax())
				m = GetXYData(i).GetXMax();
		return m;
	}

	public double GetXMin() {
		if (mXMin == NOT_SET)
			return GetRealXMin();
		return mXMin;
	}

	public double GetRealXMin() {
		if (mData.size() == 0)
			return 0;
		double m = Double.MAX_VALUE;
		for (int i = 0; i < mData.size(); i++)
			if (GetXYData(i) != null && m > GetXYData(i).GetXMin())
				m = GetXYData(i).GetXMin();
		return m;
	}
	
	/**
	 * Differs from GetRealXMin only on empty data (0.0001 instead of 0). Otherwise it returns the
	 * plain minimum, whatever its sign.
	 */
	public double GetPositiveXMin() {
		if (mData.size() == 0)
			return 0.0001;
		double m = Double.MAX_VALUE;
		for (int i = 0; i < mData.size(); i++)
			if (GetXYData(i) != null && m > GetXYData(i).GetXMin())
				m = GetXYData(i).GetXMin();
		return m;
	}

	public double GetYMax() {
		if (mYMax == NOT_SET)
			return GetRealYMax();
		return mYMax;
	}

	public double GetRealYMax() {
		if (mData.size() == 0)
			return 100;
		double m = -Double.MAX_VALUE;
		for (int i = 0; i < mData.size(); i++)
			if (GetXYData(i) != null && m < GetXYData(i).GetYMax())
				m = GetXYData(i).GetYMax();
		return m;
	}

	public double GetYMin() {
		if (mYMin == NOT_SET)
			return GetRealYMin();
		return mYMin;
	}

	public double GetRealYMin() {
		if (mData.size() == 0)
			return 0;
		double m = Double.MAX_VALUE;
		for (int i = 0; i < mData.size(); i++)
			if (GetXYData(i) != null && m > GetXYData(i).GetYMin())
				m = GetXYData(i).GetYMin();
		return m;
	}

	/**
	 * Overrides all four bounds; set a field back to NOT_SET to use the data's range again.
	 */
	public void setBounds (final float xMin, final float xMax, final float yMin, final float yMax) {
		mXMin = xMin;
		mXMax = xMax;
		mYMin = yMin;
		mYMax = yMax;
	}

	/**
	 * mAllBlack overrides every curve and point color.
	 */
	public Color GetColor(int curveNbr) {
		if ( mAllBlack)
			return Color.BLACK;
		// Missing colors are generated randomly and stored, so a curve keeps its color afterwards
		// but differs between runs.
		if (curveNbr >= mCurveColors.size()) {
			//Special case for generating as many colors as curves
			for (int i=mCurveColors.size();i<=curveNbr;i++)
				mCurveColors.add(new Color((float) Math.random(), (float) Math.random(), (float) Math.random()));
		}
		return mCurveColors.get(curveNbr);
	}

	/**
	 * Methods that should be overwritten by objects that
	 * want to change color for specific points.
	 * @param curve
	 * @param index
	 * @param x
	 * @param y
	 * @return the color of the curve
	 */
	public Color GetColor(int curve,int index,float x,float y) {
		return GetColor(curve);
	}
	
	/**
	 * The shape index is the curve number.
	 */
	public int getShape(int curve,int index) {
		return curve;
	}

	/**
	 * Fallback label, e.g. "point 3 (1.5, 2.0) of curve 0".
	 */
	public String getLabel(int curve,int index,float x, float y){
		if (mLabels.size() > curve && mLabels.get(curve).size() > index)
			return mLabels.get(curve).get(index);
		return "point "+index+" ("+x+", "+y+") of curve "+curve;
	}
	/**
	 * A single curve gets no legend.
	 */
	public int GetNbrCurveLegends() {
		if (GetNbrCurves()>1)
			return GetNbrCurves();
		return 0;
	}
	public Color GetLegendColor(int legend) {
		return GetColor(legend);
	}

	public String GetLegendName(int legend) {
		return GetXYData(legend).GetName();
	}
}
