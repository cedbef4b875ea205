package be.caldelin;

import be.ac.garvevex.ir.data.Chart;
import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.ExpData;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.data.functions.Curve;
import be.ac.garvevex.ir.data.functions.InverseFunction;
import be.ac.garvevex.ir.data.functions.LearnableFunction;
import be.ac.garvevex.ir.data.functions.Linear;
import be.ac.garvevex.ir.data.functions.UniVarLearnableFunction;
import be.ac.garvevex.ir.util.Chrono;
import be.ac.garvevex.ir.util.OneObjectList;
import be.ac.garvevex.ir.util.Pair;

import edu.cmu.tetrad.data.ContinuousDataSet;
import edu.cmu.tetrad.data.DataSet;
import edu.cmu.tetrad.data.DoubleColumn;

import javax.swing.WindowConstants;

import org.jocl.CLException;

/**
 * General class for running GPU kernels.
 * <br/>The main job of this class is to calculate GPU kernel performance, but it should also provide
 * help with analyzing the results.
 *
 */
public class uBRunner extends KernelLauncher {
    /**
     * Several modes are defined:
     * TEST: executes the kernel once, just to see if the kernel works as expected.
     * FAST: executes the kernel a few times to get a better estimate of the runtime and
     * computational performance.
     * ACCURATE: does NBR_EXPS experiments to determine kernel runtime and performance accurately.
     * Before the NBR_EXPS experiments, there are NBR_EXPS_WARMUP experiments to warm up the card.
     */
    public enum MODE {TEST, FAST, ACCURATE};

    /** Switch for popping up charts when running uBRunner? */
    static boolean SHOW_CHART = true;
    /** Switch for doing curve fitting when showing curves in charts? */
    static boolean DO_CURVE_FITTING                   = false;
    /** Switch for printing debug output? */
    static boolean DEBUG_OUTPUT                       = false;
    /** Switch for printing details of the runtime of each kernel? */
    static boolean PRINT_DETAILS                      = true;
    /** Switch for printing the resulting data of kernel benchmarks? */
    static boolean PRINT_RESULTS                      = true;
    /** Switch for displaying computational performance or memory bandwidth of benchmarks? */
    static boolean DISPLAY_COMP_PERF                  = true;

    static int NBR_EXPS_INSIDE_LAUNCH = 1;
    /** The mode of operation. */
    MODE        mode;

    /**
     * Sets a listener that will be called every time a new phase starts during benchmarking.
     * Can be used for updating a progress bar of showing current test being run.
     * @param phaseListener
     */
    public void setPhaseListener(PhaseListener phaseListener) {
        this.phaseListener = phaseListener;
    }

    /**
     * Sets the mode of operation.
     * @param mode
     */
    public void setMode(MODE mode) {
        this.mode = mode;
    }

    /**
     * Returns the number of warmup runs given the current mode of operation (see {@link MODE})
     * @return
     */
    public int NBR_EXPS_WARMUP() {
        return NBR_EXPS_WARMUP(this.mode);
    }

    /**
     * Returns the number of benchmark runs (= number of results) given the current mode of operation (see {@link MODE})
     * @return
     */
    public int NBR_EXPS() {
        return NBR_EXPS(this.mode);
    }

    /**
     * Returns the number of warmup runs given the specified mode of operation (see {@link MODE})
     * @return
     */
    public static int NBR_EXPS_WARMUP(MODE mode) {
        // Only ACCURATE mode warms up, using 3 runs; the other modes measure from the first
        // launch.
        return ((mode == MODE.ACCURATE) ? 3 : 0);
    }

    /**
     * Returns the number of benchmark runs (= number of results) given the specified mode of operation (see {@link MODE})
     * @return
     */
    public static int NBR_EXPS(MODE mode) {
        // ACCURATE runs 12 times, FAST runs 3 times and TEST runs once; a null mode also yields 1.
        return ((mode == MODE.ACCURATE) ? 12 : ((mode == MODE.FAST) ? 3 : 1));
    }

    /** Filename of OpenCL file containing kernels for device microbenchmarks. */
    static String s_openCLFile = "microbenchmarks_comm_kernels.ocl";

    /** Retrieved CPI (cycles Per Instruction) for this microbenchmark (for all experiments) */
    XYRawData cpiCurve;
    /** Retrieved CPmemI (cycles Per Instruction of data accesses to CU) for this microbenchmark (for all experiments) */
    XYRawData cpimemCurve;
    /** Retrieved performance (Gops) for this microbenchmark (for all experiments) */
    XYRawData perfCurve;
    /** Retrieved bandwidth for this microbenchmark (for all experiments) */
    XYRawData bandwidthCurve;

