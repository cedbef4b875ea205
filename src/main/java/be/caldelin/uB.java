package be.caldelin;

import be.ac.garvevex.ir.data.XYRawData;
import be.caldelin.uBRunner.MODE;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import edu.cmu.tetrad.data.ColumnExt;
import edu.cmu.tetrad.data.DoubleColumn;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public abstract class uB extends uBType implements Serializable{
		
        private static final long serialVersionUID = 1L;


        public String kernelCode;

		public ResultType [] labels;
		public boolean resultsInDatabase = false;
		public boolean doMeasure = true;
		public be.caldelin.uBMem.DATA_TYPE dataType;
		
		/*
		 * For OpenCL optimization of launch configuration
		 */
		
		public Lambdas lambdas = null;
		
		/*
		 * Run mode of the microbenchmark.
		 */
		
		public uBRunner.MODE mode = null;
		
		/*
		 * Receives progress notifications while the microbenchmark runs.
		 */
		PhaseListener phaseListener = null;	
		
		/*
		 * Device for which we want to measure uB performance.
		 */
		OpenCLDevice device = null;
		
		/*
		 * Error log
		 */
		
		public String errorLog = "";

		/**
		 * Compute bandwidth, gflops, etc ?
		 */
		public abstract String toLabel();
		
		/**
		 * INT maps to Int and DP to Double; every other instruction type, including null, maps to
		 * Float.
		 */
		public static be.caldelin.uBMem.DATA_TYPE dataType( be.caldelin.uBComp.INSTRUCTION_TYPE t) {
			return 
				t==uBComp.INSTRUCTION_TYPE.INT ? uBMem.DATA_TYPE.Int :
					(t == uBComp.INSTRUCTION_TYPE.DP) ? uBMem.DATA_TYPE.Double : uBMem.DATA_TYPE.Float;
		}
		
		
		protected uB( 
			String name, 
			String description, 
			int expertLevel, 
			String kernelCode, 
			ResultType [] resultLabels,
			be.caldelin.uBMem.DATA_TYPE dataType,
			int depth,
			int maxExpertLevel){
				
			super(
	          name,
	          description,
	          null,
	          expertLevel,
	          null,
	          null,
	          depth,
	          maxExpertLevel
	        );

			
			this.kernelCode = kernelCode;
			this.labels = resultLabels;
			this.dataType = dataType;
		}		
		abstract protected void run();

		public abstract JsonObject resultList();

		public abstract void setResults(MODE mode, JsonObject of);

		public abstract int nbrPhasesPerExperiment(OpenCLDevice device, MODE mode); 
		
		public abstract  void showData(int iSteps);

		public abstract boolean hasResults();
		
		/**
		 * String idenfifying the confidence measures that are converted to JSON
		 */
		public List<String> confidenceList() {
			// The default returns null, not an empty list, so callers must check for null.
			return null;
		}	
		
		public String results2NiceString( int expertLevel ){

			JsonObject objResult = resultList();
			
			if( objResult == null )
				return "";
			
		
			// Lists labels in array order, joined by ", ", keeping only labels whose expertLevel
			// is at most the given level and which have a value in resultList.
			StringBuffer str = new StringBuffer();
		
			boolean first = true;
			for ( int i = 0; i < labels.length; ++i ){
				JsonValue value = objResult.get(labels[i].toString());
				
				// A label with a value but of type ARRAY is skipped before the separator is
				// written, so it adds no stray ", ".
				if( labels[i].expertLevel <= expertLevel ){
					if( value != null){	
						
						// for arrays, don't use this method!
						if( labels[i].valueType == ResultType.TYPE.ARRAY )
							continue;
						
						if( first )
							first = false;
						else
							str.append(", ");
														
						str.append(labels[i].label);						
						str.append(" = ");
						
						switch( labels[i].valueType ){
							case DOUBLE:
							case FLOAT:								
								str.append(value);
								break;
							
							case INTEGER:
								str.append(value);
								break;
							
							case XYRAWDATA:
								// curves are not shown in this textual summary
								break;

						case ARRAY:
							break;

						default:
							throw new IllegalArgumentException("Datatype " + labels[i].valueType + " not yet suported in uB.resultNiceString");
								
						}

						// The unit is appended for every shown label, including XYRAWDATA ones
						// that print no value, so such labels show as "label = unit".
						if (!labels[i].unit.isEmpty()) {
							str.append(" ");
							str.append(labels[i].unit);
						}
					}
				}
			}
			
			return str.toString();
		}
		
	
		public String resultList2String(){
			return resultList().toString();
		}
		
		/**
		 * Throws a parse exception for malformed text and an UnsupportedOperationException when
		 * the top-level value is not an object.
		 */
		public JsonObject string2ResultList( String str ){
			return (JsonObject)Json.parse(str).asObject();
		}

		/**
		 * The input interleaves x and y values: {1,10, 2,20, 3,30} gives x = {1,2,3} and y =
		 * {10,20,30}. An empty array gives two empty columns.
		 */
		public XYRawData singleArrayToData( double [] data, String xName, String yName ){
			if( data.length %2 == 1 )
				throw new IllegalArgumentException("Array should have an even number of elements (now #="+data.length+")");
			
			double [] xData = new double[data.length/2];
			double [] yData = new double[data.length/2];
			
			for( int i = 0; i < data.length; i+=2 ){
				xData[i/2] = data[i];
				yData[i/2] = data[i+1];
			}
      return new XYRawData(xName, xData, yName, yData);
		}
		
						
		/**
		 * Run the microbenchmark full run on the given device.
		 * 
		 * Sets:
		 * - device
		 * - mode
		 * 
		 * @param mode
		 * @param device
		 */
		public void run(MODE mode, OpenCLDevice device) {
					
			run(mode, device, null);
		}
		
		/**
		 * Run the microbenchmark full run on the given device.
		 * 
		 * Sets:
		 * - device
		 * - mode
		 * - phase listener
		 * 
		 * @param mode
		 * @param device
		 * @param phaseListener
		 */
		public void run(MODE mode, OpenCLDevice device, PhaseListener phaseListener) {
					
			// The fields are set before run() is called, so subclass implementations can read
			// mode, device and phaseListener.
			this.phaseListener = phaseListener;
			this.mode = mode;
			this.device = device;
			run();
		}
		
		/**
		 * Sets the device on which the microBenchmark will run.
		 * @param device
		 */
		public void setDevice( OpenCLDevice device ){
			this.device = device;
		}
		
		/**
		 * Sets the mode & device on which the microBenchmark will run.
		 * 
		 * @param mode
		 * @param device
		 */
		public void setDeviceAndMode( MODE mode, OpenCLDevice device ){
			this.mode = mode;
			this.device = device;
		}
		
		/**
		 * The string is turned into a type tree with depth limit 10 and must yield exactly one
		 * benchmark.
		 */
		public static uB parseBenchmark( String str ){
			uBType root = createSubTree( str, 10);
		
			ArrayList<uB> mbs = root.toListOfMicrobenchmarks();
			
			// we're parsing a single uB string and expecting a single result here
			if( mbs.size() != 1 )
				throw new IllegalArgumentException("Expecting a single benchmark when parsing " + str); 
			
			return mbs.get(0);
		}
	
		/**
		 * Convert an array of XYRawData curves to their JSON representation.
		 * @param title
		 * @param xlog
		 * @param ylog
		 * @param data
		 * @return
		 */
		public static JsonObject toJson(String title, boolean xlog, boolean ylog, XYRawData ...data ){
			// Ids are assigned only to curves that are written, so skipping null or empty curves
			// keeps ids consecutive from 1.
			int curveId = 1;
			
			JsonObject obj = new JsonObject();
			obj.add("title", title );
			obj.add("xlog", xlog );
			obj.add("ylog", ylog );
					
			JsonArray seriesData	= new JsonArray();
			for( XYRawData xy: data ){
				if( xy != null ){		
					if( xy.GetNbrData() > 0 ){
						JsonObject curve = new JsonObject();	
						curve.add("id",   curveId++);
						curve.add("name",  xy.GetName());
						
						curve.add("x", toJsonArray( xy.xData() ) );
						curve.add("y", toJsonArray( xy.yData() ) );
						
						// Standard deviations are written under "conf", the same key fromJson
						// reads back.
						if( xy.mStddevs != null ) // TODO: Is this part of the JSON specification ? ("conf" tag)
            { curve.add("conf", toJsonArray( xy.mStddevs ) ); }
						
						seriesData.add(curve);
					}
				}
			}
			obj.add("series", seriesData);
			
			return obj;
		}
			
		public static JsonArray toJsonArray( ColumnExt x ){
			JsonArray objData = new JsonArray();
			
			for( int i = 0; i < x.size(); ++i )
				objData.add( x.at(i));		
			
			return objData;
		}


		/**
		 * Read a JSON object into a new XYRawData curve.
		 * @param resultList
		 * @param type
		 * @param index
		 * @return
		 */
		public static XYRawData fromJson(JsonObject  resultList, ResultType type, int index){
			return fromJson(resultList, type, index, null);
		}
			
		/**
		 * Create an XYRawData object from a JSON object according to the specified result type.
		 * The result type contains meta information about the curve.
		 * - if the resultlist contains only a single curve, that curve will be used with type.label as the curve label
		 * - if the resultlist contains a series, the curve of index index will be used, where type will tell us how to handle suffixes and/or prefixes.
		 * 
		 * The alternative result type is looked up when the single curve is not stored under the given type.
		 * 
		 * @param resultList
		 * @param type
		 * @param index
		 * @param altResultType
		 * @return
		 */
		public static XYRawData fromJson(JsonObject  resultList, ResultType type, int index, ResultType altResultType){
			// The casts assume the stored value is a JSON object and "series" an array; another
			// JSON type raises a ClassCastException here rather than returning null.
			JsonObject obj = (JsonObject)resultList.get(type.toString() );
			JsonArray series = obj == null ? null : (JsonArray)obj.get("series");
			
			XYRawData xy;
			// Without a "series" array the entry is taken as one curve with "x", "y" and optional
			// "conf" arrays, and index is ignored.
			if( series == null ){ // single-curve result storage
				
				// The alternative type is used only when no entry is stored under type. Axis
				// labels and units still come from type.
				if( altResultType != null && obj == null )
					obj = (JsonObject)resultList.get(altResultType.toString() );
				
				if( obj == null )
					return null;
				
				JsonArray arr_x = (JsonArray)obj.get("x");
				JsonArray arr_y = (JsonArray)obj.get("y");
				JsonArray arr_s = (JsonArray)obj.get("conf");
				
				ColumnExt col_x = jsonArray2col( type.curveLabelX(), type.curveUnitX(), arr_x);  // TODO: use settings of selected curve if exists;
				ColumnExt col_y = jsonArray2col( type.curveLabelY(), type.curveUnitY(), arr_y);
				xy = new XYRawData( col_x, col_y );
				if (arr_s != null) { // TODO: Is this part of the JSON specification ? ("conf" tag)
          xy.mStddevs = jsonArray2col("stddev", arr_s); // TODO: Can we use ResultType as a parameter, and populate name, unit and label ?
        }
				xy.SetName(type.label);
				
			}else{
				// An index past the end of the series is reported on stderr and gives null, so
				// callers must handle a missing curve.
				if( series.size() <= index ){
					
					String title = obj.getString("title", type.label );
					
					System.err.println("Curve " + title + " index " + index + " not present in jsonarray (only " + series.size() + " curves) ");
					return null;				
				}
				
				JsonObject curve = (JsonObject)series.get(index);
				JsonArray arr_x = (JsonArray)curve.get("x");
				JsonArray arr_y = (JsonArray)curve.get("y");
				JsonArray arr_s = (JsonArray)curve.get("conf");  // TODO: Is this part of the JSON specification ?
				
				// Per-curve "labelx"/"unitx"/"labely"/"unity"/"name" override the defaults from
				// type when present.
				ColumnExt col_x = jsonArray2col(curve.getString( "labelx", type.curveLabelX()), curve.getString( "unitx", type.curveUnitX()), arr_x);  // TODO: use settings of selected curve if exists;
				ColumnExt col_y = jsonArray2col(curve.getString( "labely", type.curveLabelY()), curve.getString( "unity", type.curveUnitY()), arr_y);
				xy = new XYRawData( col_x, col_y );
				if (arr_s != null) { // TODO: Is this part of the JSON specification ? ("conf" tag)
          xy.mStddevs = jsonArray2col("stddev", arr_s); // TODO: Can we use ResultType as a parameter, and populate name, unit and label ?
        }
				xy.SetName(curve.getString("name", type.label)); // TODO: Is this part of the JSON specification ?
			}
			return xy;
		}
		
		public static ColumnExt jsonArray2col( String name, JsonArray jsonList ){
		  return jsonArray2col(name, "", jsonList);
    }
		
		public static ColumnExt jsonArray2col( String name, String unit, JsonArray jsonList ){
			// Every element must be numeric; asDouble throws on strings, null or nested values.
			double [] arr = new double[jsonList.values().size()];
      int i = 0;
			for( JsonValue key: jsonList ){								
				arr[i] = key.asDouble();
				i++;
			}
			return new DoubleColumn( name, unit, arr);
		}
		
		protected void setNames(XYRawData xy, ResultType type){
	         setNames(xy, type, null);
	    }
	      
	    /**
	     * Name the XYRawData object according to the type information and the custom suffix
	     * @param xy
	     * @param type
	     * @param txtSuffix
	     */
	    protected void setNames(XYRawData xy, ResultType type, String txtSuffix){
	        xy.xData().setUnits(type.curveUnitX());
	        xy.xData().setName(type.curveLabelX());
	        xy.yData().setUnits(type.curveUnitY());
	        xy.yData().setName(type.curveLabelY());
	        xy.SetName(type.label + ( txtSuffix == null || txtSuffix.isEmpty() ? "" : " " + txtSuffix));
	    }

		/**
		 * Converts the microbenchmark to a JSON single array
		 *
		 * @param str
		 */
		public void toJson (StringBuffer str)
		{
			// A leading separator is written whenever a parent exists, so entries can be appended
			// one after another into a list. Parent.name is read later without a check, so a
			// benchmark with no parent throws a NullPointerException here.
			if (parent != null)
				str.append (",\n");

			str.append ("{\n");

			str.append ("'mb_name' : '");
				str.append (name);
				str.append ("',\n");

			str.append ("'mb_descr' : '");
				str.append (description);
				str.append ("',\n");

			str.append ("'kernel_code' : '");
				str.append (kernelCode);
				str.append ("',\n");

			str.append ("'element_type' : '");
				str.append (dataType);
				str.append ("',\n");

			str.append ("'results_labels' : '");
				// This appends the array's default toString, not its contents.
				str.append (labels);
				str.append ("',\n");

			str.append ("'expert_level' : '");
				str.append (expertLevel);
				str.append ("',\n");

			str.append ("'FK_mb_type' : '");
				str.append (parent.name);
				str.append ("'\n");

			str.append ("}\n");
		}
		
		static public void main (String [] args) throws IOException
		{
		   uB ub = (uB)new uBMem();
			System.out.println("microbenchmark = " + ub);
			
			String str = "COMP";
			
			uBType root = createSubTree( str, 10);
			ArrayList<uB> mbs = root.toListOfMicrobenchmarks();
			
			System.out.println("List of Microbenchmarks: ");
			for( uBType type : mbs )
				System.out.println( " - " + type);
	}

	/**
	 * Falls back to the given default on any failure: file not found, constant absent, unparsable
	 * value or an IO error. For example, if the constant is absent and the default is 10, the
	 * result is 10.
	 */
	public static int readIntDefinedConstant( String filename, String string, int nbrLaunches) {
		
		int retval = nbrLaunches;
			try{
				retval = readIntDefinedConstant(filename,  string);
			}catch( Exception ex ) { /*ignore*/ }
		return retval;
	}
	
	public static int readIntDefinedConstant( String filename, String string) throws IOException{
		// With READ_OPENCL_FROM_JAVA_FILE the kernel text comes from KernelFiles instead of the
		// file system, so the same filename can resolve to different sources depending on that
		// flag.
		if( KernelLauncher.READ_OPENCL_FROM_JAVA_FILE )
			return readIntDefinedConstant(filename, new StringReader(KernelFiles.readFile(filename)), string );
		else
			return readIntDefinedConstant(new File(filename), string);
	}
	
	public static int readIntDefinedConstant( File file, String string) throws IOException{
    
	    int retval = 0;
	    FileReader fr = null;
		
		try {
			// The reader is closed only on the normal path; if parsing throws, it is left open.
			fr = new FileReader(file);
		} catch (IOException e1) {
			throw new IOException ("OpenCL file " + file + " cannot be found on the system for parsing the parameter.");			
		}
		
		retval = readIntDefinedConstant( file.getName(), fr, string );
		
		fr.close();
		
		return retval;
	}
	public static int readIntDefinedConstant( String fileName, Reader fr, String string) throws IOException{
		String line = null;

		int totalLines = 0;
		int retval = 0;
		boolean found = false;
		
		try{
			
			BufferedReader in = new BufferedReader(fr);
			
			// Stops after the first matching #define, so a later redefinition of the same name is
			// never seen. A line matches only when its words are split by single spaces: "#define
			// N 64" gives tokens "#define", "N", "64", while a tab or a double space shifts the
			// tokens and the line is skipped.
			while( (line = in.readLine()) != null && !found ){			
				String toks [] = line.split(" ");
				if (toks.length > 2 && toks[0].equalsIgnoreCase("#define") && toks[1].equals(string) ) {
					
					try{
						// Only a plain decimal integer token is accepted; "64u" or "(64)" ends in
						// the NumberFormatException below.
						retval = Integer.parseInt(toks[2]);
				 		found = true;
					}catch(NumberFormatException ex){
						throw new NumberFormatException( "Unable to parse the value of constant " + string + 
								": value <" + toks[2] + "> seems not to be an integer on line " + totalLines + "." );
					}
					
					if( toks.length > 3  ){
						if( !toks[3].startsWith("//") && !toks[3].startsWith("/*") ){							
							throw new NumberFormatException( "Found constant " + string + " (value <" + toks[2] + "> but expected comment on the rest of line "  + totalLines + "." );
						}
					}
				}
				++totalLines;
			}
			in.close();
		}catch(IOException io){
			// totalLines counts from zero, so the reported line number is one less than an
			// editor's line number.
			throw new IOException("IO Error when reading line " + totalLines + " from file " + fileName + ": " + line + "\n" + io.getMessage());
		}

		// A missing constant is an IllegalArgumentException, not an IOException, so callers
		// catching only IOException will not see it.
		if (!found )
			throw new IllegalArgumentException("Defined constant " + string + " cannot be found in file " + fileName );

		return retval;
	}
	
	
	/**
	 * Same fallback rule as the integer variant: any exception yields the given default.
	 */
	public static float readFloatDefinedConstant( String filename, String string, float nbrLaunches) {
		
		float retval = nbrLaunches;
			try{
				retval = readFloatDefinedConstant(filename,  string);
			}catch( Exception ex ) { /*ignore*/ }
		return retval;
	}

	public static float readFloatDefinedConstant( String filename, String string) throws IOException{

		if( KernelLauncher.READ_OPENCL_FROM_JAVA_FILE )
			return readFloatDefinedConstant(filename, new StringReader(KernelFiles.readFile(filename)), string );
		else
			return readFloatDefinedConstant(new File(filename), string);
	}
	
	public static float readFloatDefinedConstant( File file, String string) throws IOException{
			
			float retval = 0;
		    FileReader fr = null;
			
			try {
				fr = new FileReader(file);
			} catch (IOException e1) {
				throw new IOException ("OpenCL file " + file + " cannot be found on the system for parsing the parameter.");			
			}
			
			retval = readFloatDefinedConstant( file.getName(), fr, string );
			
			fr.close();
			
			return retval;
	}
	
	public static float readFloatDefinedConstant( String fileName, Reader fr, String string) throws IOException{
			String line = null;

			int totalLines = 0;
			float retval = 0;
			boolean found = false;
			
			BufferedReader in = new BufferedReader(fr);
			
			try{
				while( (line = in.readLine()) != null && !found ){
					
					String toks [] = line.split(" ");
					// Same token rules as the integer version; Float.parseFloat also accepts forms
					// like "1.5f" and "1e3".
					if (toks.length > 2 && toks[0].equalsIgnoreCase("#define") && toks[1].equals(string) ) {
						
						try{
							retval = Float.parseFloat(toks[2]);
					 		found = true;
						}catch(NumberFormatException nfe){
							throw new NumberFormatException( "Unable to parse the value of constant " + string + 
									": value <" + toks[2] + "> seems not to be a float on line " + totalLines + "." );
						}
						
						if( toks.length > 3  ){
							if( !toks[3].startsWith("//") && !toks[3].startsWith("/*") ){							
								throw new NumberFormatException( "Found constant " + string + " (value <" + toks[2] + "> but expected comment on the rest of line "  + totalLines + "." );
							}
						}
					}
					++totalLines;
				}
			}catch(IOException e){
				throw new IOException("IO Error when reading line " + totalLines + " from file " + fileName + ": " + line + "\n" + e.getMessage());
			}
			
			in.close();

			if (!found )
				throw new IllegalArgumentException("Defined constant " + string + " cannot be found in file " + fileName );

			return retval;
		}

	public enum TYPE {
  	  COMPUTATION,
  	  MEMORY
	}

	public enum SPECIAL {
  	  KERNEL,
  	  WORKGROUP,
  	  THREAD
	}


}
