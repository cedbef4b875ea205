package be.caldelin;

import be.caldelin.http.ToolBoxDB;

import com.eclipsesource.json.JsonObject;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

/** The benchmark suite.
 * @see uB
 * @see BenchmarkRunnerProcess
 * */
public class BenchmarkSuite {
	/**
	 * Written into the results file header and passed with every database upload.
	 */
	public final static int BENCHMARKS_VERSION = 2;

	//these fields represent the current state of the benchmarking
	OpenCLDevice device;
	List<uB> microBenchmarks;
	uBRunner.MODE endMode;
	uBRunner.MODE currentMode;
	int expertLevel;

	File lambdas_file;
	BufferedWriter lambdas_writer = null;

	BenchmarkSuite(OpenCLDevice device) {
		this.device = device;
		String device_name = device.deviceName;
		// The file is named after the device. FileWriter truncates an existing file, so earlier
		// runs on the same device are overwritten.
		lambdas_file = new File("Microbenchmarks " + device_name + ".txt");
		try {
			lambdas_writer = new BufferedWriter(new FileWriter(lambdas_file));
			lambdas_writer.write("Microbenchmarks of device '"+device_name+"' written on " + new Date()+" (version "+BENCHMARKS_VERSION+")\n");
			lambdas_writer.write("This file contains the results of the microbenchmark runs in readable format.\n");
			lambdas_writer.write("Visit www.caldelin.org for more information!\n");
			lambdas_writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finalize() {
		try {
			lambdas_writer.close();
		} catch (IOException e) {e.printStackTrace();}
	}

	/** Starts benchmarking, choose the side effects/ arguments of this method to configure which benchmarks to do */
	public static void main(String args[]) throws CloneNotSupportedException, IOException {
		// <editor-fold defaultstate="collapsed" desc=" GET DEVICE ">
		if (args.length < 2) {
			System.out.println("Microbenchmarks suite v2. Visit caldelin.org.");
			System.out.println("usage: platform-id device-id [mode:test, fast (default) or accurate] [all (default) or specific benchmark e.g. COMP/INT/2 or MEMORY/Global/Float2] [send to database: username=xxx]");
			System.out.println("The following OpenCL devices are available:");
			OpenCLDevice.showAllDevices();
			System.exit(-1);
		}
		//Now we know that args has at least length 2
		OpenCLDevice device = getOpenCLDevice(args);
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc=" SET BENCHMARK ">
		BenchmarkSuite benchmarkSuite = new BenchmarkSuite(device);
		uBRunner.MODE end_mode = uBRunner.MODE.FAST;
		String benchmark_string = null;
		boolean send_to_db = false;
		String username = "";
		int expertLevel = 3;
		if (args.length > 2) {	
			for (int i = 2; i < args.length; i++) {
				// Arguments after the first two are read as username=<name>, a benchmark selection
				// (all/comp/memory, any case), or a mode name, checked in that order.
				StringTokenizer strToken = new StringTokenizer(args[i], "=");
				if (strToken.nextToken().startsWith("username")) {
					username = strToken.nextToken();
					// If the database cannot be reached, the run still goes ahead and only the
					// upload is skipped.
					boolean connected_to_db = ToolBoxDB.hasDBConnection();
					if (connected_to_db) {
						send_to_db = true;
						System.out.println("Results will be sent to database with user name = "+username+". Thank you!!");
					} else System.out.println("Results cannot be sent to database because of "+(ToolBoxDB.testInternet()?"no database connection.":"no internet connection."));
				}
				else if (args[i].startsWith("all")||args[i].startsWith("ALL")||
						 args[i].startsWith("comp")||args[i].startsWith("COMP")||
						 args[i].startsWith("memory")||args[i].startsWith("MEMORY"))
					// only the group (all, comp or memory) is upper-cased: the names below it are mixed case
					benchmark_string = args[i].split("/")[0].toUpperCase() + args[i].substring(args[i].split("/")[0].length());
				else {
					try {
						String str = args[i].toUpperCase();
						// An unknown mode name exits with -1. If several modes are given, the last
						// one wins.
						end_mode = uBRunner.MODE.valueOf(str);
					} catch (Exception e) {
						System.err.println("Parse error with argument "+(i+1)+" : "+args[i]);
						System.exit(-1);
					}
				}
			}
		}
		//Create uB-tree to do
		uBType tree = null;
		// With no selection given, the whole hierarchy is measured.
		if (benchmark_string==null || benchmark_string.startsWith("ALL")) {
			tree = uBType.createHierarchyTree();
		} else if (benchmark_string.startsWith("COMP")||benchmark_string.startsWith("MEMORY")) {
			try {
				tree = uBType.createSubTree(benchmark_string,3);
			} catch (IllegalArgumentException e) {
				System.err.println(e.getMessage()+" within given parameter '"+benchmark_string+"'");
				System.err.println("Use one of the following (or parts of it): ");
				// On an invalid selection, list every benchmark of the matching top-level group,
				// then exit.
				if (benchmark_string.startsWith("COMP")) tree = uBType.createSubTree("COMP", 3);
				else tree = uBType.createSubTree("MEMORY", 3);
				List<uB> uBenchmarks = tree.toListOfMicrobenchmarks();
				for (uBType ub_type: uBenchmarks)
					System.err.println(" - "+ub_type+": "+ub_type.description);
				System.exit(-1);
			}
		} else {
			System.err.println("Parse error with argument 4 ("+benchmark_string+"). Should be 'all', 'comp' or 'mem' with optionally further detailing the specific benchmark class.");
			System.exit(-1);
		}
		List<uB> uBenchmarks = tree.toListOfMicrobenchmarks();
		System.out.println("The following microbenchmarks will be tested: ");
		for (uBType ub_type: uBenchmarks)
			System.out.println(" - "+ub_type+": "+ub_type.description);
		// </editor-fold>

		//FINALLY START BENCHMARKING
		benchmarkSuite.runBenchmarks(uBenchmarks, end_mode, expertLevel); 

		if (send_to_db) {
			// Uploads the list stored by runBenchmarks, after all modes have finished.
			ToolBoxDB.addExp(benchmarkSuite.microBenchmarks, device, username, BENCHMARKS_VERSION);
		}
		// Called directly so the results file is closed before main ends.
		benchmarkSuite.finalize();
	}



	/** Construct an OpenCLDevice object if the user gave some correct parameters, otherwise ask for correct parameters. */
	public static OpenCLDevice getOpenCLDevice(String[] args) {
		if (args.length < 2) {
			System.out.println("Please select a platform/device: ");
			OpenCLDevice.showAllDevices();
			System.exit(-1);
		}
		int platform_id = 0;
		try {
			platform_id = Integer.parseInt(args[0].trim());
		} catch (NumberFormatException e) {
			System.err.println("First argument for specifying platform is not a valid integer : "+args[0]);
			System.exit(-1);
		}
		int device_id = 0;
		try {
			device_id = Integer.parseInt(args[1].trim());
		} catch (NumberFormatException e) {
			System.err.println("Second argument for specifying device is not a valid integer : "+args[1]);
			System.exit(-1);
		}
		String deviceName = "";
		try {
			// Called only to validate the indices. An IllegalArgumentException means no such
			// platform/device.
			deviceName = OpenCLDevice.deviceName(platform_id, device_id);
		} catch (IllegalArgumentException e) {
			System.err.println("Please select a valid platform/device ("+platform_id+"/"+device_id+" is not available): "+args[0]);
			OpenCLDevice.showAllDevices();
			System.exit(-1);
		}
		return new OpenCLDevice(platform_id, device_id);
	}

	Process child_process = null;
	NonblockingBufferedReader child_out;
	//A child process is spawned in a separate JVM for running the benchmarks,
	//this to get a fresh GPU.
	//Child processes are always assumed to be alive, so a timeout will start a new JVM
	//in case the child crashed, but that will take its time

	/** This method runs the tests in the given list of uB'en.
	 *
	 * It spawns a separate Java Process for running the uB code.
	 * When a benchmark fails with a command queue problem or out of resources, or hangs for too long,
	 * the child process is restarted with a fresh GPU context.<br>
	 * Results are saved progressively to the results file.<br>
	 * The benchmarks are run in each mode from TEST up to the given end mode.
	 */
	public void runBenchmarks(List<uB> microBenchmarks, uBRunner.MODE endMode, int expertLevel) throws CloneNotSupportedException, IOException {
		this.microBenchmarks = microBenchmarks;
		this.endMode = endMode;
		this.expertLevel = expertLevel;
		currentMode = uBRunner.MODE.TEST;
		// One flag per benchmark, cleared on any failure.
		boolean[] benchmark_status = new boolean[microBenchmarks.size()];
		for (int j = 0; j < benchmark_status.length; j++) benchmark_status[j]=true;
		//find first benchmark we want to measure
		int i = 0;
		while (i<microBenchmarks.size() && !microBenchmarks.get(i).doMeasure) i++;
		// When nothing is selected, return before the results file is written or a child is
		// started.
		if (i == microBenchmarks.size()) {
			System.out.println("Finished. No benchmarks selected to measure...");
			return;
		}
		//write previous results to file
		for (uB ub: microBenchmarks) {
			// Results the benchmarks already hold are written first, so the file also lists them.
			if (ub.hasResults())
				lambdas_writer.write(ub+" ("+ub.mode+" mode):"+ub.results2NiceString(expertLevel)+" ("+ub.description+")\n");
		}
		lambdas_writer.flush();

		//Launch child process
		boolean done = false;
		boolean first = true;
		while (!done) {
			//Launch a new child process with a new JVM and new GPU context
			String javaHome = System.getProperty("java.home");
			String javaBin = javaHome +	File.separator + "bin" + File.separator + "java";
			String classpath = System.getProperty("java.class.path");
			String className = BenchmarkRunnerProcess.class.getCanonicalName();		
			ProcessBuilder builder = new ProcessBuilder(javaBin, "-cp", classpath, className,
                    " "+device.platformIndex, " "+device.deviceIndex, first?"":" RESTART");		
			// the child's warnings go straight to this process's stderr, so a full pipe cannot block it
			builder.redirectError(ProcessBuilder.Redirect.INHERIT);
			child_process = builder.start();
			System.out.println("Measuring process "+(first?"started":"restarted"));
			first = false;
			try {Thread.sleep(500);} catch (InterruptedException ee) {}
			PrintStream toChild = new PrintStream(new BufferedOutputStream(child_process.getOutputStream()));
			InputStream child_process_out = child_process.getInputStream();
			child_out = new NonblockingBufferedReader(new BufferedReader(new InputStreamReader(child_process_out)));
			//Child process is initializing, we wait for its first messages...
			int maxWaitTime = 2000; //in case the message is never to come we will start anyway
			String childLine;
			// The drain loop below always leaves childLine null, so this wait ends after ten 200
			// ms polls (2000 ms) unless the child is reported dead.
			while (true) {
				try {Thread.sleep(200);} catch (InterruptedException e1) {}
				maxWaitTime-=200;
				while ((childLine = child_out.readLine())!=null) {
					System.out.println("Message from child: "+childLine);
				}
				if (childProcessIsAlive(child_process)&&childLine==null&&maxWaitTime > 0) continue;
				break;
			}
			
			boolean isAlive = childProcessIsAlive(child_process);
			if (!isAlive) {
				System.err.println("Child process is not alive anymore before we can start sending benchmark instructions");
			}
			KernelLauncher.PHASE current_phase =
					KernelLauncher.PHASE.OTHER;
			//Set mode
			toChild.println("MODE "+currentMode);
			
			//EVERYTHING IN PLACE; START BENCHMARKING
			while (isAlive && !done) {
				uB microBenchmark = microBenchmarks.get(i);
				// Measure only when there is no result yet or the stored mode is lower in enum
				// order than the current one. Results already at or above this mode are kept.
				if (microBenchmark.mode == null || microBenchmark.mode.compareTo(currentMode)<0) {
					progress(0f);
					microBenchmark.setDevice(device);
					String msg; 				
					final int MAX_WAIT_TIME = 15000; //set waiting time to 15 seconds
					int wait_time;
					boolean benchmark_ended;
					boolean printed_dot;
					int dot_counter;
					int progress_counter;
					//we will try to send the benchmark to the child process. We use a timeout to check when the child broke
					try {
						//send measurement to child
						System.out.println("Sending benchmark "+microBenchmark+" in "+currentMode+" mode");
						// Wire format is "<benchmark>/<MODE>".
						toChild.println(microBenchmark.toString()+"/"+currentMode);
						toChild.flush();
						wait_time = MAX_WAIT_TIME;
						msg = null;
						benchmark_ended = false;
						printed_dot = false;
						dot_counter = 1;
						progress_counter = 0;
					} catch (Exception e) {
						System.err.println("Exception when sending benchmark: "+e);
						continue;
					}
					//and wait for child until it is finished
					while (true) {
						try {Thread.sleep(200);} catch (InterruptedException e1) {}
						wait_time-=200;
						while (((msg = child_out.readLine())!=null) && !benchmark_ended) {
							// finish_measuring is only checked while reading messages, so a
							// request to stop takes effect on the next line from the child.
							if (checkWhetherTerminate()) return;
							if (!msg.startsWith("PHASE")) {
								if (printed_dot) {System.out.println(" "+progress_counter+"/"+(uBRunner.NBR_EXPS(currentMode)*microBenchmark.nbrPhasesPerExperiment(device,currentMode))); printed_dot=false;}
								System.out.println("Message from child: "+msg);
							}
							if (msg.startsWith("LAMBDA")||msg.startsWith("SUBRESULT")) {
								if (msg.startsWith("LAMBDA")) benchmark_ended = true;
								if (msg.contains("null")) {
									updateResults(microBenchmark, currentMode, null,  "test failed");
								} else {
									JsonObject resultList=null;
									try {
										String resultList_string = msg.startsWith("LAMBDA")?msg.substring(8):msg.substring(11); //don't need 'LAMBDA ' or 'SUBRESULT '
										resultList = microBenchmark.string2ResultList(resultList_string);
									} catch(Exception e) {
										/** For when an error occurs due to a parse error */
										System.err.println("Parse error with message received from child process '"+msg+"': "+e);
										resultList = null;
									}
									if (resultList!=null)
									{
										try {
											microBenchmark.setResults(currentMode, resultList);
											microBenchmark.resultsInDatabase = false;
										} catch(Exception e) {
											System.err.println("Error when setting result '"+resultList.toString().substring(0, Math.min(50, resultList.toString().length()))+"...' for benchmark "+microBenchmark+": "+e+": "+e.getStackTrace()[0]+" in "+e.getStackTrace()[1]);
											resultList = null;
										}
										if (benchmark_ended) {
											try {
												updateResults(microBenchmark, currentMode, resultList,  "");
											} catch(Exception e) {
												System.err.println("Error after receiving results from child process with method output(): "+e);
												e.printStackTrace();
											}
										}
									}
								}
								// Any recognised message resets the 15 s budget, so the timeout
								// measures silence from the child, not the total run time.
								wait_time = MAX_WAIT_TIME;
							}
							else if (msg.startsWith("PHASE")) {
								// Print a dot on the first phase message, then every 1 +
								// NBR_EXPS/3 messages. With 9 experiments that is every 4th
								// message.
								if (--dot_counter == 0) {System.out.print("."); printed_dot = true; dot_counter = 1 + uBRunner.NBR_EXPS(currentMode)/3; }
								//update progress bar
								progress_counter++;
								// Integer percentage of phases seen. With 5 phases, 10 experiments
								// and 2 phases each: 500/10/2 = 25.
								progress(progress_counter*100/uBRunner.NBR_EXPS(currentMode)/microBenchmark.nbrPhasesPerExperiment(device, currentMode));
								if (msg.contains("start")) {
									try {
										// The phase name is taken from 3 characters past "of". An
										// unknown name falls back to OTHER instead of aborting the
										// run.
										current_phase = KernelLauncher.PHASE.valueOf(msg.substring(msg.indexOf("of")+3));
									} catch (Exception e) {
										current_phase = KernelLauncher.PHASE.OTHER;
									}
								} else if (msg.contains("end")) {
									current_phase = KernelLauncher.PHASE.OTHER;
								}
								wait_time = MAX_WAIT_TIME;
							}
							else if (msg.startsWith("ERROR")) {
								benchmark_ended = true;
								String error_string = msg.substring(msg.indexOf(":")+2);
								updateResults(microBenchmark, currentMode, null, "test failed in phase "+current_phase+": "+error_string);
								//restart the child in case of a command queue problem or when out of resources
								benchmark_status[i] = false;
								// Only these two errors discard the GPU context. Any other error
								// fails this benchmark and keeps the same child for the next one.
								if (error_string.trim().startsWith("COMMAND_QUEUE_PROBLEM")||error_string.trim().contains("OUT_OF_RESOURCES")) {
									System.out.println("We have to restart GPU... ");
									stopChild();
									isAlive = false;
									break;
								} else {
									System.out.println("Not restarting, error = "+error_string);
									wait_time = MAX_WAIT_TIME;
								}
							} else {//else already shown msg
								wait_time = MAX_WAIT_TIME;
							}
						} //while no more messages or benchmark ended
						lambdas_writer.flush(); //to be sure the results are written to file
						if (!isAlive||!childProcessIsAlive(child_process)||benchmark_ended||wait_time<=0) {
							if (printed_dot) System.out.println(" "+progress_counter+"/"+(uBRunner.NBR_EXPS(currentMode)*microBenchmark.nbrPhasesPerExperiment(device,currentMode)));
							if (!childProcessIsAlive(child_process)) {
								System.out.println("Child process crashed...");
								updateResults(microBenchmark, currentMode, null, "test failed, crashed during phase "+current_phase);
								benchmark_status[i] = false;
								isAlive = false;
							} else if (!benchmark_ended) {
								System.out.println("Child process busy for too long (15 seconds at phase "+current_phase+"), we have to restart the process...");
								updateResults(microBenchmark, currentMode, null, "test failed, hangs at phase "+current_phase);
								benchmark_status[i] = false;
								child_out.close();
								// Closing the reader and setting isAlive to false makes the outer
								// loop start a new JVM, which continues with the benchmark after
								// this one.
								child_process.destroy();
								isAlive = false;
							}
							break;
						} //end if process died or too long no results
					} //end while true, waiting for results
					progress(100f);
				}//if microbenchmark has to be tested in some mode
				//done with this benchmark, go to the next
				do {
					// Advance to the next benchmark that still passes and is selected. Wrapping
					// past the end moves to the next mode by ordinal, so modes run in declaration
					// order from TEST up to endMode, and endMode must not be declared before TEST.
					if (++i == microBenchmarks.size()) {
						i = 0;
						if (currentMode == endMode) {
							done = true;
							break;
						} else {
							currentMode = uBRunner.MODE.values()[currentMode.ordinal()+1];
							startingNewMode(currentMode);
							toChild.println("MODE "+currentMode);
						}
					}
				} while (!benchmark_status[i] || !microBenchmarks.get(i).doMeasure);
			} //end while child is alive and not done
			child_out.close();
		}//while !done
		//finished
		System.out.println("Finished all benchmarks. Results are written to "+lambdas_file.getName());
	}//runBenchmarks

	/**
	 * Set from outside to abort. runBenchmarks then stops the child and returns without printing
	 * the final message.
	 */
	public boolean finish_measuring = false;
	private boolean checkWhetherTerminate() {
		if (finish_measuring) {
			stopChild();
			finish_measuring = true;
			return true;
		}
		return false;
	}

	/**
	 * child_out is null until the first launch, so calling this before any child exists does
	 * nothing.
	 */
	private void stopChild() {
		if (child_out!=null) {
			child_out.close();
			child_process.destroy();
		}
	}

	/**
	 * Keeps the text up to the second dot: "1.8.0_292" gives 1.8, "11.0.2" gives 11.0, "17" gives
	 * 17.0.
	 */
	static double getVersion() {
		String version = System.getProperty("java.version");
		int pos = version.indexOf('.');
		if (pos >= 0) pos = version.indexOf('.', pos+1);
		if (pos < 0) pos = version.length(); //versions like "17" or "1.8" have fewer dots
		return Double.parseDouble(version.substring(0, pos));
	}
	
	private static boolean childProcessIsAlive(Process child_process) {
		//Child processes are always assumed to be alive
		double JAVA_VERSION = getVersion();
		if (JAVA_VERSION >= 1.8) return true;
		return true;
	}

	//These methods can be overwritten to provide more detailled information
	protected void progress(float pctDone) {}

	protected void startingNewMode(uBRunner.MODE mode) {}

	/** Progressively save the results of a benchmark to the results file and record errors in its error log.
	 */
	protected void updateResults(uB microBenchmark, uBRunner.MODE mode, JsonObject resultList, String error_string) {
		if (lambdas_writer!=null) {
			try {
				// Results plus a non-empty error means a partial result. Errors are appended to
				// errorLog as "<MODE> mode:<error>.".
				if (resultList!=null) {
					if (error_string!=null&&error_string.length()>0) {
						String errorLog = microBenchmark.errorLog;
						microBenchmark.errorLog = errorLog+mode.toString()+" mode:"+error_string+".";
						lambdas_writer.write(microBenchmark+" ("+mode+" mode):"+microBenchmark.results2NiceString(expertLevel)+" but the rest of the benchmark failed: "+error_string+"\n");
					} else {
						lambdas_writer.write(microBenchmark+" ("+mode+" mode):"+microBenchmark.results2NiceString(expertLevel)+" ("+microBenchmark.description+")\n");
					}
				} else {
					lambdas_writer.write(microBenchmark+" ("+mode+" mode): "+error_string+"\n");
					String errorLog = microBenchmark.errorLog;
					microBenchmark.errorLog = errorLog+mode.toString()+" mode:"+error_string+".";
				}
				lambdas_writer.flush();
			} catch (IOException e) {
				System.err.println("Error while writing output to benchmark file: "+e);
			}
		}
	}
}