    /** Retrieved performance for this microbenchmark (for all experiments) */
    DoubleColumn perf_values;
    /** Retrieved CPI for this microbenchmark (for all experiments) */
    DoubleColumn cpi_values;
    /** Retrieved memory accesses per unit time for this microbenchmark (for all experiments) */
    DoubleColumn bandwidth_values;
    /** Retrieved CPmemI for this microbenchmark (for all experiments) */
    DoubleColumn cpiMem_values;

    public static void main(String[] args) {
    }

    /**
     * Constructor: instantiates a single experiment
     * based on a single kernel configuration. The TEST mode is used for this instantiation.
     * @param device
     * @param conf
     */
    public uBRunner(OpenCLDevice device, KernelConf conf) {
        this(device, conf, MODE.TEST, null);
    }

    /**
     * Constructor: instantiates a single experiment
     * based on a single kernel configuration. Specify the mode of operation also.
     * @param device
     * @param conf
     */
    public uBRunner(OpenCLDevice device, KernelConf conf, MODE mode, PhaseListener phaseListener) {
        super(device, conf.openCLFile, phaseListener);
        this.mode = mode;
        // Local memory per work group is the device limit less a 100-byte margin, split across the
        // concurrent work groups, minus what the kernel reserves internally, but never below
        // conf.minimalLocalMem. For example, a MAXLOCALMEM of 49252 with 4 concurrent groups and
        // 1000 internal bytes gives (49152 / 4) - 1000 = 11288. A zero nbrConcWorkgroups throws
        // ArithmeticException here.
        int local_mem_size = Math.max(conf.minimalLocalMem, (int) (device.MAXLOCALMEM - 100) / conf.nbrConcWorkgroups - conf.internalLocalMem);
        setKernel(local_mem_size, conf.arraySize, conf.kernelName, conf.dataType);

        // Create arrays
        conf.initArray(this);
        // Prepare storage of results
        perf_values = new DoubleColumn("Performance");
        cpi_values = new DoubleColumn("CPI");
        bandwidth_values = new DoubleColumn("bandwidth");
        cpiMem_values = new DoubleColumn("CPImem");

        // Warmup runs come first, and their results are computed but not stored, so each column
        // ends with exactly NBR_EXPS() entries unless a launch fails.
        for (int exp = 0; exp < NBR_EXPS() + NBR_EXPS_WARMUP(); exp++) {
            Chrono chrono = new Chrono();
            try {
                launchKernel(conf.nbrWorkItems, conf.workgroupSize, conf.kernelparameter());
            }
            catch (CLException e) {
                chrono.stop();
                // Status -36 is reported as a timeout. Any launch error, however, ends the run
                // early and leaves the columns holding only the values gathered so far.
                if (e.getStatus() == -36) {
                    System.err.println("Benchmark ran out of time: " + chrono);
                }
                else {
                    System.err.println("Error when running kernel " + conf + ": " + e + " (status = " + e.getStatus() + ") runtime=" + chrono);
                    e.printStackTrace();
                }
                finalize();
                return;
            }

            // The correction factor is set before calculatePerformance, which reads it.
            RUNTIME_CORRECTION_FACTOR = conf.runtimeCorrectionFactor();
            calculatePerformance(conf.nbrCompInstr(), conf.nbrMemInstr(), uBMem.elementSize(conf.dataType));

            // Remember values for later use:
            // Don't count the first NBR_EXPS_WARMUP experiments which serve for warming up the card
            if (exp >= NBR_EXPS_WARMUP()) {
                perf_values.add(perf);
                cpi_values.add(CPI_CU_warp);
                bandwidth_values.add(bandwidth);
                cpiMem_values.add(CPmemI_CU_warp);
            }

        }
        finalize();

    }

    /**
     * Constructor: runs the kernel for every configuration given by the iterator.
     * @param confIterator
     * @param conf
     */
    public uBRunner(KernelConfIterator confIterator, KernelConf conf, OpenCLDevice device, MODE mode) {
        this(confIterator,conf,device,mode, null);
    }

