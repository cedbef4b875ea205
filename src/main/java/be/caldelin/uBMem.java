/*
 * Benchmarks and analyses the memory latency and bandwidth of an OpenCL device for one memory
 * type, element type and memory level. run drives uBRunner with the inner KernelConfArrayWalk
 * setups and the KernelConfIteratorArraySize sweep, which yields CPI-versus-array-size curves at
 * minimal and maximal occupancy plus a bandwidth curve. analyze turns those curves into Lambdas
 * (latencies, bandwidth, memory size, ridge point) and hands results to sibling benchmarks under
 * the same parent. measureBandwidthAndRidgePoint then sweeps concurrency at half the detected
 * memory size, results round-trip through JSON, and static loaders rebuild instances for display
 * with showData.
 */
package be.caldelin;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.data.StatUtilsExt;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.database.StandardDatabase;
import be.ac.garvevex.ir.util.GUI;
import be.ac.garvevex.ir.util.Numeric;
import be.ac.garvevex.ir.util.Pair;
import be.ac.garvevex.ir.util.StatUtils;
import be.ac.garvevex.ir.util.Strings;

import be.caldelin.OpenCLDevice.DEVICE_TYPE;
import be.caldelin.uBRunner.MODE;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonObject;

import edu.cmu.tetrad.data.ColumnExt;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import javax.swing.WindowConstants;

/**
 * A memory benchmark is identified by its name "MEMORY/<type>/<element>/<level>"; the three enum
 * fields parsed from it select the kernels, the array-size range and which Lambdas the analysis
 * fills. The curve fields hold measured or reloaded results and stay null until run or setResults
 * sets them.
 */
public class uBMem extends uB {

	private static final long serialVersionUID = 1L;

	/**
	 * Chooses the kernel, reads per work item and work-group size in KernelConfMemAccess: SINGLE
	 * maps to singleRead with 1 read and 32-item groups, FOR to a copy loop with 512-item groups,
	 * OVERLAP to copyWithForGlobalOverlap with NBR_MEM_READS_OVERLAP reads.
	 */
	enum MEM_ACCESS_TYPE {
        // single read in the kernel
        SINGLE,
        // memory accesses repeated through for-loop, with limited loop unrolling
        FOR,
        // for-loop with multiple indep instructions to enable maximal overlap
        OVERLAP,
    }

  /**
   * KernelConfArrayWalk and KernelConfIteratorArraySize accept Global, Local, Constant and
   * Private; both throw IllegalArgumentException for GlobalUnc.
   */
  public enum MEMORY_TYPE {
      Global, Local, Constant, Private, GlobalUnc,
  }
  /**
   * The declaration order is load-bearing, because ELEMENT_SIZE is indexed by ordinal; a new
   * constant needs its byte size appended at the same position.
   */
  public enum DATA_TYPE {
  Char, Char2, Float, Int, Float2, Double, Float4
  };

  // size in bytes of each DATA_TYPE, indexed by ordinal
  static int[] ELEMENT_SIZE = new int[]{1, 2, 4, 4, 8, 8, 16};

  /**
   * Looks up the byte size by ordinal, e.g. Float2 has ordinal 4 and yields ELEMENT_SIZE[4] = 8;
   * KernelConfIteratorArraySize uses it to turn element counts into bytes.
   */
  static int elementSize(DATA_TYPE dataType) {
    return ELEMENT_SIZE[dataType.ordinal()];
  }

  /**
   * Parsed from the fourth name token. Range analysis produces Lambdas only for MainMemory and
   * CacheLevel1, cache analysis for MainMemory, CacheLevel2 and CacheLevel1; CacheLevel3 always
   * gets all-zero Lambdas from the cache analysis.
   */
  public static enum MEMORY_LEVEL {MainMemory, CacheLevel3, CacheLevel2, CacheLevel1};

  /**
   * Kernel source shared by both KernelConf inner classes and by the constant lookups below.
   */
  static String s_openCLFile = "microbenchmarks_comm_kernels.ocl";
  /**
   * Each limit is looked up with readIntDefinedConstant, passing this kernel file, the constant's
   * name and a default; KernelConfArrayWalk checks the pass and iteration counts for multiples of
   * 8 or 16.
   */
  static final int NBR_MEM_READS = readIntDefinedConstant(s_openCLFile, "NBR_MEM_READS", 256);
  static final int NBR_MEM_READS_BW = readIntDefinedConstant(s_openCLFile, "NBR_MEM_READS_BW", 1000);
  static final int NBR_MEM_READS_OVERLAP = readIntDefinedConstant(s_openCLFile, "NBR_MEM_READS_OVERLAP", 16);
  static final int NBR_ITERATIONS_WALK = readIntDefinedConstant(s_openCLFile, "NBR_ITERATIONS_WALK", 65536);
  static final int NBR_PASSES = readIntDefinedConstant(s_openCLFile, "NBR_PASSES", 8);
  static final int NBR_PASSES_LOCAL = readIntDefinedConstant(s_openCLFile, "NBR_PASSES_LOCAL", 2000);
  static final int CONSTANT_ARRAY_SIZE = readIntDefinedConstant(s_openCLFile, "CONSTANT_ARRAY_SIZE", 4096);

  /**
   * Identity of the benchmark: set once in the constructor, compared by equals and joined by
   * toLabel.
   */
  MEMORY_TYPE memType;
  DATA_TYPE elType;
  MEMORY_LEVEL memoryLevel;

  /**
   * Curves against array size; the x values come from KernelConfIteratorArraySize.freeParam and
   * are therefore in bytes, while the y values of the occupancy curves are CPI.
   */
  XYRawData curve_bw_ifo_size = null;
  XYRawData curve_min_occupancy = null;
  XYRawData curve_max_occupancy = null;
  /**
   * Random-walk counterparts of the three curves above, only measured in FAST mode.
   */
  XYRawData curve_bw_ifo_size_rw = null;
  XYRawData curve_min_occupancy_rw = null;
  XYRawData curve_max_occupancy_rw = null;
  /**
   * Concurrency sweeps at a fixed data size, filled by measureBandwidthAndRidgePoint.
   */
  XYRawData curve_bw_ifo_conc = null;
  XYRawData curve_CPIifoConc  = null;



  /**
   * Defaults to global memory with Float elements at MainMemory level.
   */
  uBMem() {
    this(MEMORY_TYPE.Global);
  }

  /**
   * Expects a full benchmark name such as "MEMORY/Local/Float/CacheLevel1"; each part is parsed
   * separately and a bad part raises IllegalArgumentException.
   */
  uBMem(String name) {
    this(memType(name), dataType(name), memoryLevel(name));
  }

  uBMem(MEMORY_TYPE memType) {
    this(memType, DATA_TYPE.Float, MEMORY_LEVEL.MainMemory);
  }
  /**
   * Leaves the description and kernel code empty, with no result types, depth 1 and a maximum
   * expert level of 1000.
   */
  uBMem(MEMORY_TYPE memType, DATA_TYPE elType, MEMORY_LEVEL memoryLevel) {
    this(memType, elType, memoryLevel, "", 0, "", null, 1, 1000);
  }

  protected uBMem(String name, String description, int expertLevel, String kernelCode, ResultType[] results, int depth,
      int maxExpertLevel) {
    this(memType(name), dataType(name), memoryLevel(name), description,
                  expertLevel, kernelCode, results, depth, maxExpertLevel);
  }
  /**
   * Every constructor ends here; the super name rebuilt from the enums has the same
   * "MEMORY/type/element/level" layout that memType, dataType and memoryLevel parse, so name and
   * fields stay consistent.
   */
  protected uBMem(MEMORY_TYPE memType, DATA_TYPE elType, MEMORY_LEVEL memoryLevel,
                  String description, int expertLevel, String kernelCode, ResultType[] results, int depth, int maxExpertLevel) {
    super("MEMORY/" + memType.toString() + "/" + elType.toString()+ "/" + memoryLevel.toString(),
        description, expertLevel, kernelCode, results, elType, depth, maxExpertLevel);
    this.memType = memType;
    this.elType = elType;
    this.memoryLevel = memoryLevel;
  }

  /**
   * Splits on "/" and reads token 1 with the case-sensitive Enum.valueOf, e.g.
   * "MEMORY/Local/Float/MainMemory" gives Local; token 0 is not checked.
   */
  static MEMORY_TYPE memType(String str) {
    String[] tokens = str.split("/");
    MEMORY_TYPE memtype = null;
    try {
      memtype = MEMORY_TYPE.valueOf(tokens[1]);
    } catch (Exception e) {
      throw new IllegalArgumentException("Incorrect memory type " + tokens[1] + " in benchmark description: " + str);
    }
    return memtype;
  }

  /**
   * Same scheme as memType, reading token 2, e.g. "MEMORY/Global/Float2/MainMemory" gives Float2.
   */
  static DATA_TYPE dataType(String str) {
    String[] tokens = str.split("/");
    DATA_TYPE data_type = null;
    try {
      data_type = DATA_TYPE.valueOf(tokens[2]);
    } catch (Exception e) {
      throw new IllegalArgumentException("Incorrect datatype " + tokens[2] + " in benchmark description: " + str);
    }
    return data_type;
  }

  /**
   * Same scheme, reading token 3, e.g. "MEMORY/Global/Float/CacheLevel2" gives CacheLevel2.
   */
  static MEMORY_LEVEL memoryLevel(String str) {
    String[] tokens = str.split("/");
    MEMORY_LEVEL memoryLevel = null;
    try {
      memoryLevel = MEMORY_LEVEL.valueOf(tokens[3]);
    } catch (Exception e) {
      throw new IllegalArgumentException("Incorrect memory level " + tokens[3] + " in benchmark description: " + str);
    }
    return memoryLevel;
  }


  MEMORY_TYPE memType() {
    return this.memType;
  }

  /**
   * Yields the benchmark name without its leading "MEMORY/" segment.
   */
  @Override
  public String toLabel() {
    return memType.toString() + "/" + elType.toString() + "/" + memoryLevel.toString();
  }

  /**
   * Equality rests only on the three enum fields, so two instances with different results or
   * descriptions compare equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof uBMem) {
      uBMem ub = (uBMem)obj;
      if ((ub.memType == this.memType) && (ub.elType == this.elType) && (ub.memoryLevel == this.memoryLevel)) {
        return true;
      }

    }
    return false;
  }

  /**
   * Builds the JSON object that setResults reads back: scalar Lambdas under their ResultType
   * names, each present curve as a chart object. The minimal and maximal occupancy curves share
   * one entry with two series, minimal first, so setResults can pick them by series index 0 and 1;
   * absent curves are simply omitted.
   */
  public JsonObject resultList() {
    JsonObject obj = new JsonObject();
    if (lambdas != null) {
      obj.add(ResultType.Bandwidth.toString(), lambdas.peakPerformance);
      obj.add(ResultType.SmallLambda.toString(), lambdas.smallLambda);
      obj.add(ResultType.BigLambda.toString(), lambdas.bigLambda);
      obj.add(ResultType.RidgePoint.toString(), lambdas.ridgepoint);
      obj.add(ResultType.MemorySize.toString(), lambdas.memorySize);
    }
    if (curve_bw_ifo_size != null) {
      obj.add(ResultType.BWifoSize.toString(), toJson(curve_bw_ifo_size.GetName(), false, false, curve_bw_ifo_size));
    }
    if ((curve_min_occupancy != null) || (curve_max_occupancy != null)) {
      obj.add(ResultType.CPIifoSize.toString(), toJson(ResultType.CPIifoSize.label, true, false, curve_min_occupancy, curve_max_occupancy));
    }

    if (curve_CPIifoConc != null) {
      obj.add(ResultType.CPIifoConc.toString(), toJson(curve_CPIifoConc.GetName(), false, false, curve_CPIifoConc));
    }
    if (curve_bw_ifo_conc != null) {
      obj.add(ResultType.BWifoConc.toString(), toJson(curve_bw_ifo_conc.GetName(), false, false, curve_bw_ifo_conc));
    }

    if (curve_bw_ifo_size_rw != null) {
      obj.add(ResultType.BWifoSizeRW.toString(), toJson(curve_bw_ifo_size_rw.GetName(), false, false, curve_bw_ifo_size_rw));
    }
    if ((curve_min_occupancy_rw != null) || (curve_max_occupancy_rw != null)) {
      obj.add(ResultType.CPIifoSizeRW.toString(), toJson(ResultType.CPIifoSizeRW.label, true, false, curve_min_occupancy_rw, curve_max_occupancy_rw));
    }
    return obj;
  }

