/*
 * Defines a computational microbenchmark identified by an instruction type and a count of
 * independent instructions. Both are encoded in names such as "COMP/SP/4" or
 * "COMP/SPECIAL/GLOBALID", which the string constructors parse back through iType and
 * nbrIndepInstr. run builds an inner ForLoopOfComputationsKernelConf, which picks the OpenCL file,
 * kernel name and work sizes, and passes it with a KernelConcurrencyIterator to uBRunner. The
 * returned CPI and performance curves are reduced to a Lambdas summary. resultList writes lambdas
 * and curves to JSON and setResults restores them, so the display and query methods work after
 * either path.
 */
package be.caldelin;

import be.ac.garvevex.ir.data.StatUtilsExt;
import be.ac.garvevex.ir.data.XYData;
import be.ac.garvevex.ir.data.XYRawData;
import be.ac.garvevex.ir.util.GUI;

import com.eclipsesource.json.JsonObject;

import java.util.ArrayList;

/**
 * (Micro)Benchmark for computational instruction throughput and latency-hiding.
 */
public class uBComp extends uB {

	private static final long serialVersionUID = 1L;

	/**
	 * Declaration order matters: every constant from KERNEL onward counts as special in the
	 * three-argument constructor, and each ordinal indexes INSTRUCTION_DATA_TYPE.
	 */
	public enum INSTRUCTION_TYPE {
		SP, MADD, DIV, INT, IMADD, SF, SFSOFT, ATAN, 
		DP,  
		CMP, AND, MOV, 
		KERNEL, GLOBALID, LOCALID, GLOBALLOCAL_ID;
	}
	
	/**
	 * Indexed by INSTRUCTION_TYPE ordinal, so entries must follow the enum's declaration order;
	 * for example DP has ordinal 8 and maps to Double.
	 */
	static uBMem.DATA_TYPE[] INSTRUCTION_DATA_TYPE = new uBMem.DATA_TYPE[] { 
		uBMem.DATA_TYPE.Float, uBMem.DATA_TYPE.Float, uBMem.DATA_TYPE.Float,
		uBMem.DATA_TYPE.Int, uBMem.DATA_TYPE.Int, 
		uBMem.DATA_TYPE.Float, uBMem.DATA_TYPE.Float, uBMem.DATA_TYPE.Float,
		uBMem.DATA_TYPE.Double,  
		uBMem.DATA_TYPE.Int, uBMem.DATA_TYPE.Int, uBMem.DATA_TYPE.Int,
		uBMem.DATA_TYPE.Int, uBMem.DATA_TYPE.Float, uBMem.DATA_TYPE.Float, uBMem.DATA_TYPE.Float,
		uBMem.DATA_TYPE.Float
	};
	
	/**
	 *  Type of instruction executed in microbenchmark
	 */
	INSTRUCTION_TYPE instructionType;
	
	/**
	 * Number of independent instructions between remote memory accesses and synchronization barriers;
	 * ideally, should match dependency latency from one instruction to the next in the kernel
	 */
	int nbrIndepInstr;
	
	/**
	 * Filled by run from the uBRunner or by setResults from JSON; they stay null before either,
	 * and resultList and showData skip a null curve.
	 */
	XYRawData cpiCurve;
	XYRawData perfCurve;

	/**
	 * Maximal latency-hiding microbenchmark for single precision instructions.
	 */
	public uBComp(){
		this( INSTRUCTION_TYPE.SP );
	}

	/**
	 * Maximal latency-hiding microbenchmark for given instruction type.
	 * @param instructionType the instruction type
	 */
	public uBComp(INSTRUCTION_TYPE instructionType ){
		this( instructionType, 1 );
	}
	
	/**
	 * Maximal latency-hiding microbenchmark for given instruction type and number of independent instructions each thread should execute before hitting a barrier. 
	 * @param instructionType the instruction type 
	 * @param nbrIndepInstr number of independent instructions (per thread) between two barriers
	 */
	public uBComp(INSTRUCTION_TYPE instructionType, int nbrIndepInstr ){
		// For example KERNEL or LOCALID yields the name "COMP/SPECIAL/<type>" and drops the count
		// from the name, while SP with 4 yields "COMP/SP/4".
		this( instructionType.ordinal() >= INSTRUCTION_TYPE.KERNEL.ordinal(),		
			  instructionType, nbrIndepInstr, 
			  "", 0, "", null, 1, 1000
			);
		this.instructionType=instructionType;
		this.nbrIndepInstr=nbrIndepInstr;
	}
	