    /**
     * Constructor: runs the kernel for every configuration given by the iterator.
     * @param confIterator
     * @param conf
     */
    public uBRunner(KernelConfIterator confIterator, KernelConf conf, OpenCLDevice device, MODE mode, PhaseListener phaseListener) {
        super(device, conf.openCLFile, phaseListener);
        this.mode = mode;
        int local_mem_size = Math.max(conf.minimalLocalMem, (int) (device.MAXLOCALMEM - 100) / conf.nbrConcWorkgroups - conf.internalLocalMem);
        setKernel(local_mem_size, conf.arraySize, conf.kernelName, conf.dataType);
        int prev_conc_WGs = conf.nbrConcWorkgroups;
        String prev_kernelname = conf.kernelName;
        int prev_array_size = conf.arraySize;

        ExpData cpi_curve = new ExpData(conf.kernelName, confIterator.freeParamName(), "CPI", NBR_EXPS(), true);
        ExpData cpimem_curve = new ExpData(conf.kernelName, confIterator.freeParamName(), "CPmemI", NBR_EXPS(), true);
        ExpData perf_curve = new ExpData(conf.kernelName, confIterator.freeParamName(), "Gops", NBR_EXPS(), false);
        ExpData bandwidth_curve = new ExpData(conf.kernelName, confIterator.freeParamName(), "GB/s", NBR_EXPS(), true);

        // Every configuration is swept once per experiment, so each free-parameter value collects
        // NBR_EXPS() accepted samples after the NBR_EXPS_WARMUP() warmup sweeps; in ACCURATE mode
        // that is 3 warmup and 12 recorded sweeps.
        for (int exp = 0, x = NBR_EXPS() + NBR_EXPS_WARMUP(); exp < NBR_EXPS() + NBR_EXPS_WARMUP(); exp++) {
            // The iterator must be reset so that every sweep visits the same sequence of
            // configurations; without it only the first sweep would produce data.
            confIterator.reset();

            while (confIterator.gotoNext(conf)) {
                // Something changed in kernel? If yes, recreate it.
                if ((prev_kernelname != conf.kernelName) || (prev_array_size != conf.arraySize)) {
                    // Change kernel
                    local_mem_size = Math.max(conf.minimalLocalMem, (int) (device.MAXLOCALMEM - 100) / conf.nbrConcWorkgroups - conf.internalLocalMem);
                    setKernel(local_mem_size, conf.arraySize, conf.kernelName, conf.dataType);
                    prev_conc_WGs = conf.nbrConcWorkgroups;
                    prev_kernelname = conf.kernelName;
                    prev_array_size = conf.arraySize;
                }
                else {
                    // Only set localmemsize if nbrConcWorkgroups has changed
                    if (prev_conc_WGs != conf.nbrConcWorkgroups) {
                        // Only the concurrency changed, so the existing kernel is kept and just
                        // its local memory size is adjusted, which avoids a full rebuild.
                        local_mem_size = Math.max(conf.minimalLocalMem, (int) (device.MAXLOCALMEM - 100) / conf.nbrConcWorkgroups - conf.internalLocalMem);
                        setLocalMemSize(local_mem_size);
                        prev_conc_WGs = conf.nbrConcWorkgroups;
                    }
                }

                // Create arrays
                try {
                    conf.initArray(this);
                } catch (CLException e) {
                    // Status -4 means a memory allocation failure. The configuration is skipped
                    // and the sweep goes on; any other allocation error ends the whole run with no
                    // curves computed, leaving the curve fields null.
                    if (e.getStatus() == -4) {
                        // Memory allocation failed: skip this configuration and try the next one.
                        continue;
                    }
                    else {
                        // COULDN'T CREATE ARRAYS
                        finalize();
                        return;
                    }
                }

                Chrono chrono = new Chrono();
                try {
                    launchKernel(conf.nbrWorkItems, conf.workgroupSize, conf.kernelparameter());
                }
                catch (CLException e) {
                    chrono.stop();
                    // Running out of resources or an invalid buffer size only drops this
                    // configuration, and the benchmark carries on with the next one.
                    if (e.getStatus() == -54/* CL_OUT_OF_RESOURCES */ || e.getStatus() == -55 /*CL_INVALID_BUFFER_SIZE*/) {
                        // The hardware doesn't have enough resources to calculate this.
                        // That's okay, not a problem, so we just skip this configuration without throwing an exception.
                    }
                    else if (e.getStatus() == -36/*CLK_TIMEOUT*/ && chrono.stop() > 1000000l) {
                        // The kernel timed out after a long runtime: report it and skip this configuration.
                        System.err.println("Benchmark ran out of time: " + chrono);
                    }
                    else {
                        // Any other launch error releases resources first and then propagates as a
                        // uBException, so the caller gets no partial results.
                        System.err.println("Error in runMB when running kernel " + conf + ": " + e + " (status = " + e.getStatus() + ") runtime=" + chrono);
                        System.err.println("We stop with this benchmark.");
                        finalize();
                        throw new uBException(e);
                    }
                    continue;
                }
                chrono.stop();

                // The correction factor must be set before calculatePerformance, because that call
                // reads it; each configuration can supply its own factor.
                RUNTIME_CORRECTION_FACTOR = conf.runtimeCorrectionFactor();
                try {
                    calculatePerformance(conf.nbrCompInstr(), conf.nbrMemInstr(), uBMem.elementSize(conf.dataType));
                }
                catch (uBException e){
                    // A configuration whose performance cannot be computed is left out of this
                    // sweep only, so its point may end up with fewer than NBR_EXPS() samples.
                    System.err.println("Problem detected when calculating performance: " + e + " (runtime=" + chrono + "). We exclude this result.");
                    System.err.println("");
                    continue;
                }

                // Remember values for later use:
                // Don't count the first NBR_EXPS_WARMUP experiments which serve for warming up the card
                if (exp >= NBR_EXPS_WARMUP() && complete_runs) {
                    double param = confIterator.freeParam();
                    perf_curve.add(param, perf);
                    bandwidth_curve.add(param, bandwidth);
                    cpi_curve.add(param, CPI_CU_warp);
                    cpimem_curve.add(param, CPmemI_CU_warp);
                }
            }

        }

        // Mean and standard deviation are taken across sweeps for each parameter value, turning
        // the repeated samples into one curve each.
        cpiCurve = cpi_curve.calcMeanAndStddev(true);
        cpimemCurve = cpimem_curve.calcMeanAndStddev(true);
        perfCurve = perf_curve.calcMeanAndStddev(true);
        bandwidthCurve = bandwidth_curve.calcMeanAndStddev(true);

        // A chart is drawn only when there are at least two x points. It shows CPI or CPmemI
        // depending on DISPLAY_COMP_PERF, even though the switch's name speaks of performance
        // versus bandwidth.
        if (PRINT_RESULTS && cpi_curve.nbrDataPoints()>1) {
            if (DISPLAY_COMP_PERF)
                showDataInChart(conf + " on "+ device.deviceName, confIterator.logarithmicScale(), cpiCurve);
            else
                showDataInChart(conf + " on "+device.deviceName, confIterator.logarithmicScale(),cpimemCurve);
        }

        finalize();
    }