  /**
   * Scalars missing from resultList default to 0, so Lambdas is always non-null afterwards and
   * hasResults then only depends on mode. For the occupancy curves the extra ResultType is passed
   * as well; the fromjsonData records numbered 100 and up store them under CPIifoSizeMinOcc and
   * CPIifoSizeMaxOcc instead of one CPIifoSize entry.
   */
  @Override
  public void setResults(MODE mode, JsonObject resultList) {
    this.mode = mode;
    lambdas = new Lambdas(resultList.getDouble(ResultType.SmallLambda.toString(), 0), resultList.getDouble(ResultType.BigLambda.toString(), 0),
        resultList.getDouble(ResultType.Bandwidth.toString(), 0), resultList.getInt(ResultType.RidgePoint.toString(), 0),
                          resultList.getInt(ResultType.MemorySize.toString(), 0));
    curve_bw_ifo_size = fromJson(resultList, ResultType.BWifoSize, 0);
    curve_min_occupancy = fromJson(resultList, ResultType.CPIifoSize, 0, ResultType.CPIifoSizeMinOcc);
    curve_max_occupancy = fromJson(resultList, ResultType.CPIifoSize, 1, ResultType.CPIifoSizeMaxOcc);
    curve_CPIifoConc = fromJson(resultList, ResultType.CPIifoConc, 0);
    curve_bw_ifo_conc = fromJson(resultList, ResultType.BWifoConc, 0);

    // The random-walk curves are only replaced when present, so loading a result without them
    // keeps any random-walk curves already held.
    XYRawData xy = fromJson(resultList, ResultType.BWifoSizeRW, 0);
    if (xy != null) {
      curve_bw_ifo_size_rw = xy;
    }
    xy = fromJson(resultList, ResultType.CPIifoSizeRW, 0);
    if (xy != null) {
      curve_min_occupancy_rw = xy;
    }
    xy = fromJson(resultList, ResultType.CPIifoSizeRW, 1);
    if (xy != null) {
      curve_max_occupancy_rw = xy;
    }
  }

  /**
   * Counts the size sweeps run performs plus one concurrency sweep: two occupancy sweeps, doubled
   * in FAST mode by the random walk. With 19 sizes and 26 concurrency steps, FAST gives 2*2*19 +
   * 26 = 102 phases and other modes 2*19 + 26 = 64.
   */
  @Override public int nbrPhasesPerExperiment(OpenCLDevice device, uBRunner.MODE mode) {
    return (mode == MODE.FAST ? 2 : 1) * 2*(new KernelConfIteratorArraySize(device)).nbrIterations() + (new KernelConcurrencyIterator(device, mode)).nbrIterations();
  }

  /**
   * Both the mode and Lambdas must be set; setResults sets both, while run may leave Lambdas null
   * if no analysis produced any.
   */
  @Override
  public boolean hasResults() {
    return (mode != null) && (lambdas != null);
  }

  /**
   * Measures only when no Lambdas are held yet, which lets a sibling's analyze supply them and
   * skip the size sweeps here; the concurrency measurement still runs when a memory size is known.
   */
  @Override
  public void run() {
    // Clears the static uBRunner.DISPLAY_COMP_PERF flag before any runner is created.
    uBRunner.DISPLAY_COMP_PERF = false;

    // device and mode must have been assigned beforehand; the KernelConf constructors below read
    // both.
    if ((device == null) || (mode == null)) {
      throw new IllegalArgumentException("Device or mode not yet specified in uBMem.");
    }
int range_array_size_min=0, range_array_size_max=0;
    // In TEST mode only MainMemory benchmarks, or Global/CacheLevel1, are measured; every other
    // combination returns without results.
    if (mode == MODE.TEST) {
      if ((memoryLevel != MEMORY_LEVEL.MainMemory) && ((memType != MEMORY_TYPE.Global) || (memoryLevel != MEMORY_LEVEL.CacheLevel1))) {
        return;
      }

      // For global memory, TEST narrows the sweep: CacheLevel1 stops at CACHE1_MAX, MainMemory
      // starts at MAIN_MEM_MIN; a zero bound means no limit.
      if (memType == MEMORY_TYPE.Global) {
        if (memoryLevel == MEMORY_LEVEL.CacheLevel1) {
          range_array_size_max = CACHE1_MAX;
        } else {
          range_array_size_min = MAIN_MEM_MIN;
        }
      }
    }

    if (lambdas == null) {

      // Each uBRunner is constructed and its curves read straight away. Minimal occupancy walks
      // with 1 warp per work group, 1 concurrent work group and 1 independent instruction; the
      // initial array size of 2048 is replaced by the iterator on each step, and the walk is
      // strided, not random.
      uBRunner runner_min_occupancy = new uBRunner(new KernelConfIteratorArraySize(device, range_array_size_min, range_array_size_max),
                                                   new KernelConfArrayWalk(device, 1, 1, 1, 2048, false),
                                                   device, mode, phaseListener);
      curve_min_occupancy = runner_min_occupancy.cpimemCurve;
      setNames(curve_min_occupancy, ResultType.CPIifoSizeMinOcc);

      // TODO: nbrIndepInstr settings should depend on device type, but for now we hardcode full occupancy
      uBRunner runner_max_occupancy = new uBRunner(new KernelConfIteratorArraySize(device, range_array_size_min, range_array_size_max),
                                                   new KernelConfArrayWalk(device, 16, 8, 1, 2048, false),
          device, mode, phaseListener);
      curve_max_occupancy = runner_max_occupancy.cpimemCurve;
      setNames(curve_max_occupancy, ResultType.CPIifoSizeMaxOcc);

      // The bandwidth curve of the full-occupancy run is the only bandwidth-versus-size curve and
      // feeds extractLambdasFromRange.
      curve_bw_ifo_size = runner_max_occupancy.bandwidthCurve;
      curve_bw_ifo_size.SetName(ResultType.BWifoSize.label);


      // A TEST sweep covers only part of the size range, so cache detection is skipped and the
      // memory size is taken from the largest measured size instead.
      analyze(mode != MODE.TEST);

      // The random-walk sweeps mirror the two strided ones, except that random=true shuffles the
      // walk order and the upper bound becomes 4194304 elements.
      if (mode == MODE.FAST) {
        // random walk
        try {
          range_array_size_max = 4194304;
          uBRunner runner_min_occupancy_rw = new uBRunner(new KernelConfIteratorArraySize(device, range_array_size_min, range_array_size_max),
                                                          new KernelConfArrayWalk(device, 1, 1, 1, 2048, true), device, mode, phaseListener);

          curve_min_occupancy_rw = runner_min_occupancy_rw.cpimemCurve;
          curve_min_occupancy_rw.SetName("minimal occupancy (1 warp)");

          // TODO: nbrIndepInstr settings should depend on device type, but for now we hardcode full occupancy
          uBRunner runner_max_occupancy_rw = new uBRunner(new KernelConfIteratorArraySize(device, range_array_size_min, range_array_size_max),
                                                          new KernelConfArrayWalk(device, 16, 8, 1, 2048, true),
                                                          device, mode, phaseListener);
          curve_max_occupancy_rw = runner_max_occupancy_rw.cpimemCurve;
          curve_max_occupancy_rw.SetName("maximal occupancy");
          curve_bw_ifo_size_rw = runner_max_occupancy_rw.bandwidthCurve;
          curve_bw_ifo_size_rw.SetName(ResultType.BWifoSizeRW.label);
        } catch (Exception e) {
          errorLog += "Random walk crashed with " + e + ";";
        }
      }
    }



    // memorySize is in KB; the concurrency sweep runs on half of it, e.g. 65536 KB of main memory
    // leads to a 32768 KB walk, reported as 16 MB of data.
    if ((lambdas != null) && (lambdas.memorySize > 0)) {
      measureBandwidthAndRidgePoint(lambdas.memorySize/2);

      if (PRINT_CACHE_ANALYSIS_DETAILS) {
        System.out.println("Lambdas for " + memoryLevel + " :" + lambdas + " (with BW measurement at " + lambdas.memorySize/2 + "KB)");
      }
      // For main memory the size was only needed to place the concurrency sweep, and it is
      // reported as 0 afterwards.
      if (memoryLevel == MEMORY_LEVEL.MainMemory) {
        lambdas.memorySize = 0;
      }
    }
  }

 /**
  * Detected levels as (size in bytes, CPI) pairs, set by analyze only for a whole-range
  * measurement; showData draws them as step lines.
  */
 ArrayList<Pair<Integer, Double>> memory_levels_min;
 ArrayList<Pair<Integer, Double>> memory_levels_max;
  /**
   * Combines two estimates: extractLambdasFromRange supplies bandwidth and small/big lambda, while
   * cache detection on both occupancy curves supplies ridge point and memory size. The same curves
   * are then reinterpreted for every sibling level under the parent, so one measured MainMemory
   * benchmark also fills its cache-level siblings.
   */
  public void analyze(boolean measuredWholeRange) {
    lambdas = extractLambdasFromRange(curve_bw_ifo_size, curve_min_occupancy, curve_max_occupancy, memoryLevel);
    Lambdas lambdas_from_cache_analysis = null;
    if (measuredWholeRange) {
      if (PRINT_CACHE_ANALYSIS_DETAILS) {System.out.println("memory_levels_min:");}
      // Both occupancy curves must be non-null here, and their raw x and y data must be double
      // arrays for the casts.
      double[] data_min_x = (double[])curve_min_occupancy.xData().getRawData();
      memory_levels_min = identifyCaches(data_min_x, (double[])curve_min_occupancy.yData().getRawData());
      // More than three levels is only logged to errorLog; all detected levels are kept and used.
      if (memory_levels_min.size() > 3) {
        errorLog += "More than 3 identified memory levels for minimal occupancy curve... ";
      }
      if (PRINT_CACHE_ANALYSIS_DETAILS) {System.out.println("memory_levels_max:");}
      double[] data_max_x = (double[])curve_max_occupancy.xData().getRawData();
      memory_levels_max = identifyCaches(data_max_x, (double[])curve_max_occupancy.yData().getRawData());
      if (memory_levels_max.size() > 3) {
        errorLog += "More than 3 identified memory levels for maximal occupancy curve... ";
      }
      lambdas_from_cache_analysis = extractLambdasFromCacheAnalysis(memory_levels_min, memory_levels_max, memoryLevel);
    } else {
      // Without cache analysis the memory size becomes the largest measured size in KB, e.g. 32768
      // B / 1024 = 32 KB.
      if ((lambdas != null) && (curve_min_occupancy != null)) {
        lambdas.memorySize = (int)curve_min_occupancy.GetXMax()/1024;
      }
    }
    // When range analysis found nothing, the cache-analysis Lambdas are used as a whole, including
    // their zero bandwidth.
    if (lambdas == null) {
      lambdas = lambdas_from_cache_analysis;
    } else if(lambdas_from_cache_analysis != null) {
      //BW and small/big lambda = range analysis, memory level and ridge point = cache analysis
      lambdas.ridgepoint = lambdas_from_cache_analysis.ridgepoint;
      lambdas.memorySize = lambdas_from_cache_analysis.memorySize;
    }

    // Without a parent holding children only this benchmark's Lambdas are set.
    if ((parent == null) || (parent.children == null)) {
      return;
    }

    for (uBType child : parent.children) {
      if (child == this) {
        continue;
      }

      // Every child of the parent must be a uBMem, or the cast throws ClassCastException.
      uBMem mem_child = (uBMem)child;
      // Applies this object's curves to the sibling's memory level, with the same merge rule as
      // above; a sibling whose level yields nothing gets null Lambdas.
      Lambdas l = extractLambdasFromRange(curve_bw_ifo_size, curve_min_occupancy, curve_max_occupancy, mem_child.memoryLevel);
      Lambdas l2 = measuredWholeRange ? extractLambdasFromCacheAnalysis(memory_levels_min, memory_levels_max, mem_child.memoryLevel) : null;
      if (l == null) {
        l = l2;
      } else if(l2 != null) {
        //BW and small/big lambda = range analysis, memory level and ridge point = cache analysis
        l.ridgepoint = l2.ridgepoint;
        l.memorySize = l2.memorySize;
      }
      mem_child.lambdas = l;
    }
  }

  // constants to identify memory levels
  private static int CACHE1_MAX = 8*1024;
  private static int MAIN_MEM_MIN = 8*1024*1024;
  /**
   * Turns on console traces of every level detection and Lambdas extraction; main sets it.
   */
  public static boolean PRINT_CACHE_ANALYSIS_DETAILS = false;
  /**
   * When true, showData draws minimal and maximal occupancy in separate charts with their
   * difference curves; when false, both go into one chart with the y axis starting at 0.
   */
  static boolean DIFF_CURVE_MIN_MAX_OCC = false;
  /**
   * Filters the bandwidth curve by x: CacheLevel1 keeps points up to CACHE1_MAX, MainMemory those
   * from MAIN_MEM_MIN. It takes the second-highest bandwidth in that window and reads both
   * latencies at the same index, so all three curves must share their x positions. Ridge point and
   * memory size are left 0.
   */
  public static Lambdas extractLambdasFromRange(XYRawData curve_bw_ifo_size, XYRawData curve_min_occupancy, XYRawData curve_max_occupancy,
                                                MEMORY_LEVEL memoryLevel) {
    if (curve_bw_ifo_size == null) {
      return null;
    }
    int range_array_size_min = 0;
    int range_array_size_max = 0;
    // Other levels cannot be isolated by size range here and return null, as does a missing
    // bandwidth curve.
    if ((memoryLevel != MEMORY_LEVEL.MainMemory) && (memoryLevel != MEMORY_LEVEL.CacheLevel1)) {
      return null;
    }

    if (memoryLevel == MEMORY_LEVEL.CacheLevel1) {
      range_array_size_max = CACHE1_MAX;
    } else {
      range_array_size_min = MAIN_MEM_MIN;
    }


    ColumnExt xCol = curve_bw_ifo_size.xData();
    ColumnExt yCol = curve_bw_ifo_size.yData();
    double bw_max = 0, bw_2ndmax = 0;
    int bw_2ndmax_idx = -1;
    int bw_max_idx= -1;
    // Tracks the two largest values in one pass; a value equal to the current maximum does not
    // replace it but can become the second maximum.
    for (int i=0; i < xCol.size(); i++) {
      double size = xCol.at(i);
      if (((range_array_size_min == 0) || (size >= range_array_size_min)) && ((range_array_size_max == 0) || (size <= range_array_size_max))) {
        if (yCol.at(i) > bw_max) {
          bw_2ndmax = bw_max;
          bw_2ndmax_idx = bw_max_idx;
          bw_max = yCol.at(i);
          bw_max_idx = i;
        } else if (yCol.at(i) > bw_2ndmax) {
          bw_2ndmax_idx = i;
          bw_2ndmax = yCol.at(i);
        }
      }
    }

    // the second highest bandwidth in the range is taken
    if (bw_2ndmax_idx > 0) {
      int best_size = xCol.atI(bw_2ndmax_idx);
      double bandwidth = yCol.at(bw_2ndmax_idx);
      // Small lambda comes from maximal occupancy and big lambda from minimal occupancy; a missing
      // curve gives 0.
      double small_lambda = (curve_max_occupancy == null) ? 0 : curve_max_occupancy.yData().at(bw_2ndmax_idx);
      double big_lambda = (curve_min_occupancy == null) ? 0 : curve_min_occupancy.yData().at(bw_2ndmax_idx);

      Lambdas lambdas = new Lambdas(small_lambda, big_lambda, bandwidth, 0, 0);
      if (PRINT_CACHE_ANALYSIS_DETAILS) {
        System.out.println("Lambdas for " + memoryLevel + " and size "  + best_size + ": " + lambdas + " (taken from range)");
      }
      return lambdas;
    }

    return null;
  }