	/**
	 * For example "COMP/MADD/4" gives MADD with 4 independent instructions, and
	 * "COMP/SPECIAL/LOCALID" gives LOCALID with 1; description and kernel code are empty.
	 */
	public uBComp( String name ){
		this( name.startsWith("COMP/SPECIAL"),
			  iType( name), nbrIndepInstr(name),
			  "", 0, "", null, 1, 1000);
	}

	/**
	 * Construct microbenchmark for computational microbenchmark based on name correctly
	 * resulting from a previous uBComp.toString().
	 * @param name benchmark name
	 */
	protected uBComp( String name, String description, int expertLevel, String kernelCode,
			    ResultType[] results, int depth, int maxExpertLevel ) {
		this( name.startsWith("COMP/SPECIAL"),
			  iType( name), nbrIndepInstr(name),
			  description, expertLevel, kernelCode, results, depth, maxExpertLevel
			);			
	}
	
	/**
	 * Builds the name in exactly the format that iType and nbrIndepInstr parse, and takes the data
	 * type from INSTRUCTION_DATA_TYPE by ordinal.
	 */
	protected uBComp( boolean isSpecial, INSTRUCTION_TYPE instructionType, int nbrIndepInstr, String description, int expertLevel, String kernelCode,
			    ResultType[] results, int depth, int maxExpertLevel ) {
		super( isSpecial? ("COMP/SPECIAL/"+instructionType.toString()) : ( "COMP/"+instructionType.toString()+"/"+nbrIndepInstr ), 
		  description, expertLevel, kernelCode, 
		  results, INSTRUCTION_DATA_TYPE[instructionType.ordinal()],
		  depth, maxExpertLevel
		);
		this.instructionType=instructionType;
		this.nbrIndepInstr=nbrIndepInstr;
	}
	
	/**
	 * Token 0 is ignored; after "SPECIAL" the type sits in token 2, otherwise in token 1, and an
	 * unknown type becomes an IllegalArgumentException.
	 */
	static INSTRUCTION_TYPE iType(String name){
		String[] tokens = name.split("/");
		int idx_instr = tokens[1].equals("SPECIAL") ? 2:1;
		INSTRUCTION_TYPE itype = null;
		try {
		itype = INSTRUCTION_TYPE.valueOf(tokens[idx_instr]);
		} catch ( Exception e ){
			throw new IllegalArgumentException("Incorrect instruction type "+tokens[1]+" in benchmark description: "+name);
		}
		return itype;
	}
	
	/**
	 * Special names always count 1; otherwise token 2 must parse as an integer, so "COMP/SP/x"
	 * throws IllegalArgumentException.
	 */
	static int nbrIndepInstr(String name){
		String[] tokens = name.split("/");
		if ( tokens[1].equals("SPECIAL"))
			return 1;
		int nbrIndepInstr=1;
		try {
			nbrIndepInstr = Integer.parseInt(tokens[2]);
		} catch ( Exception e ){
			throw new IllegalArgumentException("Incorrect number for independent instructions "+tokens[2]+" in benchmark description: "+name);
		}
		return nbrIndepInstr;
	}

	INSTRUCTION_TYPE itype(){
		return this.instructionType;
	}

	@Override
	public String toLabel() {
		// For example SP with 1 gives "SP", and MADD with 4 gives "MADD/4 indep".
		return instructionType.toString()+( nbrIndepInstr > 1 ? "/"+nbrIndepInstr+" indep":"");
	}

	@Override
	public boolean equals(Object obj){
		// Two benchmarks are equal when type and count match, regardless of device, mode or
		// results.
		if ( obj instanceof uBComp ){
			uBComp ub = (uBComp)obj;
			if ( ub.instructionType == this.instructionType && ub.nbrIndepInstr==this.nbrIndepInstr )
				return true;
		}
		return false;
	}

	@Override
	public void run() {
		if ( this.device != null ){

			// The configuration is an inner instance and reads this benchmark's device and mode
			// while it is constructed.
			KernelConf kernelConf = new ForLoopOfComputationsKernelConf( instructionType, nbrIndepInstr );
			KernelConfIterator kernelConfIterator = new KernelConcurrencyIterator( device, mode );
			final uBRunner ubrunner = new uBRunner( 
				kernelConfIterator, 
				kernelConf, 
				this.device, 
				this.mode, 
				this.phaseListener
			);

			// Collect relevant results
			cpiCurve = ubrunner.cpiCurve;
			setNames( cpiCurve, ResultType.CPIifoConc );

			perfCurve = ubrunner.perfCurve;
			setNames( perfCurve, ResultType.PerfifoConc );

			// The convergence point of the CPI curve is rounded up to a whole concurrency; its
			// four values are passed to Lambdas in the same order that setResults reads back.
			double convergenceValue = StatUtilsExt.convergenceValue( cpiCurve, true, 0 );
			this.lambdas = new Lambdas( 
				StatUtilsExt.yMinWithoutOutliers( ubrunner.cpiCurve ), 
				StatUtilsExt.yMaxWithoutOutliers( ubrunner.cpiCurve ),
				StatUtilsExt.yMaxWithoutOutliers( ubrunner.perfCurve ),
				(int)Math.ceil( convergenceValue )
			);
			
		} else {
			throw new IllegalArgumentException("Device not yet specified in uBComp while trying to run microbenchmark.");
		}
	}