    /**
     * Calculates the lineair regression for instructions for device microbenchmarks
     * @param t the data to apply the lineair regression on.
     * @return
     */
    public static Pair<Double,Double> lineairRegression(ExpData t) {
        // Returns null rather than fitting an empty data set.
        if (t == null || t.nbrDataPoints() == 0)
            return null;
        t.calcMeanAndStddev(true);
        XYData means = t.meanValues();
        DataSet dataset = new ContinuousDataSet();
        dataset.addColumn(means.xData());
        dataset.addColumn(means.yData());
        // Calculate lineair regression of the curve:
        Linear lin = new Linear(means.yData().getVariable(), means.xData().getVariable());
        lin.learn(dataset, null);
        // The pair holds the intercept first and the slope second, from a fit of the mean y values
        // on x.
        return new Pair<>(lin.constant(), lin.slope());
    }

    /**
     * Use the given data objects and show/plot them as curves in a new chart.
     * @param data
     * @return
     */
    public static ChartOptions showDataInChart(String title, XYData... data) {
        ChartOptions chart = new ChartOptions(title);
        for (XYData t : data) {
            chart.AddData(t);
        }
        chart.mShowCorrelation = false;
        chart.mMinMaxSliders = false;
        chart.mShowGrid = true;
        chart.mXMin = (float)0.0;
        chart.mYMin = (float)0.0;
        return chart;
    }