  /**
   * Minimum relative CPI increase between neighbouring points (5%) that can mark the end of a
   * memory level.
   */
  static double CACHE_DETECTION_THRESHOLD = 0.05;
  /**
   * Splits a CPI curve into plateaus, each reported as (last size before a jump, mean CPI of up to
   * three points before it). The final plateau always ends at the largest size. Traced on CPIs
   * ...110, 111, 110, 111, 118, 205, 206... at 524288..4194304 B: the rise 111->118 (6.3%) after a
   * flat point closes a level at 1048576 B with (111+110+111)/3 = 110.7, and the end of the curve
   * closes the second at the last size.
   */
  public static ArrayList<Pair<Integer, Double>> identifyCaches(double[] x, double[] y) {
    // x must strictly increase; a repeated or falling size throws IllegalArgumentException.
    for (int i=1; i < x.length; i++) {
      if (x[i] <= x[i-1]) {
        throw new IllegalArgumentException("X-values are expected to be monotically increasing (not the case in point " + i);
      }
    }
    ArrayList<Pair<Integer, Double>> caches = new ArrayList<>();
    if (x.length == 0) {
      return caches;
    }
    // One or two points give a single level at the last size, with CPI y[0] or the mean of the
    // first two.
    if (x.length < 3) {
      caches.add(new Pair((int)x[x.length - 1], (y.length == 1)? y[0]: (y[0] + y[1])/2));
      return caches;
    }
    // rel_diffs[i] is the relative change from point i-1 to i; the extra zero entries at both ends
    // let the test below read positions t-1 and t+1 without bounds checks.
    double[] rel_diffs = new double[x.length+1];
    rel_diffs[0] = 0;
    double y_min= y[0];
    for (int i=1; i < x.length; i++) {
      rel_diffs[i] = (y[i] - y[i-1])/y[i-1];
      if (y[i] < y_min) {
        y_min = y[i];
      }
    }

    rel_diffs[x.length] = 0;
    int cache_level = 0;
    // prev_cache starts at the lowest CPI so the first level is never compared against a previous
    // one.
    double lambda, prev_cache = y_min;

    // Each pass of the outer loop searches for one boundary; the for-increment then moves past the
    // jump before the next search begins.
    for (int t=1; t < x.length; t++) {
      int nbr_cache=0;
      // A boundary needs a rise above the threshold, preceded by a smaller change under it and
      // followed by no drop, and at least three points in the current plateau; otherwise t runs to
      // the end of the curve.
      while ((t < x.length) &&
             !((rel_diffs[t] > CACHE_DETECTION_THRESHOLD) && (rel_diffs[t-1] < CACHE_DETECTION_THRESHOLD) &&
               (rel_diffs[t] > rel_diffs[t-1]) && (rel_diffs[t+1] >= 0) && (nbr_cache > 2))) {
        t++;
        nbr_cache++;
      }
      // If the new plateau is less than 1.5 times the previous level's CPI, the two are treated as
      // one level: the previous entry is removed and prev_cache reset to the minimum.
      if ((cache_level > 0) && (y[t-1]/prev_cache < 1.5)){
        if (PRINT_CACHE_ANALYSIS_DETAILS) {System.out.println("level switch is not x 1.5!! => we remove previous level");}
        caches.remove(caches.size() - 1);
        prev_cache = y_min;
        cache_level--;
      }
      cache_level++;
      // The level size is the last point before the jump; CPI averages up to three points ending
      // there, e.g. 111, 110, 111 give 110.7.
      double cacheSize = x[t-1];
      lambda = (t > 2)? (y[t-1] + y[t-2] + y[t-3])/3 : (y[t-1] + y[t-2])/2;

      if (PRINT_CACHE_ANALYSIS_DETAILS) {
        System.out.println("MEMORY LEVEL " + cache_level + ": " + (int)cacheSize + "B " + "L=" + Numeric.truncate(lambda, 1) + "c");
      }
      caches.add(new Pair<> ((int)cacheSize, lambda));
      prev_cache = lambda;
    }
    return caches;
  }

  /**
   * Never returns null; levels that cannot be identified give all-zero Lambdas. Sizes are reported
   * in KB, ridge point and bandwidth stay 0. Levels are positional: index 0 is taken as
   * CacheLevel1, index 1 as CacheLevel2 and the last entry as main memory, with memory size taken
   * from the list with more levels.
   */
  public static Lambdas extractLambdasFromCacheAnalysis(ArrayList<Pair<Integer, Double>> memory_levels_min, ArrayList<Pair<Integer, Double>> memory_levels_max,
                                                        MEMORY_LEVEL memoryLevel) {
    Lambdas lambdas = new Lambdas(0, 0, 0, 0, 0);
    int nbr_levels_min = memory_levels_min.size(), nbr_levels_max = memory_levels_max.size();
    // On equal counts the minimal-occupancy list counts as the one with most levels.
    ArrayList<Pair<Integer, Double>> pairs_most_levels = (nbr_levels_min >= nbr_levels_max) ? memory_levels_min : memory_levels_max;
    ArrayList<Pair<Integer, Double>> pairs_least_levels = (nbr_levels_min >= nbr_levels_max) ? memory_levels_max : memory_levels_min;
    int nbr_levels = pairs_most_levels.size();
    switch (memoryLevel) {
      // Needs at least one level; e.g. a last level at 67108864 B gives 67108864/1024 = 65536 KB,
      // with big lambda from the last minimal-occupancy level and small lambda from the last
      // maximal-occupancy one.
      case MainMemory:
        if (nbr_levels > 0) {
          int memory_size = pairs_most_levels.get(nbr_levels - 1).first();
          double big_lambda = (nbr_levels_min > 0) ? memory_levels_min.get(nbr_levels_min - 1).second() : 0;
          double small_lambda = (nbr_levels_max > 0) ? memory_levels_max.get(nbr_levels_max - 1).second() : 0;
          double ridge_point = 0;
          double peak_performance = 0;
          lambdas = new Lambdas(small_lambda, big_lambda, peak_performance, (int)ridge_point, memory_size/1024);
        }
        break;
      // Needs more than two levels in the longer list; a list with only two levels gets its
      // second-level CPI from secondCacheLevelCPI, which decides which of its entries lines up
      // with level 2.
      case CacheLevel2: if (nbr_levels > 2) {
          int memory_size = pairs_most_levels.get(1).first();
          double big_lambda = (nbr_levels_min > 2)? memory_levels_min.get(1).second(): secondCacheLevelCPI(pairs_least_levels, pairs_most_levels);
          double small_lambda = (nbr_levels_max > 2)? memory_levels_max.get(1).second(): secondCacheLevelCPI(pairs_least_levels, pairs_most_levels);
          double ridge_point = 0;
          double peak_performance = 0;
          lambdas = new Lambdas(small_lambda, big_lambda, peak_performance, (int)ridge_point, memory_size/1024);
        }
        break;
      // Needs more than one level in the longer list and reads entry 0 from both lists.
      case CacheLevel1:
        if (nbr_levels > 1) {
          int memory_size = pairs_most_levels.get(0).first();
          double big_lambda = memory_levels_min.get(0).second();
          double small_lambda = memory_levels_max.get(0).second();
          double ridge_point = 0;
          double peak_performance = 0;
          lambdas = new Lambdas(small_lambda, big_lambda, peak_performance, (int)ridge_point, memory_size/1024);
        }
        break;
    }
    if (PRINT_CACHE_ANALYSIS_DETAILS) {
      System.out.println("Lambdas for " + memoryLevel + ": " + lambdas + " (based on cache analysis)");
    }
     return lambdas;
  }

  /**
   * Decides whether the first level of the shorter list sits closer to the first or to the second
   * level of the longer list and returns the CPI of the shorter list's entry that corresponds to
   * level 2. Example: sizes 1048576 against 16384 and 2097152 give distances 1032192 and 1048576,
   * so the first is closer and entry 1 of the shorter list is returned.
   */
  private static double secondCacheLevelCPI(ArrayList<Pair<Integer, Double>> pairs_least_levels, ArrayList<Pair<Integer, Double>> pairs_most_levels) {
    if (pairs_least_levels.size() == 0) {
      return pairs_least_levels.get(0).second();
    }

    int level_to_be_mapped = pairs_least_levels.get(0).first();
    int first_level = pairs_most_levels.get(0).first();
    int second_level = pairs_most_levels.get(1).first();
    if ((level_to_be_mapped - first_level) < (second_level - level_to_be_mapped)) {
      return pairs_least_levels.get(1).second();
    } else {
      return pairs_least_levels.get(0).second();
    }
  }

  /**
   * memorySize is in KB. Sweeps concurrency over a strided walk of the first half of that space,
   * storing CPI and bandwidth curves. Ridge point is the rounded-up convergence value of the CPI
   * curve, bandwidth the outlier-free maximum; an existing nonzero bandwidth is lowered to the
   * smaller of the two values. Returns null without measuring when the size gives zero elements.
   */
  public Lambdas measureBandwidthAndRidgePoint(int memorySize) {
    // Counts 4-byte elements in half the space, e.g. memorySize 32768 gives 32768*1024/4/2 =
    // 4194304 elements; any memorySize of 7 or less gives 0.
    int middle = memorySize*1024/4/2; // memorySize*1024 is total space, /4: # elements, /2: only do first half of space for BW measurement
    if (middle == 0) {
      System.err.println("Warning: trying to measure memory BW for size 0... (memorySize=" + memorySize + "KB)");
      return null;
    }
    // One warp, one work group and one independent instruction per configuration;
    // KernelConcurrencyIterator varies the concurrency on each step.
    KernelConf kernelConf = new KernelConfArrayWalk(device, 1, 1, 1, middle, false);
    KernelConfIterator kernelConfIterator = new KernelConcurrencyIterator(device, mode);
    uBRunner ubrunner = new uBRunner(kernelConfIterator, kernelConf, device, mode, phaseListener);
    curve_CPIifoConc = ubrunner.cpimemCurve;
    // Label for chart titles: 32768 KB gives 16777216 B, above 5000000 and shown as "16 MB"; 512
    // KB gives 262144 B, shown as "256 KB".
    int nbrBytes = memorySize*1024/2;
    String bytes_str = nbrBytes + " B";
    if (nbrBytes > 5000000) {
      bytes_str = nbrBytes/(1024*1024) + " MB";
    } else if (nbrBytes > 5000) {
      bytes_str = nbrBytes/1024 + " KB";
    }
    setNames(curve_CPIifoConc, ResultType.CPIifoConc, "(data size = " + bytes_str + ")");

    curve_bw_ifo_conc = ubrunner.bandwidthCurve;
    setNames(curve_bw_ifo_conc, ResultType.BWifoConc, "(data size = " + bytes_str + ")");

    double convergenceValue = StatUtilsExt.convergenceValue(curve_CPIifoConc, true, 0);
    double peak_performance = StatUtilsExt.yMaxWithoutOutliers(curve_bw_ifo_conc);
    // Without previous Lambdas only bandwidth and ridge point are known, so both latencies and the
    // memory size stay 0.
    if (lambdas == null) {
      lambdas = new Lambdas(0, 0, peak_performance, (int)Math.ceil(convergenceValue), 0);
    } else {
      if (lambdas.peakPerformance == 0) {
        lambdas.setPeakPerformance(peak_performance);
      } else {
        lambdas.peakPerformance = Math.min(lambdas.peakPerformance, peak_performance);
      }
      lambdas.ridgepoint = (int)Math.ceil(convergenceValue);
    }
    return lambdas;
  }