	@Override
	public JsonObject resultList() {
		JsonObject obj = new JsonObject();
		if ( this.lambdas != null ){
			// Summary values are written only when lambdas exist, and each curve only when it is
			// non-null, so a benchmark that has not run gives an empty object.
			obj.add( ResultType.Performance.toString(), this.lambdas.peakPerformance);
			obj.add( ResultType.SmallLambda.toString(), this.lambdas.smallLambda );
			obj.add( ResultType.BigLambda.toString(), this.lambdas.bigLambda );
			obj.add( ResultType.RidgePoint.toString(), this.lambdas.ridgepoint );
		}
		if ( perfCurve != null )
			obj.add( ResultType.PerfifoConc.toString(), 
				toJson("Performance versus concurrency", false, false, perfCurve));
		if ( cpiCurve != null )
			obj.add( ResultType.CPIifoConc.toString(), 
				toJson("CPI versus concurrency", false, false, cpiCurve));
		return obj;
	}

	@Override
	public void setResults(uBRunner.MODE mode, JsonObject resultList) {
		this.mode=mode;
		// Any missing key reads as 0, so a partial result list still yields a Lambdas object and
		// makes hasResults true.
		this.lambdas = new Lambdas( 
			resultList.getDouble( ResultType.SmallLambda.toString(), 0 ),
			resultList.getDouble( ResultType.BigLambda.toString(), 0 ),
			resultList.getDouble( ResultType.Performance.toString(), 0),
			resultList.getInt( ResultType.RidgePoint.toString(), 0 )
		);
		cpiCurve = fromJson( resultList, ResultType.CPIifoConc, 0);
		perfCurve = fromJson( resultList, ResultType.PerfifoConc, 0);
	}

	@Override
	public int nbrPhasesPerExperiment(OpenCLDevice device, uBRunner.MODE mode) {
		// Uses the same iterator that run uses, so the phase count matches the iterations actually
		// executed.
		KernelConcurrencyIterator kci = new KernelConcurrencyIterator( device, mode );
		return kci.nbrIterations();
	}

	@Override
	public boolean hasResults() {
		// Curves are not required; a result list without curves still counts as having results.
		return this.mode != null && this.lambdas!=null;
	}

	@Override
	public void showData(int expertLevel) {
		// These are shared static GUI settings; the shared frame is cleared and one-frame mode is
		// set before any chart is shown.
		GUI.centralFrame=null;
		GUI.showInOneFrame=true;
		// Each chart is shown only when the caller's expert level reaches that result type's
		// threshold and the curve exists.
		if ( expertLevel >= ResultType.PerfifoConc.expertLevel && this.perfCurve != null ){
			uBRunner.showDataInChart("Computational performance", new XYData[]{ this.perfCurve } ).show(this.description)
			.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		}
		if ( expertLevel >= ResultType.CPIifoConc.expertLevel && this.cpiCurve != null ){
			uBRunner.showDataInChart("Cycles per Instruction per Warp per Core", new XYData[]{ this.cpiCurve } ).show()
			.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		}
	}

	// =============================================================================================
	//   M A I N
	// =============================================================================================


	/**
	 * Main test method of uBComp.
	 */
	public static void main(String[] args) throws uBException {

		// Only a warning: the standard and special-function kernel files each define N, and
		// nbrCompInstr uses the one from the default file for both.
		if ( N != N_SFU ){
			System.err.println("Error: we expect N to be the same in all computation-openCL files.");
		}

		OpenCLDevice device = new OpenCLDevice( 0, 1 );
		uBRunner.MODE mode = uBRunner.MODE.TEST;
		uBRunner.PRINT_DETAILS=true;
		uBRunner.PRINT_RESULTS=true;
		uBRunner.SHOW_CHART=false;
		System.out.println( " = = = = = = = =   Mode "+mode+"  ("+uBRunner.NBR_EXPS(mode)+" experiments) = = = = = = = = = = = " );
		defaultCompOpenCLFile="microbenchmarks_comp_kernels.ocl";
		uBComp ubcomp = new uBComp( uBComp.INSTRUCTION_TYPE.SP );
		ubcomp.run(mode, device, new PhaseListener(){
			@Override
			public void startOfPhase(KernelLauncher.PHASE phase) {
				System.out.println("Phase starts: "+phase );
			}

			@Override
			public void endOfPhase(KernelLauncher.PHASE phase) {
				System.out.println("Phase ends: "+phase );
			}

			@Override
			public void subresult(uB microbenchmark, String string) {
			}
			
		});
		ubcomp.resultList();
		ubcomp.showData(10);
		ArrayList<uBComp> mbs = new ArrayList<uBComp>();
		mbs.add( new uBComp( INSTRUCTION_TYPE.GLOBALID, 1));
	}
	