    public static boolean WAIT_FOR_NEXT_DATA = false; // do we want to plot all the data of the different runs at once?
    public static ChartOptions globalChart = null;
    public static String curveTitle = null;
    /**
     * Use the given data objects and show/plot them as curves in a (new) chart.
     * @param data
     * @return
     */
    public static ChartOptions showDataInChart(String title, boolean logarithmicScale, XYRawData... data) {
        // When WAIT_FOR_NEXT_DATA is set, curves keep gathering in the shared globalChart across
        // calls, and the window is shown only once that flag is cleared.
        ChartOptions chart = (WAIT_FOR_NEXT_DATA && globalChart != null)?globalChart:new ChartOptions(title);
        for (XYRawData t : data) {
            // Null or empty data sets are skipped, but they still count toward NBR_COLORS below.
            if (t != null && t.GetNbrData() != 0) {
                if (!DO_CURVE_FITTING) {
                    // When curveTitle is set, it renames every curve passed in, so all of them
                    // share that one name.
                    if (curveTitle != null)
                        t.SetName(curveTitle);
                    chart.AddData(t);
                }
                if (DO_CURVE_FITTING) {
                    DataSet dataset = new ContinuousDataSet();
                    chart.AddData(t);
                    dataset.addColumn(t.xData());
                    dataset.addColumn(t.yData());
                    System.out.println(title + ": " + dataset.toString());
                    System.out.println(title + ": " + t.GetName());

                    Curve curve = new Curve(t.yData().getVariable(), t.xData().getVariable(), dataset);
                    LearnableFunction bestfit = curve.regression(new OneObjectList<UniVarLearnableFunction>(new InverseFunction(t.yData().getVariable(),t.xData().getVariable())));
                    curve.printFunctions();
                    System.out.println("Best fit    : " + bestfit + " (" + bestfit.type() + ")");
                    System.out.println("  error     : " + bestfit.error(dataset.size()));
                    System.out.println("  complexity: " + bestfit.complexity(dataset.size()));
                    if (bestfit instanceof UniVarLearnableFunction) {
                        chart.addFunction((UniVarLearnableFunction) bestfit);
                        System.out.println("added to plot...");
                    }

                }
            }

        }
        chart.mLogarithmicX = logarithmicScale;
        chart.mShowCorrelation = false;
        chart.mMinMaxSliders = false;
        chart.mShowGrid = true;
        chart.mXMin = (float)0.0;
        chart.mYMin = (float)0.0;
        chart.mPointSize = 8;
        chart.mBlackToWhiteColors = true;
        // One color is allotted per argument, so the palette matches the number of curves passed
        // in this call, not the total held by an accumulated chart.
        chart.NBR_COLORS = data.length;
        chart.initializeColors();
        chart.mDrawColorsAsForms = true;
        // This sets a static field, so it changes the preferred size of every chart created
        // afterwards.
        Chart.PREFERRED_SIZE = 700;
        if (chart.GetNbrCurves() > 0 && uBRunner.SHOW_CHART && !WAIT_FOR_NEXT_DATA)
            chart.show().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        if (WAIT_FOR_NEXT_DATA)
            globalChart = chart;
        return chart;
    }


    public static ChartOptions showRawDataInChart(String title, ExpData data) {
        ChartOptions chart = new ChartOptions(title);
        chart.AddData(data.convertToRawData());
        chart.mConnectDataPoints = false;
        chart.mShowCorrelation = false;
        chart.mMinMaxSliders = false;
        chart.mShowGrid = true;
        chart.mXMin = (float)0.0;
        chart.mYMin = (float)0.0;
        if (uBRunner.SHOW_CHART)
            chart.show().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        return chart;
    }


    public static void showDataJCInChart() {
        String title = "Computational performance on GeForce GT 640";
        ChartOptions chart = new ChartOptions(title);
        double wi[] = {32, 64, 128, 256, 512, 1024};
        double y1[] = {12, 38, 77, 153, 307, 409}; // SP computations
        double y2[] = {5.714285714285714, 20, 38, 85, 161.57894736842107, 204}; // Integer computations
        double y3[] = {1, 3, 6.363636363636364, 13.076923076923078, 25, 34.95726495726496}; // SF computations
        XYRawData d1 = new XYRawData("workItems", wi, "Gops", y1);
        d1.SetName("SP Multiply-Add");
        XYRawData d2 = new XYRawData("workItems", wi, "Gops", y2);
        d2.SetName("Integer instructions");
        XYRawData d3 = new XYRawData("workItems", wi, "Gops", y3);
        d3.SetName("SF instructions");
        chart.AddData(d1);
        chart.AddData(d2);
        chart.AddData(d3);
        chart.mShowCorrelation = false;
        chart.mMinMaxSliders = false;
        chart.mShowGrid = true;
        chart.mXMin = (float)0.0;
        chart.mYMin = (float)0.0;
        chart.mPointSize = 8;
        chart.mBlackToWhiteColors = true;
        // The color count is taken from the number of x points (6), not the number of curves (3).
        chart.NBR_COLORS = wi.length;
        chart.initializeColors();
        chart.mDrawColorsAsForms = true;
        chart.show().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }



    /**
     * Returns the closest multiple of the divisor.
     * @param size
     * @param divisor
     * @return
     */
    public static int closestMultiple(int size, int divisor) {
        // This rounds up to the next multiple and does not pick the nearest one. For example,
        // (100, 32) gives 128, and a size that is already a multiple comes back unchanged. A
        // divisor of zero throws, and a negative size rounds toward zero.
        int remainder = size % divisor;
        return (remainder == 0) ? size : size - remainder + divisor;
    }
}