  /**
   * Opens one chart per available curve whose ResultType expert level is at most the given level;
   * curves that are null are skipped.
   */
  public void showData(int expertLevel) {
    // Resets the static GUI settings before any chart is created.
    GUI.centralFrame = null;
    GUI.showInOneFrame = true;
    if (expertLevel >= ResultType.BWifoSize.expertLevel) {
      if (curve_bw_ifo_size != null) {
        ChartOptions chart = uBRunner.showDataInChart(curve_bw_ifo_size.GetName(), curve_bw_ifo_size);
        chart.mLogarithmicX = true;
        chart.show(description).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      }
    }

    if (expertLevel >= ResultType.BWifoConc.expertLevel) {
      if (curve_bw_ifo_conc != null) {
        uBRunner.showDataInChart(curve_bw_ifo_conc.GetName(), curve_bw_ifo_conc).show(description).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);;
      }
    }

    if (expertLevel >= ResultType.CPIifoConc.expertLevel) {
      if (curve_CPIifoConc != null) {
        uBRunner.showDataInChart(curve_CPIifoConc.GetName(), curve_CPIifoConc).show(description).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);;
      }
    }

    // Needs more than two minimal-occupancy points, and draws the maximal-occupancy curve too, so
    // curve_max_occupancy must be non-null whenever this chart appears.
    if (expertLevel >= ResultType.CPIifoSize.expertLevel) {
      if ((curve_min_occupancy != null) && (curve_min_occupancy.GetNbrData() > 2)) {
        ChartOptions opt = new ChartOptions("Memory cache analysis");
        opt.mShowCorrelation = false;
        opt.mMinMaxSliders = false;
        opt.mLogarithmicX = true;
        if (!DIFF_CURVE_MIN_MAX_OCC) {
          opt.mYMin=0;
        }
        opt.AddData(curve_min_occupancy);
        // lines for memory levels
        if (memory_levels_min != null) {
          XYRawData memories_curve_min = new XYRawData("x", "y");
          memories_curve_min.SetName("Memory levels min ");
          int prev_mem = (int)curve_min_occupancy.xData().at(0);
          for (Pair<Integer, Double> p: memory_levels_min) {
            memories_curve_min.add(prev_mem, p.second());
            memories_curve_min.add(p.first(), p.second());
            prev_mem = p.first();
          }

          opt.AddData(memories_curve_min);
        }
        // The minimal-occupancy chart is shown here with its difference curve, and a fresh chart
        // is started for maximal occupancy.
        if (DIFF_CURVE_MIN_MAX_OCC) {
          XYData diffs = StatUtilsExt.differenceCurve(curve_min_occupancy);
          opt.AddData(diffs);
          // new chart for max occupancy
          opt.show().setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          opt = new ChartOptions("Memory analysis of " + device.deviceName);
          opt.mShowCorrelation = false;
          opt.mMinMaxSliders = false;
          opt.mLogarithmicX = true;

        }


        opt.AddData(curve_max_occupancy);
        if (memory_levels_max != null) {
          XYRawData memories_curve_max = new XYRawData("x", "y");
          memories_curve_max.SetName("Memory levels max ");
          int prev_mem = (int)curve_max_occupancy.xData().at(0);
          for (Pair<Integer, Double> p: memory_levels_max) {
            memories_curve_max.add(prev_mem, p.second());
            memories_curve_max.add(p.first(), p.second());
            prev_mem = p.first();
          }
          opt.AddData(memories_curve_max);
        }
        if (DIFF_CURVE_MIN_MAX_OCC) {
          XYData diffs = StatUtilsExt.differenceCurve(curve_max_occupancy);
          opt.AddData(diffs);
        }
        opt.show().setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);


      }
    }
    if (expertLevel >= ResultType.BWifoSizeRW.expertLevel) {
      if (curve_bw_ifo_size_rw != null) {
        ChartOptions chart = uBRunner.showDataInChart(curve_bw_ifo_size_rw.GetName(), curve_bw_ifo_size_rw);
        chart.mLogarithmicX = true;
        chart.show(description).setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      }
    }

    // The random-walk chart likewise needs more than two minimal-occupancy points and shows both
    // random-walk curves.
    if (expertLevel >= ResultType.CPIifoSizeRW.expertLevel) {
      if ((curve_min_occupancy_rw != null) && (curve_min_occupancy_rw.GetNbrData() > 2)) {
        ChartOptions opt = new ChartOptions("Memory cache analysis with random walk");
        opt.mShowCorrelation = false;
        opt.mMinMaxSliders = false;
        opt.mLogarithmicX = true;
        if (!DIFF_CURVE_MIN_MAX_OCC) {
          opt.mYMin=0;
        }
        opt.AddData(curve_min_occupancy_rw);

        opt.AddData(curve_max_occupancy_rw);

        opt.show().setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      }
    }
  }

  /**
   * Loads the newest stored main-memory result, reruns the cache analysis with console traces,
   * prints Lambdas for three levels and the JSON, then shows charts at expert level 3.
   */
  public static void main(final String args[]) {
    PRINT_CACHE_ANALYSIS_DETAILS = true;
    // fromDatabase returns null when the chosen row index does not exist.
    uBMem ub = fromDatabase(0);
    if (ub.curve_min_occupancy != null) {
      ub.analyze(true);
      System.out.println("Lambdas voor cache level 1: " + extractLambdasFromCacheAnalysis(ub.memory_levels_min, ub.memory_levels_max, MEMORY_LEVEL.CacheLevel1));
      System.out.println("Lambdas voor cache level 2: " + extractLambdasFromCacheAnalysis(ub.memory_levels_min, ub.memory_levels_max, MEMORY_LEVEL.CacheLevel2));
      System.out.println("Lambdas voor main memory  : " + extractLambdasFromCacheAnalysis(ub.memory_levels_min, ub.memory_levels_max, MEMORY_LEVEL.MainMemory));
    }
    System.out.println(ub.resultList().toString());
    DIFF_CURVE_MIN_MAX_OCC = false;
    ub.showData(3);
    if (ub.curve_CPIifoConc != null) {
      // Recomputes ridge point and bandwidth from the reloaded concurrency curves as
      // measureBandwidthAndRidgePoint does, but truncated instead of rounded up.
      int ridge_point = (int)StatUtilsExt.convergenceValue(ub.curve_CPIifoConc, true, 0);
      double peak_performance = StatUtilsExt.yMaxWithoutOutliers(ub.curve_bw_ifo_conc);
      System.out.println("For " + ub.memoryLevel + " peak performance = " + peak_performance + "GB/s; ridge point = " + ridge_point + " warps");
    }

  }

  /**
   * Builds a pointer-chasing array in blocks of warpSize consecutive indexes: the block order is
   * shuffled and each lane points to the same lane of its successor block. arraySize must be a
   * multiple of warpSize, or IllegalArgumentException is thrown.
   */
  public static int[] setRandomWalkWarpArray(int arraySize, int warpSize) {
    if (arraySize % warpSize != 0) {
      throw new IllegalArgumentException("ArraySize (" + arraySize + ") must be a multiple of "
          + "the warpsize (" + warpSize + ") in KernelLauncherComm.setRandomWalkWarpArray.");
    }
    int arr1Size = arraySize/warpSize;
    int[ ] arr1 = new int[arr1Size];
    for (int i=0; i < arr1Size; i++) {
      arr1[i]=i;
    }
    Random r = new Random();
    // Picking the swap position strictly after index is Sattolo's algorithm, which yields one
    // single cycle over all blocks, so a walk visits every block before returning. With two blocks
    // of 4 the only result is [4,5,6,7,0,1,2,3].
    for (int index=0; index<arr1Size-1; index ++) {
      int swap_pos = index + 1 + r.nextInt( arr1Size - index - 1);
      int swap_val = arr1[index];
      arr1[index] = arr1[swap_pos];
      arr1[swap_pos] = swap_val;
    }
    int[ ] arr = new int[arraySize];
    // Expands the block permutation, e.g. block 0 mapped to block 1 with warpSize 32 makes entries
    // 0..31 hold 32..63.
    for (int index=0; index<arr1Size; index ++) {
      for (int i=0; i < warpSize; i++) {
        arr[index*warpSize + i] = arr1[index]*warpSize + i;
      }
    }
    return arr;
  }

  /**
   * Each entry points stride places further, wrapping around, e.g. size 8 and stride 3 give
   * [3,4,5,6,7,0,1,2]; a stride of 0 makes every entry point to itself.
   */
  public static int[ ] setStridedWalkArray(int arraySize, int stride) {
    int[ ] srcArrayA = new int[arraySize];
    for (int i=0; i<arraySize ; i++) {
      srcArrayA[i] = (i + stride) % arraySize;
    }
    return srcArrayA;
  }


  /**
   * Lists stored results of the global Float main-memory benchmark, newest first, printing one
   * numbered line per row, and rebuilds the row whose number equals CHOSEN_EXP. Columns used: 1
   * device name, 2 creation time, 3 benchmark name, 5 mode, 6 result JSON. A failed connection
   * check ends the process with status -1.
   */
  public static uBMem fromDatabase(int CHOSEN_EXP) {
    StandardDatabase db = new StandardDatabase("gpgpu", "<password>", "gpgpu3", "10.0.88.44");
    try {
      System.out.println("Connected to database with '" + db.mConnection.getMetaData().getURL() + "'");
    } catch (Exception ex) {System.err.println("Error: " + ex); System.exit(-1);}
    String query = "SELECT user.username, opencl_device.name, microbenchmark_result.created_at," +
                    "microbenchmark_result.FK_mb_name," +
                    "microbenchmark_result.mb_version," +
                    "microbenchmark_result.mode, microbenchmark_result.results_array " +
                    "FROM `microbenchmark_result`, user, opencl_device, experiment " +
                    "WHERE microbenchmark_result.FK_mb_name LIKE 'MEMORY/Global/Float/MainMemory' and " +
                          "experiment.id_exp = microbenchmark_result.FK_exp and experiment.fk_user = user.id_user and " +
                          "microbenchmark_result.fk_device = opencl_device.id_device and mode <> 'null' " +
                    "ORDER BY `microbenchmark_result`.`created_at` DESC";
    Vector<String[]> data = db.queryStringArrays(query);
    int i=0;
    uBMem ub = null;
    for (String[] row: data) {
      System.out.println(Strings.padRight("" + i, 3) + Strings.padRight(row[0], 12) + " " + Strings.padRight(row[2], 22) + " " + Strings.padRight(row[1],38) + " " + Strings.padRight(row[5], 8))   ;
      if (i == CHOSEN_EXP) {
        ub = new uBMem(row[3]);
        // The device is rebuilt from its stored name only, with vendor UNKNOWN and zero numeric
        // arguments.
        ub.device = new OpenCLDevice(row[1], OpenCLDevice.VENDOR.UNKNOWN, "Unknown", DEVICE_TYPE.GPU, 0l, 0, 0l, 0, 0);
        ub.setResults(MODE.valueOf(row[5]), Json.parse(row[6]).asObject());
        ub.description = row[1] + ": " + row[3];
      }
      i++;
    }
    return ub;
  }

  /**
   * Rebuilds a benchmark from one of the embedded JSON result records selected by number, always
   * with ACCURATE mode and a device carrying only the record's name. Unknown numbers throw
   * IllegalArgumentException.
   */
  public static uBMem fromjsonData(int whichOne) {
    String device_name="", json_string="";
    MEMORY_TYPE memType = MEMORY_TYPE.Global;
    DATA_TYPE elType = DATA_TYPE.Float;
    MEMORY_LEVEL memoryLevel = MEMORY_LEVEL.MainMemory;
    // Records 0 to 5 use the ResultType keys written by resultList; records from 100 store the
    // occupancy curves under CPIifoSizeMinOcc and CPIifoSizeMaxOcc, and records 105 and 106 are
    // local-memory results.
    switch (whichOne) {
      case 0:device_name = "GeForce GTX 1080";
        memoryLevel = MEMORY_LEVEL.MainMemory;
        json_string = "{\"Bandwidth\":393,\"SmallLambda\":19,\"BigLambda\":205,\"RidgePoint\":128,\"MemorySize\":0,\"BWifoSize\":{\"title\":\"Memory bandwidth (full occupancy)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (full occupancy)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[115,114,229,228,457,904,1150,1190,1190,1200,1190,1200,1190,1190,1180,503,251,242,236,233],\"conf\":[0.413,1.49,2.46,2.08,3.45,8.28,3.86,6.47,6.67,7.21,11.5,6.97,6.09,4.89,4.23,10.3,1.24,1.9,0.647,0.643]}]},\"CPIifoSize\":{\"title\":\"CPI in function of array size\",\"xlog\":true,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"minimal occupancy (1 warp)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[126,118,114,112,112,110,111,111,110,110,110,111,110,111,118,205,206,206,206,205],\"conf\":[0.808,0.957,0.289,0.475,0.397,0.484,0.0511,0.0492,0.211,0.27,0.278,1.06,0.256,1.66,0.866,1.87,1.47,1.33,0.92,0.243]},{\"id\":2,\"name\":\"maximal occupancy\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[38.6,38.8,19.4,19.4,9.71,4.91,3.85,3.72,3.71,3.71,3.71,3.71,3.71,3.72,3.76,8.82,17.7,18.3,18.8,19],\"conf\":[0.135,0.504,0.209,0.175,0.0735,0.0454,0.0125,0.0171,0.0145,0.0196,0.0331,0.0169,0.0138,0.0147,0.0134,0.182,0.082,0.149,0.0513,0.0614]}]},\"CPIifoConc\":{\"title\":\"CPI ifo concurrency (data size = 16 MB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"CPI ifo concurrency (data size = 16 MB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[206,105,70.9,53.4,38,28.7,24,18.4,14.5,11.3,13.5,15.6,11.4,18.4,11.1,15.8,11.3,17.9,11.4,15.7,11.3,18.4,11.3,15.9,11.5,8.41],\"conf\":[1.1,1.01,0.0903,0.285,0.352,0.63,0.561,0.939,0.941,0.417,1.16,0.294,0.296,0.0368,0.183,0.142,0.106,0.0731,0.35,0.167,0.247,0.0551,0.168,0.189,0.245,0.22]}]},\"BWifoConc\":{\"title\":\"Memory bandwidth (data size = 16 MB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (data size = 16 MB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[21.5,42.4,62.6,83,117,154,185,241,307,391,330,285,389,241,401,281,394,247,391,282,393,240,393,279,385,528],\"conf\":[0.112,0.391,0.0721,0.433,1.12,3.29,4.33,11.7,18.8,14.3,26.1,5.26,10.1,0.451,6.55,2.51,3.4,0.773,11.5,2.99,8.42,0.622,5.79,3.36,8.07,14]}]}}";
        break;
      case 1: device_name = "GeForce GTX 1080"; memoryLevel = MEMORY_LEVEL.CacheLevel2;
        json_string = "{\"Bandwidth\":233,\"SmallLambda\":19,\"BigLambda\":207,\"RidgePoint\":0,\"MemorySize\":0,\"BWifoSize\":{\"title\":\"Memory bandwidth (full occupancy)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (full occupancy)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[114,113,226,225,453,892,1120,1170,1170,1170,1170,1170,1170,1170,1150,493,249,240,236,233],\"conf\":[0.37,1.35,2.61,2.92,2.62,2.13,13.7,4.14,1.16,8.54,12.8,3.15,0.915,2.9,7.48,16.5,1.1,1.81,0.616,0.564]}]},\"CPIifoSize\":{\"title\":\"CPI in function of array size\",\"xlog\":true,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"minimal occupancy (1 warp)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[126,122,116,115,114,114,114,113,112,113,112,112,113,114,120,206,208,208,208,207],\"conf\":[1.48,0.32,0.379,0.416,0.12,0.421,1.15,0.434,0.366,1.5,0.192,1.1,1.62,1.97,1.67,0.311,1.49,1.35,1.11,0.519]},{\"id\":2,\"name\":\"maximal occupancy\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[39,39.3,19.7,19.7,9.8,4.98,3.95,3.79,3.79,3.8,3.81,3.79,3.79,3.8,3.85,9,17.8,18.5,18.8,19],\"conf\":[0.0445,0.471,0.227,0.263,0.0575,0.0129,0.0496,0.0134,0.00498,0.0275,0.0395,0.0103,0.00405,0.00156,0.0236,0.315,0.0739,0.141,0.0484,0.0619]}]}}";
        break;
      case 2: device_name = "GeForce GTX 1080"; memoryLevel = MEMORY_LEVEL.CacheLevel1;
        json_string = "{\"Bandwidth\":1170,\"SmallLambda\":3.73,\"BigLambda\":111,\"RidgePoint\":48,\"MemorySize\":1024,\"CPIifoConc\":{\"title\":\"CPI ifo concurrency (data size = 256 KB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"CPI ifo concurrency (data size = 256 KB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[112,56.5,37.6,28.5,19,14.2,9.46,7.15,4.88,3.81,4.9,3.79,3.82,3.8,3.82,3.79,3.95,3.86,3.83,3.81,3.84,3.8,3.8,3.78,3.8,3.79],\"conf\":[0.259,0.652,0.0284,0.419,0.254,0.11,0.00905,0.079,0.0527,0.0246,0.0503,0.0273,0.0262,0.0274,0.0101,0.0227,0.0837,0.0732,0.0218,0.0206,0.047,0.0474,0.0182,0.0326,0.0324,0.0505]}]},\"BWifoConc\":{\"title\":\"Memory bandwidth (data size = 256 KB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (data size = 256 KB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[39.5,78.6,118,156,234,313,469,621,910,1160,906,1170,1160,1170,1160,1170,1120,1150,1160,1170,1160,1170,1170,1170,1170,1170],\"conf\":[0.0545,0.877,0.0863,2.25,3.08,2.22,0.436,6.65,9.5,8.89,9.19,8.31,7.95,8.5,3.63,6.82,24.4,21.6,6.55,7.37,14.2,14.5,5.86,10.5,9.76,15.4]}]}}";
        break;
      case 3: device_name = "GeForce GTX 1060 6GB"; memoryLevel = MEMORY_LEVEL.MainMemory;
        json_string = "{\"Bandwidth\":203,\"SmallLambda\":14.1,\"BigLambda\":208,\"RidgePoint\":48,\"MemorySize\":0,\"BWifoSize\":{\"title\":\"Memory bandwidth (full occupancy)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (full occupancy)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[112,112,224,222,442,574,581,581,566,582,582,591,590,586,541,159,157,156,155,155],\"conf\":[0.432,0.0887,0.125,2.57,4.59,5.91,3.17,0.966,22.1,1.22,0.453,0.339,0.221,0.308,2.84,0.22,0.48,0.114,0.244,0.437]}]},\"CPIifoSize\":{\"title\":\"CPI in function of array size\",\"xlog\":true,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"minimal occupancy (1 warp)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[124,119,116,116,115,114,114,114,113,113,114,114,114,113,198,207,209,209,208,208],\"conf\":[0.631,0.26,0.358,0.412,0.191,0.309,0.934,1.4,0.762,0.905,1.88,1.73,1.84,0.0356,2.66,1.81,1.73,1.52,0.931,0.292]},{\"id\":2,\"name\":\"maximal occupancy\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[19.6,19.5,9.76,9.85,4.95,3.81,3.76,3.77,3.87,3.75,3.75,3.7,3.71,3.73,4.04,13.7,13.9,14,14.1,14.1],\"conf\":[0.0155,0.035,0.00544,0.114,0.0524,0.0393,0.0204,0.0067,0.159,0.0081,0.00439,0.00278,0.00456,0.00254,0.0214,0.0442,0.0197,0.0186,0.0187,0.0438]}]},\"CPIifoConc\":{\"title\":\"CPI ifo concurrency (data size = 16 MB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"CPI ifo concurrency (data size = 16 MB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[209,107,75.7,57.6,38,29,21.2,16.3,14.6,11.6,13.5,12.5,10.8,13.9,10.6,12.4,10.9,13.7,10.8,12.5,10.9,13.9,10.7,12.4,11.2,13.6],\"conf\":[1.38,0.637,9.6,7.27,0.35,0.232,0.217,0.491,0.256,0.67,0.681,0.22,0.478,0.0323,0.228,0.105,0.403,0.045,0.171,0.186,0.386,0.0482,0.123,0.168,0.542,0.0336]}]},\"BWifoConc\":{\"title\":\"Memory bandwidth (data size = 16 MB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (data size = 16 MB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[10.4,20.4,29.2,38.4,57.6,75.5,103,134,150,190,163,175,203,158,206,176,200,159,203,175,200,157,205,176,196,161],\"conf\":[0.0751,0.123,2.68,3.52,0.515,0.591,1.01,3.88,2.66,11.5,8.04,3.03,9.01,0.564,4.39,1.42,7.17,0.0734,3.23,2.58,6.81,0.29,2.21,2.26,8.56,0.303]}]}}";
        break;
      case 4: device_name = "GeForce GTX 1060 6GB"; memoryLevel = MEMORY_LEVEL.CacheLevel2;
        json_string = "{\"Bandwidth\":155,\"SmallLambda\":14.1,\"BigLambda\":212,\"RidgePoint\":0,\"MemorySize\":0,\"BWifoSize\":{\"title\":\"Memory bandwidth (full occupancy)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (full occupancy)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[109,110,219,219,433,559,565,566,544,571,570,578,577,573,530,159,157,156,155,155],\"conf\":[0.432,0.238,0.453,1.32,5.34,7.96,5.87,2.67,25,0.342,0.245,0.48,0.349,0.447,2.44,0.286,0.355,0.144,0.247,0.459]}]},\"CPIifoSize\":{\"title\":\"CPI in function of array size\",\"xlog\":true,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"minimal occupancy (1 warp)\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[122,118,120,119,118,117,116,117,116,117,117,118,117,116,203,209,213,213,213,212],\"conf\":[0.623,0.41,0.279,0.308,0.484,0.0353,0.253,0.563,0.853,2.31,2.22,3.31,2.73,1.37,0.748,1.71,1.53,2.14,2.05,0.229]},{\"id\":2,\"name\":\"maximal occupancy\",\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[20,19.9,9.96,9.97,5.05,3.91,3.87,3.86,4.03,3.83,3.84,3.78,3.79,3.81,4.12,13.8,13.9,14,14.1,14.1],\"conf\":[0.0283,0.0195,0.00734,0.0601,0.0646,0.056,0.04,0.018,0.188,0.00272,0.0045,0.00258,0.00291,0.00355,0.0195,0.0425,0.015,0.0245,0.0199,0.0462]}]}}";
        break;
      case 5: device_name = "GeForce GTX 1060 6GB"; memoryLevel = MEMORY_LEVEL.CacheLevel1;
        json_string = "{\"Bandwidth\":577,\"SmallLambda\":3.71,\"BigLambda\":114,\"RidgePoint\":48,\"MemorySize\":1024,\"CPIifoConc\":{\"title\":\"CPI ifo concurrency (data size = 256 KB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"CPI ifo concurrency (data size = 256 KB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[115,57.8,38.9,29.3,19.4,14.6,9.74,7.27,4.91,3.81,4.92,3.81,3.82,3.8,3.83,3.85,3.88,3.88,3.83,3.84,3.82,3.79,3.78,3.76,3.77,3.81],\"conf\":[0.947,0.119,0.706,0.671,0.156,0.255,0.223,0.0019,0.00375,0.0221,0.0358,0.0307,0.0347,0.0349,0.0322,0.0819,0.0607,0.0688,0.0433,0.0396,0.0564,0.0246,0.00864,0.00132,0.0461,0.0408]}]},\"BWifoConc\":{\"title\":\"Memory bandwidth (data size = 256 KB)\",\"xlog\":false,\"ylog\":false,\"series\":[{\"id\":1,\"name\":\"Memory bandwidth (data size = 256 KB)\",\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[18.9,37.8,56.2,74.6,113,150,225,301,445,574,445,574,572,576,571,568,564,564,571,570,572,577,579,582,580,573],\"conf\":[0.141,0.0885,0.981,1.65,0.859,2.51,4.97,0.342,0.199,3.3,3.17,4.51,5.02,5.14,4.73,11.7,8.59,9.76,6.38,5.81,8.21,3.71,1.38,0.432,6.84,6.04]}]}}";
        break;
      case 100:
        device_name = "GeForce GTX 960";
        json_string = "{\"Bandwidth\":298,\"SmallLambda\":15.3,\"BigLambda\":195,\"RidgePoint\":544,\"MemorySize\":67108864,\"CPIifoSizeMinOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[127,120,116,114,112,112,111,112,112,111,111,111,111,112,117,195,195,195,195,195],\"conf\":[1.58,0.470,0.311,0.221,0.295,0.555,0.252,0.363,0.475,0.385,0.351,0.366,0.381,0.113,0.432,0.441,0.484,0.450,0.453,0.434]},"+
                                            "\"CPIifoSizeMaxOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[34.2,34.2,17.1,17.1,8.55,4.3,4.3,4.3,4.3,4.3,4.3,4.29,4.3,4.49,4.5,4.56,5.08,15.2,15.3,15.3],\"conf\":[0.0166,0.0346,0.0194,0.0304,0.00398,0.00367,0.00403,0.00365,0.00523,0.00512,0.00505,0.00466,0.00578,0.00569,0.00426,0.00426,0.0229,0.0487,0.0283,0.0158]},"+
                                            "\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[195,97.6,66.7,50.6,34.2,26.3,19.4,17.1,14.5,15.3,15.7,15.3,15.4,15.2,15.3,15.3,15.4,5.22,15.3,15.3,15.3,15.2,15.3,15.3,15.3,4.56],\"conf\":[0.446,0.0918,0.077,0.0658,0.0311,0.0261,0.0447,0.0737,0.544,0.0155,0.0264,0.0246,0.0333,0.0407,0.0396,0.00898,0.0464,0.0356,0.0353,0.00374,0.0119,0.0415,0.0120,0.0373,0.0110,0.00918]},"+
                                            "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[6.99,13.9,20.4,26.9,39.8,51.7,70.1,79.7,94.3,89,86.8,89.1,88.6,89.3,88.7,89,88.6,261,88.7,88.9,89,89.3,89.0,89.2,89,298],\"conf\":[0.0122,0.0489,0.0244,0.0326,0.0422,0.0691,0.145,0.319,3.51,0.102,0.132,0.0442,0.0712,0.0149,0.0378,0.0235,0.0458,1.82,0.0534,0.0485,0.0281,0.0188,0.0223,0.0375,0.0168,0.622]}}";break;
      case 101:
        device_name = "GeForce GTX 960";
        memoryLevel = MEMORY_LEVEL.CacheLevel1;
        json_string = "{\"Bandwidth\":314,\"SmallLambda\":4.52,\"BigLambda\":195,\"RidgePoint\":48,\"MemorySize\":4194304,\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[112,56.2,38.1,28.1,19.4,14.1,10.1,7.3,5.83,4.63,5.3,4.55,4.62,4.52,4.61,4.55,4.62,4.34,4.63,4.55,4.62,4.52,4.61,4.55,4.62,4.34],\"conf\":[0.388,0.0279,0.0631,0.0170,0.0439,0.0459,0.0323,0.00654,0.0260,0.00440,0.00415,0.00495,0.00556,0.00342,0.00260,0.00308,0.00376,0.000316,0.00421,0.00384,0.00302,0.00231,0.00534,0.00258,0.00268,0.000372]},"+
                                            "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[12.1,24.2,35.8,48.4,70,96.8,135,187,233,294,257,299,295,301,295,299,295,314,294,299,295,301,295,299,295,314],\"conf\":[0.00937,0.0257,0.0659,0.0238,0.0612,0.0441,0.428,0.494,1.07,0.26,0.36,0.37,0.411,0.198,0.267,0.265,0.247,0.443,0.210,0.342,0.401,0.213,0.185,0.240,0.409,0.408]}}";break;
      case 102:
        device_name = "GeForce GTX 980 Ti";
        json_string = "{\"Bandwidth\":457,\"SmallLambda\":11.7,\"BigLambda\":193,\"RidgePoint\":128,\"MemorySize\":67108864,\"CPIifoSizeMinOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[130,125,124,121,118,117,117,117,116,116,116,116,116,115,116,187,193,192,193,193],\"conf\":[2.84,2.55,1.83,0.878,0.388,0.321,0.194,0.350,0.491,0.423,0.392,0.373,0.346,0.409,1,2.85,1.95,0.442,0.960,0.789]},"+
                                            "\"CPIifoSizeMaxOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[92.9,93.8,47.0,46.5,23.2,11.7,5.89,5.94,6.02,4.73,4.71,4.63,4.68,4.77,4.85,9.65,10.3,10.8,11.7,12.5],\"conf\":[1.27,0.800,0.498,0.343,0.131,0.0552,0.0674,0.0823,0.164,0.123,0.0390,0.104,0.0494,0.0482,0.0652,0.123,0.170,0.283,0.405,0.210]},"+
                                            "\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[194,97.4,65.9,50.1,34.5,26.4,19.0,15.0,10.7,8.43,9.82,8.66,7.94,10.6,7.97,8.37,7.57,13.0,8.19,8.64,8.05,10.6,8.03,8.62,7.93,12.7],\"conf\":[2.17,1.12,0.786,0.615,0.353,0.190,0.0779,0.195,0.259,0.170,0.195,0.199,0.361,0.159,0.156,0.210,0.335,0.0537,0.507,0.299,0.284,0.0979,0.743,0.232,0.631,0.0342]},"+
                                            "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[17.9,35.5,52.5,69.0,100,131,182,231,322,411,352,399,436,327,434,414,457,266,424,401,430,326,434,401,438,272],\"conf\":[0.199,0.402,0.624,0.842,1.02,0.934,0.744,2.96,7.64,8.32,6.97,9.06,18.3,4.77,8.34,10.0,20.3,1.09,24.4,13.3,15.1,3.03,38.8,10.7,32.2,0.684]}}";break;
      case 103:
        device_name = "GeForce GTX 1060 6GB";
        json_string = "{\"Bandwidth\":197,\"SmallLambda\":15,\"BigLambda\":232,\"RidgePoint\":48,\"MemorySize\":67108864,\"CPIifoSizeMinOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[140,133,129,128,128,128,128,128,127,128,127,128,128,127,226,253,234,234,231,230],\"conf\":[14.9,12.6,12.4,12.4,12.9,12.9,12.7,12.9,12.8,14.0,13.0,13.7,13.8,12.5,13.2,45.1,15.2,13.6,14.9,14.1]},"+
                                            "\"CPIifoSizeMaxOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[23.6,23.6,11.9,12.0,6.14,4.73,4.70,4.71,4.82,4.69,4.69,4.62,4.63,4.66,5.00,14.7,14.9,15.0,15.0,15.1],\"conf\":[0.0506,0.0492,0.0493,0.183,0.0364,0.0387,0.0198,0.00158,0.153,0.00373,0.00187,0.00142,0.00214,0.00448,0.0185,0.0249,0.0379,0.0375,0.0264,0.0482]},"+
                                            "\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[244,122,82.4,63.2,43.9,33.1,24.2,18.3,15.7,12.8,15.0,13.4,12.0,14.8,11.7,13.6,12.1,14.7,11.8,13.7,12.0,14.9,11.9,13.5,12.3,14.5],\"conf\":[2.68,1.43,0.558,0.502,0.432,0.0584,0.205,0.568,0.266,0.765,0.647,0.185,0.662,0.0379,0.719,0.179,0.410,0.0483,0.247,0.227,0.183,0.0802,0.172,0.0578,0.410,0.0508]},"+
                                            "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[9.43,18.8,27.9,36.4,52.4,69.4,95.1,126,146,180,154,171,192,155,197,169,190,157,195,168,192,154,193,170,187,159],\"conf\":[0.102,0.222,0.185,0.282,0.506,0.0742,0.794,3.71,2.48,10.5,6.40,2.33,11.4,0.339,13.9,2.20,6.33,0.267,4.11,2.74,2.91,0.698,2.74,0.723,5.83,0.264]}}";break;
      case 104:
        device_name = "GeForce GTX 660";
        json_string = "{\"Bandwidth\":101,\"SmallLambda\":7.56,\"BigLambda\":318,\"RidgePoint\":96,\"MemorySize\":67108864,"+
                        "\"CPIifoSizeMinOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[213,202,193,191,190,189,188,188,188,188,188,188,310,316,317,318,318,318,318,318],\"conf\":[13.1,6.67,3.25,    1.63,0.868,0.400,0.217,0.340,0.419,0.250,0.429,0.160,1.79,0.178,0.372,0.184,0.207,0.193,0.227,0.199]},"+
                        "\"CPIifoSizeMaxOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384,32768,65536,131072,262144,524288,1048576,2097152,4194304,8388608,16777216,33554432,67108864],\"y\":[19.7,9.83,4.94,3.92,3.92,3.91,3.91,3.91,3.91,3.91,3.91,3.91,3.91,6.89,7.1,7.31,7.44,7.53,7.56,7.58],\"conf\":[0.0917,0.0366,0.0196,0.0105,0.00546,0.00287,0.00106,0.00173,0.00236,0.00128,0.000752,0.00183,0.000295,0.00913,0.00740,0.00614,0.00657,0.00704,0.00702,0.00709]},"+
                        "\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[318,159,107,80.3,53.9,40.8,27.7,21.4,14.8,11.5,8.76,7.26,7.34,7.52,7.16,7.33,7.25,7.51,7.21,7.40,6.97,7.51,7.24,7.38,7.08,7.44],\"conf\":[0.203,0.496,0.280,0.0865,0.0571,0.0601,0.0220,0.0408,0.0385,0.0474,0.0172,0.0770,0.0483,0.00749,0.0580,0.0363,0.0227,0.00366,0.0312,0.0211,0.125,0.00251,0.0296,0.0165,0.0936,0.00512]},"+
                        "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,448,480,512,544],\"y\":[2.21,4.40,6.58,8.74,13,17.2,25.4,32.8,47.5,61,80.2,96.7,95.6,93.3,98,95.7,96.8,93.5,97.4,94.8,101,93.5,97.0,95.1,99.2,94.3],\"conf\":[0.00254,0.00441,0.00489,0.0105,0.0295,0.0254,0.0507,0.0671,0.0929,0.255,0.159,1.02,0.628,0.0864,0.792,0.470,0.306,0.0453,0.424,0.269,1.85,0.0430,0.399,0.212,1.30,0.0294]}}";break;
      // Local
      case 105: device_name = "GeForce GTX 960"; memType =  MEMORY_TYPE.Local;
        json_string = "{\"Bandwidth\":1400,\"SmallLambda\":0.987,\"BigLambda\":17.1,\"RidgePoint\":32,\"MemorySize\":16384,\"CPIifoSizeMinOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384],\"y\":[18.8,18,17.5,17.3,17.2,17.2,17.1,17.1],\"conf\":[0.542,0.508,0.483,0.505,0.493,0.496,0.492,0.315]},\"CPIifoSizeMaxOcc\":{\"x\":[128,256,512,1024,2048,4096],\"y\":[1.01,0.996,0.991,0.988,0.987,0.986],\"conf\":[0.00177,0.000813,0.000540,0.000273,0.000232,0.000173]},\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,512],\"y\":[17,8.45,5.61,4.21,2.90,2.24,1.56,1.22,0.975,0.973,0.973,0.972,0.971,0.971,0.971,0.971,0.971,0.971,0.971,0.971,0.971,0.970,0.970],\"conf\":[0.00950,0.0110,0.00480,0.00513,0.00533,0.00456,0.00135,0.00285,0.000410,0.000413,0.000201,0.000496,0.000169,0.000157,0.000241,0.000282,0.000319,0.000348,0.000414,0.000440,0.000466,0.000510,0.000490]},"+
                                            "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,512],\"y\":[80,161,243,324,470,609,873,1120,1400,1400,1400,1400,1400,1400,1400,1400,1400,1400,1400,1400,1400,1400,1400],\"conf\":[0.0493,0.201,0.371,0.537,0.392,0.415,0.276,2.02,3.79,0.834,1.17,0.812,1.40,1.71,1.85,1.92,1.97,2.02,2.13,2.16,2.20,2.27,2.29]}}";break;
      case 106: device_name = "GeForce GTX 960"; memType =  MEMORY_TYPE.Local;
        json_string = "{\"Bandwidth\":716,\"SmallLambda\":1.07,\"BigLambda\":32.8,\"RidgePoint\":64,\"MemorySize\":16384,\"CPIifoSizeMinOcc\":{\"x\":[128,256,512,1024,2048,4096,8192,16384],\"y\":[34.2,33.5,33.1,33,32.9,32.8,32.8,32.8],\"conf\":[0.449,0.0649,0.0563,0.0387,0.0200,0.0496,0.0279,0.0159]},"+
                "\"CPIifoSizeMaxOcc\":{\"x\":[128,256,512,1024,2048,4096],\"y\":[1.09,1.09,1.08,1.07,1.07,1.07],\"conf\":[0.0143,0.0129,0.0157,0.0113,0.00826,0.0121]},"+
                "\"CPIifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,512],\"y\":[32.8,16.5,11.0,8.26,5.53,4.14,2.84,2.17,1.51,1.20,1.09,1.07,1.06,1.06,1.05,1.05,1.05,1.05,1.05,1.05,1.05,1.05,1.05],\"conf\":[0.0451,0.0232,0.0160,0.0127,0.00520,0.00342,0.00212,0.00346,0.00176,0.00489,0.00359,0.00425,0.000640,0.00384,0.00423,0.00295,0.00231,0.00268,0.00307,0.00278,0.00148,0.00239,0.00113]},"+
                "\"BWifoConc\":{\"x\":[2,3,4,6,8,12,16,24,32,48,64,96,128,160,192,224,256,288,320,352,384,416,512],\"y\":[22.9,45.6,68.4,91.1,136,182,265,346,499,625,688,706,710,713,714,715,715,715,715,715,716,716,716],\"conf\":[0.0153,0.0674,0.0851,0.143,0.207,0.334,0.191,0.454,0.240,0.351,0.299,0.272,0.464,0.417,0.299,0.358,0.241,0.801,1.12,0.922,0.452,1.16,0.367]}}";break;
      default: throw new IllegalArgumentException("Unknown data id " + whichOne);
    }
    // Memory type, element type and level default to Global, Float and MainMemory unless a case
    // changed them.
    uBMem ub = new uBMem(memType, elType, memoryLevel);
    ub.device = new OpenCLDevice(device_name, OpenCLDevice.VENDOR.UNKNOWN, "Unknown", DEVICE_TYPE.GPU, 0l, 0, 0l, 0, 0);
    ub.setResults(MODE.ACCURATE, Json.parse(json_string).asObject());
    ub.description = device_name + ": " + memType.toString() + "/" + elType + "/" + memoryLevel;
    return ub;
  }

  /**
   * Rebuilds a global Float main-memory benchmark holding only the two occupancy curves from
   * embedded interleaved size/CPI arrays: data1 for minimal, data2 for maximal occupancy. Without
   * a bandwidth curve, analyze finds no range Lambdas and relies on cache analysis alone.
   */
  public static uBMem fromHardCodedData(int whichOne) {
    String title = "";
    double[] data1;
    double[] data2 = null;

    switch (whichOne) {
      case 0:
      title = "GeForce GTX 650 Ti";
      data1 = new double[]{128.0, 203.578125, 256.0, 199.6728515625, 512.0, 194.44482421875, 1024.0, 193.195556640625, 2048.0, 191.6785888671875, 4096.0, 192.12213134765625, 8192.0, 192.19432067871094, 16384.0, 192.10047912597656, 32768.0, 191.99549865722656, 65536.0, 192.0735626220703, 131072.0, 192.0775146484375, 262144.0, 192.18511962890625, 524288.0, 194.03802490234375, 1048576.0, 279.2742919921875, 2097152.0, 331.429931640625, 4194304.0, 331.4430236816406, 8388608.0, 331.4600524902344, 1.6777216E7, 331.5046691894531, 3.3554432E7, 331.5926208496094, 6.7108864E7, 331.580810546875};
      data2 = new double[]{128.0, 16.054794311523438, 256.0, 8.029693603515625, 512.0, 4.032234191894531, 1024.0, 4.015010833740234, 2048.0, 4.008777618408203, 4096.0, 4.005537509918213, 8192.0, 4.0035080909729, 16384.0, 4.002513885498047, 32768.0, 4.002116680145264, 65536.0, 4.003508567810059, 131072.0, 4.003385066986084, 262144.0, 4.003538608551025, 524288.0, 4.003743648529053, 1048576.0, 4.0040106773376465, 2097152.0, 4.187398433685303, 4194304.0, 7.117029666900635, 8388608.0, 7.2712082862854, 1.6777216E7, 7.315713882446289, 3.3554432E7, 7.371257781982422, 6.7108864E7, 7.384115219116211};
      break;
      case 1:
        title = "TESLA C2050";
        data1 = new double[]{128.0, 82.888671875, 256.0, 78.96826171875, 512.0, 77.008056640625, 1024.0, 76.0279541015625, 2048.0, 75.53790283203125, 4096.0, 75.31037139892578, 8192.0, 75.2228775024414, 16384.0, 75.16015625, 32768.0, 75.1309814453125, 65536.0, 75.2782974243164, 131072.0, 77.15245056152344, 262144.0, 353.3196716308594, 524288.0, 353.9891357421875, 1048576.0, 562.9288940429688, 2097152.0, 568.1268920898438, 4194304.0, 568.841552734375, 8388608.0, 572.5111694335938, 1.6777216E7, 572.5067749023438, 3.3554432E7, 572.5082397460938, 6.7108864E7, 572.546142578125};
        data2 = new double[]{128.0, 4.244194030761719, 256.0, 4.159237384796143, 512.0, 4.118582248687744, 1024.0, 4.0988922119140625, 2048.0, 4.089913368225098, 4096.0, 4.085104942321777, 8192.0, 4.082757949829102, 16384.0, 4.081573009490967, 32768.0, 4.081026554107666, 65536.0, 4.032634258270264, 131072.0, 4.03261137008667, 262144.0, 4.032668590545654, 524288.0, 5.387760639190674, 1048576.0, 9.954610824584961, 2097152.0, 22.151939392089844, 4194304.0, 22.843843460083008, 8388608.0, 22.943580627441406, 1.6777216E7, 23.046960830688477, 3.3554432E7, 23.129661560058594, 6.7108864E7, 23.153451919555664};
        break;
      case 2:
        title = "TONGA";
        data1 = new double[]{256.0, 146.5519256591797, 512.0, 143.5929412841797, 1024.0, 141.9490509033203, 2048.0, 141.40965270996094, 4096.0, 140.82147216796875, 8192.0, 140.77394104003906, 16384.0, 140.6808319091797, 32768.0, 140.67601013183594, 65536.0, 145.0377655029297, 131072.0, 144.85667419433594, 262144.0, 178.027099609375, 524288.0, 216.1561279296875, 1048576.0, 328.4395446777344, 2097152.0, 358.4159851074219, 4194304.0, 380.8934631347656, 8388608.0, 381.6434631347656, 1.6777216E7, 382.384521484375, 3.3554432E7, 383.1191711425781, 6.7108864E7, 384.2133483886719, 1.34217728E8, 387.5537414550781, 2.68435456E8, 392.8385925292969, 5.36870912E8, 401.7026672363281};
        data2 = new double[]{256.0, 12.348365783691406, 512.0, 12.088298797607422, 1024.0, 13.772953987121582, 2048.0, 11.896941184997559, 4096.0, 12.031310081481934, 8192.0, 12.005663871765137, 16384.0, 11.96147632598877, 32768.0, 11.962679862976074, 65536.0, 11.879081726074219, 131072.0, 11.737008094787598, 262144.0, 11.757758140563965, 524288.0, 14.110159873962402, 1048576.0, 21.247472763061523, 2097152.0, 34.572174072265625, 4194304.0, 38.84309387207031, 8388608.0, 40.54058837890625, 1.6777216E7, 41.52936553955078, 3.3554432E7, 41.81953811645508, 6.7108864E7, 41.94358444213867, 1.34217728E8, 42.02401351928711, 2.68435456E8, 42.15922546386719, 5.36870912E8, 42.28544998168945};
        break;
      case 3:
        title = "Tahiti";
        data1 = new double[]{256.0, 87.890625, 512.0, 86.3525390625, 1024.0, 85.58349609375, 2048.0, 85.235595703125, 4096.0, 85.05477905273438, 8192.0, 84.95979309082031, 16384.0, 84.91344451904297, 32768.0, 84.88483428955078, 65536.0, 85.11085510253906, 131072.0, 85.14060974121094, 262144.0, 120.4616470336914, 524288.0, 139.9028778076172, 1048576.0, 204.0458526611328, 2097152.0, 208.6383819580078, 4194304.0, 208.9141845703125, 8388608.0, 209.3696746826172, 1.6777216E7, 209.6168670654297, 3.3554432E7, 211.70196533203125, 6.7108864E7, 212.7731170654297, 1.34217728E8, 215.0367889404297, 2.68435456E8, 219.2252960205078, 5.36870912E8, 226.2531280517578};
        data2 = new double[]{256.0, 5.1418304443359375, 512.0, 5.076026916503906, 1024.0, 5.0571441650390625, 2048.0, 5.042266845703125, 4096.0, 5.036115646362305, 8192.0, 5.035006999969482, 16384.0, 5.051619052886963, 32768.0, 5.036384105682373, 65536.0, 5.034757137298584, 131072.0, 5.045878887176514, 262144.0, 9.597480773925781, 524288.0, 12.368701934814453, 1048576.0, 16.556169509887695, 2097152.0, 22.529876708984375, 4194304.0, 26.3684024810791, 8388608.0, 27.617599487304688, 1.6777216E7, 29.62006378173828, 3.3554432E7, 30.39604377746582, 6.7108864E7, 31.303457260131836, 1.34217728E8, 31.06398582458496, 2.68435456E8, 30.916677474975586, 5.36870912E8, 30.80803108215332};
        break;
      case 4:
        title = "Intel(R) HD Graphics";
        data1 = new double[]{128.0, 1400.2603759765625, 256.0, 1283.5205078125, 512.0, 1295.81298828125, 1024.0, 1259.63134765625, 2048.0, 1244.3284912109375, 4096.0, 1240.1973876953125, 8192.0, 1232.1871337890625, 16384.0, 1232.7506103515625, 32768.0, 1230.032958984375, 65536.0, 1239.23095703125, 131072.0, 1230.9935302734375, 262144.0, 1239.604248046875, 524288.0, 1344.586669921875, 1048576.0, 2077.024658203125, 2097152.0, 2468.000732421875, 4194304.0, 2466.182861328125, 8388608.0, 2481.711181640625, 1.6777216E7, 2474.74365234375, 3.3554432E7, 2477.810546875, 6.7108864E7, 2459.096435546875};
        data2 = new double[]{128.0, 12.253825187683105, 256.0, 12.349255561828613, 512.0, 10.5532808303833, 1024.0, 10.565510749816895, 2048.0, 10.373517036437988, 4096.0, 10.17761516571045, 8192.0, 10.08232593536377, 16384.0, 10.04204273223877, 32768.0, 10.012709617614746, 65536.0, 9.986639976501465, 131072.0, 9.968963623046875, 262144.0, 10.0015230178833, 524288.0, 10.028079986572266, 1048576.0, 13.657450675964355, 2097152.0, 16.24448585510254, 4194304.0, 18.345733642578125, 8388608.0, 21.077381134033203, 1.6777216E7, 22.247156143188477, 3.3554432E7, 23.465089797973633, 6.7108864E7, 26.0203914642334};
        break;
      case 5:
        title = "Intel(R) Core(TM) i7-5600U";
        data1 = new double[]{128.0, 35.97005081176758, 256.0, 21.47623634338379, 512.0, 14.546711921691895, 1024.0, 13.144938468933105, 2048.0, 9.971110343933105, 4096.0, 8.999125480651855, 8192.0, 8.2122802734375, 16384.0, 6.7840576171875, 32768.0, 7.964324951171875, 65536.0, 17.31719970703125, 131072.0, 8.119709968566895, 262144.0, 8.62884521484375, 524288.0, 12.34156322479248, 1048576.0, 10.8306884765625, 2097152.0, 16.33860206604004, 4194304.0, 18.385061264038086, 8388608.0, 11.2274169921875, 1.6777216E7, 18.662771224975586, 3.3554432E7, 11.03235912322998, 6.7108864E7, 11.42247486114502};
        data2 = new double[]{128.0, 2.0398457050323486, 256.0, 1.7885843515396118, 512.0, 1.6526222229003906, 1024.0, 1.4978567361831665, 2048.0, 1.4713048934936523, 4096.0, 1.4379342794418335, 8192.0, 1.4297466278076172, 16384.0, 1.413190484046936, 32768.0, 1.4402717351913452, 65536.0, 1.6965309381484985, 131072.0, 2.3357133865356445, 262144.0, 2.6051061153411865, 524288.0, 5.996618270874023, 1048576.0, 5.898082256317139, 2097152.0, 5.9372124671936035, 4194304.0, 6.789300918579102, 8388608.0, 14.39806842803955, 1.6777216E7, 24.998184204101562, 3.3554432E7, 32.53181457519531, 6.7108864E7, 33.57741165161133};
        break;
      default: throw new IllegalArgumentException("Unknown data id " + whichOne);
    }



    uBMem ub = new uBMem(MEMORY_TYPE.Global, DATA_TYPE.Float, MEMORY_LEVEL.MainMemory);

    ub.device = new OpenCLDevice(title);
    ub.curve_min_occupancy = singleArray2Data("curve_min_occupancy", "B", "CPI", data1);
    ub.curve_min_occupancy.SetName("CPI for minimal occupancy");
    ub.curve_max_occupancy = singleArray2Data("curve_max_occupancy", "B", "CPI", data2);
    ub.curve_max_occupancy.SetName("CPI for maximal occupancy");
    return ub;
  }

  /**
   * De-interleaves pairs, e.g. {128, 16.05, 256, 8.03} gives x = [128, 256] and y = [16.05, 8.03];
   * an odd trailing value is dropped.
   */
  public static XYRawData singleArray2Data(String xName, String yName, String name, double[] data) {
    int SIZE = data.length/2;
    double[] x = new double[SIZE], y = new double[SIZE], diff = new double[SIZE];
    for (int i=0; i < SIZE; i++) {
      x[i] = data[i*2];
      y[i] = data[i*2+1];
    }
    XYRawData xy = new XYRawData(xName, x, yName, y);
    xy.SetName(name);
    return xy;
  }

  /**
   * Kernel setup for plain read kernels; as an inner class it reads the enclosing benchmark's
   * memType, elType, device and mode, so it must be created after those are set.
   */
  public class KernelConfMemAccess extends KernelConf {
    int nbr_mem_reads;

    public KernelConfMemAccess(MEM_ACCESS_TYPE type, int nbrConcWorkGroups) {
      // Throws only when memory is non-global and the element type is not Float at the same time.
      if ((memType != MEMORY_TYPE.Global) && (elType != DATA_TYPE.Float)) {
        throw new IllegalArgumentException("Only float datatype is supported for non-global memory, not " + elType +
                                           " for memory " + memType);
      }
      dataType = elType;
      openCLFile = s_openCLFile;
      nbrConcWorkgroups = nbrConcWorkGroups; // TODO: deal with device.MAX_NBR_CONCURRENT_WORKGROUPS
      long _workgroupSize=0;
      // Global FOR kernels are chosen by element type, e.g. Float gives
      // "copyWith256IterationsUnrolledFloat"; other memory types get "copyWithFor" plus the type
      // name, e.g. "copyWithForLocal".
      switch (type) {
      case SINGLE:
        kernelName = "singleRead";
        nbr_mem_reads = 1;
        _workgroupSize = 32;
        break;
      case FOR:

        if (memType != MEMORY_TYPE.Global) {
        kernelName = "copyWithFor" + memType;
          nbr_mem_reads = NBR_MEM_READS_BW;
        } else {
          nbr_mem_reads = 256;
          kernelName = "copyWith" + nbr_mem_reads + "IterationsUnrolled" + elType;
        }
        _workgroupSize = 512;
        if (memType == MEMORY_TYPE.Local) {
          minimalLocalMem = (int)(_workgroupSize*4);    // only supported for floats
        }
        break;
      case OVERLAP:
        kernelName = "copyWithForGlobalOverlap";
        nbr_mem_reads = NBR_MEM_READS_OVERLAP;
        _workgroupSize = 512;
        break;
      }
      // Work groups are capped at the device maximum; work items are two groups per compute unit,
      // times 4 in ACCURATE mode, e.g. 512 * 16 units * 2 * 4 = 65536.
      _workgroupSize = Math.min(_workgroupSize, device.MAX_WORK_GROUP_SIZE);
      long _nbrWorkItems = (int)(_workgroupSize*device.NBR_COMPUTE_UNITS*2*((mode == MODE.ACCURATE)? 4: 1));
      nbrWorkItems = new long[]{_nbrWorkItems};
      workgroupSize = new long[]{_workgroupSize};
      // the same global memory cells are read multiple times per execution
      arraySize = (int)((memType == MEMORY_TYPE.Global) ? _nbrWorkItems*nbr_mem_reads :
                        ((memType == MEMORY_TYPE.Local) ? 256 : _nbrWorkItems));
    }

    /**
     * No array contents are prepared for these kernels.
     */
    @Override void initArray(KernelLauncher cb) {
    }

    @Override int kernelparameter() {
      return 0;
    }

    /**
     * Counts one compute instruction per memory read.
     */
    @Override double nbrCompInstr() {
      return nbr_mem_reads;
    }

    @Override int nbrMemInstr() {
      return nbr_mem_reads;
    }

    @Override long runtimeCorrectionFactor() {
      return 0;
    }

  }

  /**
   * Kernel setup for the pointer-chasing walk used by every size and concurrency sweep. The
   * constructor validates limits, clamps warps and work groups to the device, derives the
   * work-item count and chooses the kernel by memory type; setArraySize keeps kernel name and
   * local-memory needs in step as the iterator grows the array.
   */
  public class KernelConfArrayWalk extends KernelConf {
    /**
     * Device given to the constructor; initArray and setArraySize read warp size and local memory
     * from it.
     */
    OpenCLDevice device;
    int nbrWarpsInWG, nbrIndepInstr;
    boolean random;
    /**
     * Global walks over more elements than this switch to a kernel with a fixed iteration count
     * instead of full passes.
     */
    static final int GOTO_FIXED_ITERATIONS = 8192;

    KernelConfArrayWalk(OpenCLDevice currentDevice, int nbrWarpsInWG, int nbrConcWorkgroups, int nbrIndepInstr, int arraySize,
                        boolean random) {
      // More than one independent instruction is allowed only for global and local memory.
      if ((nbrIndepInstr > 1) && (memType != MEMORY_TYPE.Global) && (memType != MEMORY_TYPE.Local)) {
        throw new IllegalArgumentException("More than 1 indep instr (" + nbrIndepInstr + ") for non-global memory not supported yet");
      }
      openCLFile = s_openCLFile;
      device = currentDevice;
      // The pass and iteration counts read from the kernel file must be multiples of 8 or 16, or
      // construction fails.
      if (NBR_PASSES % 8 != 0) {
        throw new IllegalArgumentException("We expect NBR_PASSES to be a multiple of 8 (" + NBR_PASSES + ")");
      }
      if (NBR_ITERATIONS_WALK % 8 != 0) {
        throw new IllegalArgumentException("We expect NBR_ITERATIONS_WALK to be a multiple of 8 (" + NBR_ITERATIONS_WALK + ")");
      }
      if (NBR_PASSES_LOCAL % 16 != 0) {
        throw new IllegalArgumentException("We expect NBR_PASSES_LOCAL to be a multiple of 16 (" + NBR_PASSES_LOCAL + ")");
      }
      if ((memType == MEMORY_TYPE.Constant) && (arraySize > CONSTANT_ARRAY_SIZE)) {
        throw new IllegalArgumentException("For constant memory, array size (" + arraySize + ") has to be lower than " + CONSTANT_ARRAY_SIZE);
      }
      // Too many warps for one work group are reduced to what fits, e.g. warp size 32 with a 1024
      // maximum allows at most 32 warps.
      if ((currentDevice.WARP_SIZE*nbrWarpsInWG > currentDevice.MAX_WORK_GROUP_SIZE)) {
        nbrWarpsInWG = (int)(currentDevice.MAX_WORK_GROUP_SIZE/currentDevice.WARP_SIZE);
      }
      // A device maximum of 0 leaves the requested concurrency unchanged.
      if ((currentDevice.MAX_NBR_CONCURRENT_WORKGROUPS > 0) && (nbrConcWorkgroups > currentDevice.MAX_NBR_CONCURRENT_WORKGROUPS)) {
        nbrConcWorkgroups = currentDevice.MAX_NBR_CONCURRENT_WORKGROUPS;
      }
      this.nbrConcWorkgroups = nbrConcWorkgroups;
      this.nbrWarpsInWG = nbrWarpsInWG;
      this.arraySize = arraySize;
      this.random = random;
      this.nbrIndepInstr = nbrIndepInstr;
      // Fewer than one warp means one work item per group. Work items = group size * compute units
      // * concurrent groups, times 4 in ACCURATE mode, e.g. 512 * 20 * 8 = 81920 otherwise.
      long _workgroupSize = ((nbrWarpsInWG<1)? 1 : currentDevice.WARP_SIZE*nbrWarpsInWG );
      long _nbrWorkItems = _workgroupSize*currentDevice.NBR_COMPUTE_UNITS*nbrConcWorkgroups*((mode == MODE.ACCURATE)? 4: 1);
      workgroupSize = new long[]{_workgroupSize};
      nbrWorkItems = new long[]{_nbrWorkItems};

      // Global uses "arraywalk" up to 8192 elements, "arraywalkFixedIterations" beyond, or
      // "arraywalk<n>Indep" with more independent instructions; local memory must fit 4 bytes per
      // element, and private kernels carry the array size in their name.
      switch (memType) {
      case Global:
        kernelName =(nbrIndepInstr == 1 ) ? ((arraySize > GOTO_FIXED_ITERATIONS) ? "arraywalkFixedIterations" : "arraywalk"): "arraywalk" + nbrIndepInstr + "Indep";
        break;
      case Local:
        kernelName = (nbrIndepInstr == 1) ? "arraywalk_local" : "arraywalk_local" + nbrIndepInstr + "Indep";
        minimalLocalMem = arraySize*4; // floats;
        if (minimalLocalMem > currentDevice.MAXLOCALMEM) {
          throw new IllegalArgumentException("KernelConfArrayWalk not possible for local memory: array size (" + arraySize + ") does not fit");
        }
        break;
      case Constant:
        kernelName = "randomwalk_constant";
        break;
      case Private:
        kernelName = "randomwalk_private" + arraySize;
        break;
      default:
        throw new IllegalArgumentException("Unsupported memory type in KernelConfArrayWalk: " + memType);
      }
    }

    /**
     * Redoes the size-dependent choices from the constructor; for global walks with several
     * independent instructions the kernel name stays unchanged.
     */
    @Override
    public void setArraySize(int arraySize) {
      if (memType == MEMORY_TYPE.Private) {
        kernelName = "randomwalk_private" + arraySize;
      }
      if ((memType == MEMORY_TYPE.Global) && (nbrIndepInstr == 1 )) {
        kernelName = (arraySize > GOTO_FIXED_ITERATIONS) ? "arraywalkFixedIterations" : "arraywalk";
      }
      if (memType == MEMORY_TYPE.Local) {
        minimalLocalMem = arraySize*4; // floats;
        if (minimalLocalMem > device.MAXLOCALMEM) {
          throw new IllegalArgumentException("KernelConfArrayWalk not possible for local memory: array size (" + arraySize + ") does not fit");
        }
      }
      this.arraySize = arraySize;
    }

    /**
     * A random walk is shuffled per element when warps per group is below 1, else per warp block;
     * a strided walk uses the total work-item count as stride.
     */
    @Override
    void initArray(KernelLauncher cb) {
      int[] srcArray;
      if (random) {
        srcArray = (nbrWarpsInWG<1)? setRandomWalkArray(arraySize): setRandomWalkWarpArray(arraySize, device.WARP_SIZE);
      } else {
        srcArray = setStridedWalkArray(arraySize, (int)nbrWorkItems[0]);
      }
      cb.setArray(srcArray);
    }

    /**
     *
     * @param arraySize the size of the array
     * @return an array containing all successive indexes, in a random sequence
     */
    public int[] setRandomWalkArray(int arraySize) {
      // Same single-cycle Sattolo shuffle as setRandomWalkWarpArray, but over individual indexes,
      // so following the entries from any start visits every index once; a size of 1 gives [0].
      int[ ] srcArrayA = new int[arraySize];
      for (int i=0; i<arraySize ; i++) {
        srcArrayA[i]=i;
      }
      Random r = new Random();
          for (int index=0; index<arraySize-1; index ++) {
            int swap_pos = index + 1 + r.nextInt( arraySize - index - 1);
            int swap_val = srcArrayA[index];
            srcArrayA[index] = srcArrayA[swap_pos];
            srcArrayA[swap_pos] = swap_val;
          }
      return srcArrayA;
    }


    /**
     * The array length is passed as the kernel's parameter.
     */
    @Override int kernelparameter() {
      return arraySize;
    }

    @Override double nbrCompInstr() {
      return nbrMemInstr();
    }

    /**
     * The fixed-iteration kernel performs NBR_ITERATIONS_WALK steps per independent chain; other
     * kernels walk the whole array each pass, e.g. 4096 elements * 8 passes * 1 = 32768 reads when
     * NBR_PASSES is 8.
     */
    @Override int nbrMemInstr() {
      if (kernelName.equals("arraywalkFixedIterations")) {
        return (NBR_ITERATIONS_WALK*nbrIndepInstr);
      } else {
        return arraySize*nbrPasses()*nbrIndepInstr;
      }
    }

    /**
     * Every non-global memory type uses the local pass count.
     */
    private int nbrPasses() {
      return (memType == MEMORY_TYPE.Global) ? NBR_PASSES : NBR_PASSES_LOCAL;
    }
  }




  /**
   * Produces the size sweep: array sizes in elements double from MIN_ARRAY_SIZE up to
   * MAX_ARRAY_SIZE, while the reported free parameter is in bytes.
   */
  public class KernelConfIteratorArraySize implements KernelConfIterator {
    /**
     * arraySize is the next size to apply; lastArraySize is the one just applied, which freeParam
     * reports.
     */
    int arraySize, lastArraySize;
    int MIN_ARRAY_SIZE, MAX_ARRAY_SIZE;

    public KernelConfIteratorArraySize(OpenCLDevice currentDevice) {
      this(currentDevice, 0, 0);
    }

    public KernelConfIteratorArraySize(OpenCLDevice currentDevice, int range_array_size_min, int range_array_size_max) {
      // Upper bounds per memory type: global 8*1048576 elements, doubled for one listed vendor;
      // local (MAXLOCALMEM - 128)/8, quartered for another vendor, e.g. 49152 gives 6128 and then
      // 1532; constant uses CONSTANT_ARRAY_SIZE; private uses 128 or 2048 by vendor.
      switch (memType) {
      case Global:MAX_ARRAY_SIZE = 8*1048576 * ((currentDevice.vendor == OpenCLDevice.VENDOR.AMD) ? 2 : 1); break;
      case Local:MAX_ARRAY_SIZE = (int)((currentDevice.MAXLOCALMEM - 128l)/8l) ;
              if (currentDevice.vendor == OpenCLDevice.VENDOR.NVIDIA) {
                MAX_ARRAY_SIZE /= 4;
              }
              break;
      case Constant:MAX_ARRAY_SIZE = CONSTANT_ARRAY_SIZE; break;
      case Private: MAX_ARRAY_SIZE = (currentDevice.vendor == OpenCLDevice.VENDOR.NVIDIA) ? 128 : 2048;
              break;
      default: throw new IllegalArgumentException("Uspported memory type in randomwalk: "
          + memType);
      }
      if (range_array_size_max > 0) {
        MAX_ARRAY_SIZE = Math.min(MAX_ARRAY_SIZE, range_array_size_max);
      }
      // TEST starts at 2048, or at the maximum for private memory; other modes start at the warp
      // size. The start never drops below the warp size or 16 and is raised to a positive range
      // minimum.
      MIN_ARRAY_SIZE = (mode == MODE.TEST) ? ((memType == MEMORY_TYPE.Private) ? MAX_ARRAY_SIZE : 2048 ) : currentDevice.WARP_SIZE;
      MIN_ARRAY_SIZE = Math.max(MIN_ARRAY_SIZE, Math.max(currentDevice.WARP_SIZE, 16));
      if (range_array_size_min > 0) {
        MIN_ARRAY_SIZE = Math.max(MIN_ARRAY_SIZE, range_array_size_min);
      }
      // A minimum above the maximum is lowered to it, leaving a single-size sweep.
      if (MIN_ARRAY_SIZE > MAX_ARRAY_SIZE) { // can happen for Private, or custom range
        MIN_ARRAY_SIZE = MAX_ARRAY_SIZE;
      }
      // The constructor leaves the iterator ready for its first gotoNext.
      this.reset();
    }

    @Override public void reset() {
      arraySize = MIN_ARRAY_SIZE;
    }

    @Override public String freeParamName() {
      return "arraySize" + " (B)";
    }

    /**
     * Converts the last applied element count to bytes, e.g. 2048 Float elements report 8192.
     */
    @Override
    public double freeParam() {
      return lastArraySize*elementSize(elType); // convert to bytes
    }

    /**
     * Applies the current size to the configuration and doubles it for the next call; returns
     * false once the size exceeds the maximum, until reset is called.
     */
    @Override public boolean gotoNext(KernelConf conf) {
      if (arraySize > MAX_ARRAY_SIZE) {
        return false;
      }
      conf.setArraySize(arraySize);
      lastArraySize = arraySize;
      arraySize *= 2;
      return true;
    }

    @Override
    public boolean logarithmicScale() {
      return true;
    }

    /**
     * The increment is a multiplication by 2
     */
    @Override
    public int nbrIterations() {
      // For power-of-two ratios this matches the gotoNext steps, e.g. 32 to 8388608 is a ratio of
      // 2^18 and gives 19 sizes.
      return (MAX_ARRAY_SIZE==MIN_ARRAY_SIZE)? 1 : (int) StatUtils.log2(MAX_ARRAY_SIZE/MIN_ARRAY_SIZE) + 1 ;
    }
  }
}