	/**
	 * Must stay declared before N, because static fields initialize in textual order; reassigning
	 * it later, as main does, does not change N.
	 */
	static String defaultCompOpenCLFile = "microbenchmarks_comp_kernels.ocl";
	static final int N = readIntDefinedConstant(defaultCompOpenCLFile,"N",256);
	static final int N_SFU = readIntDefinedConstant("microbenchmarks_comp_kernels_sfu.ocl","N",256);
	
	/**
	 * Supplies uBRunner with the OpenCL file, kernel name, sizes and per-work-item instruction
	 * counts for one instruction type.
	 */
	public class ForLoopOfComputationsKernelConf extends KernelConf {

		INSTRUCTION_TYPE instruction_type;
		int nbrIndepInstr;
		
		public ForLoopOfComputationsKernelConf( INSTRUCTION_TYPE instruction_type, int nbrIndepInstr ){
			this.instruction_type = instruction_type;
			this.nbrIndepInstr = nbrIndepInstr;

			openCLFile =  uBComp.defaultCompOpenCLFile;

			// Checked in every configuration, including those that use other kernel files.
			if ( N%16 != 0)
				throw new IllegalArgumentException("We expect N to be a multiple of 16 ("+N+")"); 

			if ( instruction_type == INSTRUCTION_TYPE.DP ){
				openCLFile = "microbenchmarks_comp_kernels_double.ocl";
			} else if (instruction_type == INSTRUCTION_TYPE.SFSOFT
					|| instruction_type == INSTRUCTION_TYPE.SF
					|| instruction_type == INSTRUCTION_TYPE.ATAN){
				openCLFile = "microbenchmarks_comp_kernels_sfu.ocl";
			}
				
			// For example 4 independent MADD instructions select the kernel "independent4madd".
			kernelName = ("independent"+nbrIndepInstr+instruction_type.toString().toLowerCase());   
			dataType = uBComp.dataType( instruction_type ); 

			// For example 1024 × 16 compute units × 256 (the factor outside FAST mode) gives
			// 4,194,304 work items.
			int nbr_work_items = (int)(uBComp.this.device.MAX_WORK_GROUP_SIZE*uBComp.this.device.NBR_COMPUTE_UNITS
					*( uBComp.this.mode==uBRunner.MODE.FAST? 48 : 256)) ; // SHOULD BE SUFFICIENTLY LARGE (PREFERABLY beyond convergence)
			nbrWorkItems = new long[]{ nbr_work_items };			
			workgroupSize = new long[]{ 256 };
			nbrConcWorkgroups = 2;
				
			// One array element per independent instruction per work item: 4 instructions on
			// 4,194,304 work items need 16,777,216 elements.
			arraySize = nbr_work_items * nbrIndepInstr;  
		}

		@Override
		void initArray( KernelLauncher vckernel) {
			// no initialization needed before the kernel
		}

		@Override
		double nbrCompInstr() {
			// The ID-reading types count one instruction. MADD and IMADD count two operations
			// each, so with N = 256 and 4 independent instructions the result is 2048, against
			// 1024 for the other types.
			if ( instruction_type == INSTRUCTION_TYPE.GLOBALID || instruction_type == INSTRUCTION_TYPE.LOCALID || instruction_type == INSTRUCTION_TYPE.GLOBALLOCAL_ID)
				return 1;
			if ( instruction_type != INSTRUCTION_TYPE.MADD && instruction_type != INSTRUCTION_TYPE.IMADD )
				return N*nbrIndepInstr; 
			else 
				return 2*N*nbrIndepInstr;
		}

		@Override
		int nbrMemInstr() {
			// The ID-reading types count one memory instruction; all others count one per
			// independent instruction.
			return (instruction_type == INSTRUCTION_TYPE.GLOBALID || instruction_type == INSTRUCTION_TYPE.LOCALID || instruction_type == INSTRUCTION_TYPE.GLOBALLOCAL_ID)
					? 1 : nbrIndepInstr;
		}

		@Override
		int kernelparameter() {
			return -1;
		}

	}
}
