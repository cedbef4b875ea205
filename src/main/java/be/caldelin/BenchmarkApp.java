/*
 * Builds a Swing panel for measuring the selected OpenCL device. The user picks a device and an
 * expert level, ticks benchmarks in a grid, runs them, saves the results and can send them to a
 * database. On construction it reloads earlier results, one JSON object per line, into
 * device2microbenchmarks keyed by device, then restores saved preferences. Choosing a device makes
 * microbenchmarks the very list stored for that device and rebuilds CentralPanel, which pairs each
 * shown uB with a Test2GUI holding its checkbox and cells. A run goes either through run() on a
 * new thread, where BenchmarkSuite callbacks reach rows via benchmark2GUI, or through
 * runWithCurrentProcess() in the caller. After run() the results file is rewritten from every
 * device's list.
 */
package be.caldelin;

import be.ac.garvevex.ir.data.ChartOptions;
import be.ac.garvevex.ir.util.File2String;
import be.ac.garvevex.ir.util.GUI;
import be.ac.garvevex.ir.util.JJButton;
import be.ac.garvevex.ir.util.JJCheckBox;
import be.ac.garvevex.ir.util.JJComboBox;
import be.ac.garvevex.ir.util.Quadruple;
import be.ac.garvevex.ir.util.UserPreferences;
import be.caldelin.http.ToolBoxDB;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jocl.CLException;

/**
 * Gui for the app for measuring microbenchmarks
 *
 */

@SuppressWarnings("serial")
public class BenchmarkApp extends JPanel implements Runnable, WindowListener {

	/**
	 * When true, every start or continue creates a new Thread that executes this panel's run().
	 * When false, runWithCurrentProcess() executes the benchmarks inside the handler that started
	 * them.
	 */
	boolean RUN_IN_CHILD_PROCESS = true;

	public static void main(String[] args) {

		BenchmarkApp app = new BenchmarkApp();
		// The panel registers itself as listener on the frame returned by showInFrame, so
		// windowClosing calls stopMeasuring.
		GUI.showInFrame(app, "Microbenchmarks caldelin v2: measure your GPU", false).addWindowListener(app);
	}

	/**
	 * One bordered grid cell. It keeps the ResultType whose toString() is the key looked up in a
	 * result JsonObject, and is linked to a Test2GUI only when it is a row cell; header cells keep
	 * test null.
	 */
	class OneCellLabel extends JLabel implements MouseListener {
		String text;
		ResultType label;
		Test2GUI test = null;

		public OneCellLabel(String text, ResultType label) {
			// Only the constructor text gets the two leading spaces; later setText calls from
			// Test2GUI replace it without padding.
			super("  " + text);
			this.text = text;
			this.label = label;
			// Every cell asks for the same 120 by 25 pixel size, whatever its text.
			setPreferredSize(new Dimension(120, 25));
			Border paddingBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
			Border border = BorderFactory.createLineBorder(Color.BLACK, 1);
			setBorder(BorderFactory.createCompoundBorder(border, paddingBorder));
			setOpaque(true);
			addMouseListener(this);
		}

		public void setTest2GUI(Test2GUI test) {
			this.test = test;
		}

		@Override
		public void mouseClicked(MouseEvent ev) {
			// Single clicks, and double clicks on header cells with no linked Test2GUI, do
			// nothing.
			if (ev.getClickCount() == 2 && test != null) {
				GUI.showInOneFrame = false; // show in new Window
				test.microBenchmark.showData(100);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
		}

		@Override
		public void mouseExited(MouseEvent e) {
		}

		@Override
		public void mousePressed(MouseEvent e) {
		}

		@Override
		public void mouseReleased(MouseEvent e) {
		}
	};

	/**
	 * Binds one uB to its row checkbox and result cells. The constructor links each cell back to
	 * this object, paints any results the uB already holds, and listens to the checkbox so toggles
	 * reach doMeasure.
	 */
	class Test2GUI implements ActionListener {

		uB microBenchmark;
		JCheckBox checkbox;
		ChartOptions chart = null;
		List<OneCellLabel> labels;

		Test2GUI(uB microBenchmark, JCheckBox checkbox, List<OneCellLabel> labels) {
			this.microBenchmark = microBenchmark;
			this.checkbox = checkbox;
			this.labels = labels;

			for (OneCellLabel l : labels) {
				l.setTest2GUI(this);
			}

			// With no error string passed, a row whose uB holds no results turns dark gray rather
			// than red.
			updateResults(microBenchmark.resultList(), null);
			checkbox.addActionListener(this);
		}

		// set the text and color of the labels of this object in the GUI

		void updateResults(JsonObject results, String error_string) {
			// For each cell, reads the value under the cell's ResultType key. A missing value
			// shows "-", and the background follows the uB's mode: null dark gray, TEST mid gray,
			// FAST light gray, any other mode white. Without results the text is left as it was
			// and the cell turns red when an error string is given, else dark gray.
			for (OneCellLabel l : labels) {
				if (results != null && !results.isEmpty()) {
					JsonValue v = results.get(l.label.toString());
					String value_string = "-";
					if (v != null && v.asFloat() != 0)
						value_string = v.toString();
					if (microBenchmark instanceof uBFeature) {
						// uBFeature rows span several columns with no unit header, so the cell
						// carries label, value and unit, for example "name = 12.5 unit".
						value_string = l.label.label + " = " + value_string + " " + l.label.unit;
					}
					l.setText(value_string);

					if (microBenchmark.mode == null)
						l.setBackground(Color.DARK_GRAY);
					else if (microBenchmark.mode == uBRunner.MODE.TEST)
						l.setBackground(TEST_RESULTS_COLOR);
					else if (microBenchmark.mode == uBRunner.MODE.FAST)
						l.setBackground(FAST_RESULTS_COLOR);
					else
						l.setBackground(Color.WHITE);

				} else {
					if (error_string != null && !error_string.isEmpty())
						l.setBackground(Color.RED);
					else
						l.setBackground(Color.DARK_GRAY);
				}
			}
		}

		void setColor(Color color) {
			for (OneCellLabel l : labels) {
				l.setBackground(color);
			}
		}

		/**
		 * Recolors only cells whose text is empty or starts with a non-digit. A cell showing "-"
		 * or "..." is recolored; one showing "12.5" keeps its color.
		 */
		void setColorIfNoNumber(Color color) {
			for (OneCellLabel l : labels) {
				// if label text is a number, do not change color
				if (l.getText().length() == 0 || !Character.isDigit(l.getText().charAt(0)))
					l.setBackground(color);
			}
		}

		/**
		 * Writes the same text into every cell of the row, as the failure paths do with "nope".
		 */
		void setText(String text) {
			for (OneCellLabel l : labels) {
				l.setText(text);
			}
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// Only single rows are synced here; the group "measure all" checkbox in CentralPanel
			// writes checkbox and doMeasure itself.
			microBenchmark.doMeasure = checkbox.isSelected();
		}
	};

	/* Fields */
	List<OpenCLDevice> allDevices;
	/**
	 * Stays null until a device is chosen and is reset to null by Clear & rerun. itemSelected
	 * compares it by reference with entries of allDevices.
	 */
	OpenCLDevice currentDevice = null;

	/* MICROBENCHMARK LEVEL (EXPERT?) */
	int expertLevel = 1;
	// All previously performed tests(results). Loaded from file
	Map<OpenCLDevice, List<uB>> device2microbenchmarks = new TreeMap<OpenCLDevice, List<uB>>();
	/*
	 * All tests, previously and recent, for the selected device.
	 */
	public List<uB> microbenchmarks = new ArrayList<uB>();
	/**
	 * Replaced each time a run starts on a new thread; stopMeasuring joins it.
	 */
	Thread testThread = null;
	/* Information about allresults from file */
	File results_file;
	BufferedWriter results_writer = null;

	/**
	 * Rebuilt by every CentralPanel. It holds only the leaf rows with cells, in display order,
	 * never the group header rows; run() and runWithCurrentProcess() work through it.
	 */
	Vector<Test2GUI> allTests = new Vector<Test2GUI>();

	// Mapping of all benchmarks (much deeper in the hierarchy) to the GUI that represents them.
	Map<uB, Test2GUI> benchmark2GUI = new HashMap<uB, Test2GUI>();

	/* GUI objects */
	JLabel l_comment;
	JLabel l_comment2;
	JLabel l_deviceInfo;
	JLabel l_inetStatus;
	JJComboBox openCLDevicesCombobox;
	JJComboBox expertlevelBox;
	JScrollPane centralBox = new JScrollPane();
	JProgressBar progressBar;
	JJButton stopMeasuringButton;
	JJButton clearButton;

	/**
	 * While false, any device selection only loads that device's results and rebuilds the grid.
	 * The constructor sets it true at its end, so later selections also start measuring.
	 */
	boolean startMeasuring = false;
	JTextField tfUser;
	JButton database_button; // Button Sent to database
	Font titleFont = new Font("times", Font.BOLD, 14);

	/**
	 * Reads the OpenCL devices, reloads saved results, and lays out three areas: device and level
	 * choosers on top, the scrollable grid in the centre, status, progress and buttons at the
	 * bottom. It then restores saved preferences and checks the database connection in the
	 * background.
	 */
	public BenchmarkApp() {

		setLayout(new BorderLayout());

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		/* Reading information about all OpenCL devices. */
		Vector<Quadruple<Integer, Integer, String, String>> quadruples = OpenCLDevice.allDevices();
		// Both lists come from the same quadruples, so allDevices index k matches combo entry k +
		// 1 once the prompt is inserted at index 0.
		allDevices = OpenCLDevice.devices(quadruples);
		Vector<String> deviceStrings = OpenCLDevice.deviceStrings(quadruples);

		/* READ PREVIOUSLY MEASURES, FROM FILE */
		File results_file = new File("Microbenchmarks all results.txt");
		// Only lines starting with "{" are parsed, each needing "gpu" and "results" members;
		// header lines are skipped. A line that fails to parse is logged and skipped, and the
		// others still load.
		if (results_file.exists()) {
			ArrayList<String> result_lines = File2String.readFile(results_file);
			int i = 0;
			for (String result_line : result_lines) {
				if (result_line.startsWith("{")) {
					try {
						JsonObject o = Json.parse(result_line).asObject();
						JsonObject json_dev = (JsonObject) o.get("gpu");
						OpenCLDevice device = ToolBoxDB.json2device(json_dev);

						// use the device object of this system, if the device is present
						int idx = allDevices.indexOf(device);
						if (idx >= 0) {
							OpenCLDevice device_on_system = allDevices.get(idx);
							device = device_on_system;
						}

						JsonValue json_results = o.get("results");
						List<uB> ubs = ToolBoxDB.json2microbenchmarks((JsonArray) json_results, device);

						// A later line for the same device replaces the earlier list, because put
						// overwrites the entry.
						device2microbenchmarks.put(device, ubs);
						o.getInt("version", 2);

					} catch (Exception e) {
						// The counter is zero-based and counts every line, header lines included.
						System.err.println("Parse error on line " + i + " of results file: " + e + ": "
								+ e.getStackTrace()[0] + " in " + e.getStackTrace()[1] + "(" + result_line + ")");
						e.printStackTrace();
					}
				}
				i++;
			}
		}

		Box box0 = Box.createVerticalBox();
		{
			// Choose OpenCLDevice
			Box box1 = Box.createHorizontalBox();
			{
				box1.add(Box.createHorizontalStrut(10));
				// The prompt sits at index 0, so selection index i means allDevices.get(i - 1) and
				// index 0 is ignored.
				deviceStrings.add(0, "Choose an OpenCL device");
				openCLDevicesCombobox = new JJComboBox(deviceStrings) {
					protected void itemSelected(int i, Object o) {// when user selects one of the devices
						if (i > 0) {
							// Picking the device already current skips the reload but can still
							// start a run below.
							if (allDevices.get(i - 1) != currentDevice) {

								/* CHANGED DEVICE */
								boolean copyCheckBoxes = currentDevice == null;
								List<uB> currentList = microbenchmarks;
								// select device
								currentDevice = allDevices.get(i - 1);
								// save userpreference
								UserPreferences.saveUserPreference("caldelinCurrentDevice",
										currentDevice.deviceName);

								l_deviceInfo.setText(currentDevice.deviceType + " " + currentDevice.deviceName + ": "
										+ currentDevice.NBR_COMPUTE_UNITS + " CUs " + currentDevice.CLOCK_FREQUENCY
										+ "MHz " + currentDevice.MAXLOCALMEM + "B  WarpSize = "
										+ currentDevice.WARP_SIZE);

								// fetch previous measurements of this device, if any.

								microbenchmarks = device2microbenchmarks.get(currentDevice);
								// A device with no history gets its list stored in the map at
								// once, so entries CentralPanel appends are kept under that
								// device.
								if (microbenchmarks == null) {
									if (copyCheckBoxes && currentList != null)
										microbenchmarks = currentList;
									else
										microbenchmarks = new ArrayList<uB>();
									device2microbenchmarks.put(currentDevice, microbenchmarks);
								}
								// copy checkbox settings from previous device
								if (copyCheckBoxes && currentList != null) {
									for (uB ub_current : currentList) {
										int idx = microbenchmarks.indexOf(ub_current);
										if (idx >= 0) {
											uB ub = microbenchmarks.get(idx);
											ub.doMeasure = ub_current.doMeasure;
										}
									}

								}

								// Rebuilding after the swap makes CentralPanel replace tree nodes
								// with this device's saved objects, so loaded results and ticks
								// show.
								centralBox.getViewport().setView(new CentralPanel());
								BenchmarkApp.this.repaint();
							}
							// Both combo boxes stay disabled during the run until run() finishes
							// or stopMeasuring re-enables them.
							if (startMeasuring) {
								l_comment.setText("Starting tests for device " + o);

								stopMeasuringButton.setText("Stop measuring");
								stopMeasuringButton.setEnabled(true);
								openCLDevicesCombobox.setEnabled(false);
								expertlevelBox.setEnabled(false);
								// start thread
								if (RUN_IN_CHILD_PROCESS) {
									testThread = new Thread(BenchmarkApp.this);
									testThread.start();
								} else {// run in current process
									runWithCurrentProcess();
								}
							}
						}
					}
				};
				box1.add(openCLDevicesCombobox);
				box1.add(Box.createHorizontalStrut(10));
			}
			box0.add(Box.createVerticalStrut(10));
			box0.add(box1);
			box0.add(Box.createVerticalStrut(10));
			Box box2 = Box.createHorizontalBox();
			{
				box2.add(Box.createHorizontalStrut(10));
				box2.add(new JLabel("Expert level:  "));
				expertlevelBox = new JJComboBox(new String[]{"Beginner (1)", "Advanced (2)", "Expert (3)"}) {
					protected void itemSelected(int i, Object o) {// when user selects an expert level
						// Zero-based index i gives levels 1 to 3; for example "Expert (3)" at
						// index 2 sets level 3. Choosing the current level again does nothing.
						if (expertLevel != i + 1) {
							expertLevel = i + 1;
							// recreate jtable-information
							centralBox.getViewport().setView(new CentralPanel());
							// store user preference
							UserPreferences.saveUserPreference("caldelinExpertlevel", Integer.toString(expertLevel));
							// for other components to recalculate their layout
							BenchmarkApp.this.repaint();
						}
					};
				};

				box2.add(expertlevelBox);
				box2.add(Box.createHorizontalStrut(10));
			}
			box0.add(box2);

			l_deviceInfo = new JLabel("Choose one of the OpenCL devices found on your computer.");
			l_deviceInfo.setFont(titleFont);
			box0.add(Box.createVerticalStrut(10));

		}
		add(box0, BorderLayout.NORTH);

		// Central box, added to a scrollpane

		centralBox.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		centralBox.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// On a 1920 by 1080 screen this gives a maximum of 1870 by 830 and a preferred size of 750
		// by 680.
		centralBox.setMaximumSize(new Dimension(screenSize.width - 50, screenSize.height - 250));
		centralBox.setPreferredSize(new Dimension(Math.min(750, screenSize.width), screenSize.height - 400));
		add(centralBox, BorderLayout.CENTER);

		Box boxSouth = Box.createVerticalBox();
		{
			boxSouth.add(Box.createVerticalStrut(8));

			l_comment = new JLabel("Welcome to the gpu performance microbenchmarks. Choose an OpenCl device to start benchmarking.",
					SwingConstants.CENTER);
			l_comment.setFont(titleFont);
			Box box_c = Box.createHorizontalBox();
			box_c.add(Box.createHorizontalStrut(10));
			box_c.add(l_comment);

			boxSouth.add(box_c);

			// Counts only devices whose list is not null. For example, lists of 10 and 5 give "15
			// previous measurements of the 2 OpenCL devices"; a single device gives "the OpenCL
			// device". With no loaded entries the label is empty.
			int nbr_dev = 0;
			int nbr_mbs = 0;
			for (OpenCLDevice dev : device2microbenchmarks.keySet()) {
				List<uB> mbs = device2microbenchmarks.get(dev);
				if (mbs != null) {
					nbr_mbs += mbs.size();
					nbr_dev++;
				}
			}
			String s = nbr_mbs > 0 ? "Loaded the results of " + nbr_mbs + " previous measurements of "
					+ (nbr_dev > 1 ? "the " + nbr_dev + " OpenCL devices" : "the OpenCL device")
					+ " found on this computer." : "";
			l_comment2 = new JLabel(s, SwingConstants.CENTER);
			l_comment2.setFont(titleFont);
			box_c = Box.createHorizontalBox();
			box_c.add(Box.createHorizontalStrut(10));
			box_c.add(l_comment2);
			boxSouth.add(box_c);

			boxSouth.add(Box.createVerticalStrut(8));
			progressBar = new JProgressBar(0, 100);
			progressBar.setValue(0);
			progressBar.setStringPainted(true);
			boxSouth.add(progressBar);

			boxSouth.add(Box.createVerticalStrut(8));
			Box db_box = Box.createHorizontalBox();
			{
				stopMeasuringButton = new JJButton("Stop measuring") {
					protected void buttonClicked() {
						// The button text holds the state. "Stop" halts and waits for the running
						// thread, then offers "Continue measuring"; any other text starts a new
						// run on currentDevice.
						if (stopMeasuringButton.getText().startsWith("Stop")) {
							stopMeasuring();
							stopMeasuringButton.setText("Continue measuring");
						} else { // button text = continue measuring
							l_comment.setText("Continue tests for device " + currentDevice);
							openCLDevicesCombobox.setEnabled(false);
							expertlevelBox.setEnabled(false);
							// start thread
							if (RUN_IN_CHILD_PROCESS) {
								testThread = new Thread(BenchmarkApp.this);
								testThread.start();
							} else {// run in current process
								runWithCurrentProcess();
							}
							stopMeasuringButton.setText("Stop measuring");
							stopMeasuringButton.setEnabled(true);
						}
					}
				};
				db_box.add(Box.createHorizontalStrut(7));
				db_box.add(stopMeasuringButton);
				db_box.add(Box.createHorizontalStrut(7));
				// Username fetch from last preference
				String user_name = UserPreferences.getUserPreference("caldelinUser");
				// A saved name shorter than 3 characters falls back to the placeholder "Username",
				// which the send handler refuses.
				if (user_name == null || user_name.length() < 3)
					user_name = "Username";

				tfUser = new JTextField(user_name, 8);
				tfUser.setToolTipText("Please provide a user name for the database.");
				tfUser.setEnabled(false);
				db_box.add(tfUser);

				db_box.add(Box.createHorizontalStrut(7));

				database_button = new JButton("Send to Database");
				database_button.setEnabled(false);
				database_button.setToolTipText("Click this button to send results to www.benchmarkdb.example");
				database_button.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						String username = tfUser.getText();
						if (username.compareTo("Username") != 0) {
							// Accepts 3 to 32 characters inclusive.
							if (username.length() <= 32 && username.length() >= 3) {
								int ctr = 0;
								int ctr_not_sent = 0;
								boolean first = true;
								boolean already_error = false;
								StringBuffer details = new StringBuffer();
								for (OpenCLDevice dev : device2microbenchmarks.keySet()) {
									try {
										// addExp returns the number of results sent for this
										// device. The static ctr_not_sent_to_db is read straight
										// after each call, so its value for that call is added. A
										// failure for one device does not stop the loop over the
										// other devices.
										int ctr_dev = ToolBoxDB.addExp(device2microbenchmarks.get(dev), dev, username,
												(float) 2.0);
										if (ctr_dev > 0)
											details.append(" - " + dev.deviceName + ": " + ctr_dev + "\n");
										ctr += ctr_dev;
										ctr_not_sent += ToolBoxDB.ctr_not_sent_to_db;
									} catch (Exception ex) {
										if (!already_error) {
											// Keeps only letters, digits and spaces of the device
											// name. Colons in the date become dots because Windows
											// does not allow colons in file names.
											String dev_name = dev.deviceName.replaceAll("[^A-Za-z0-9 ]", "");
											String date_str = new Date().toString().replaceAll(":", ".");

											File error_file = new File("Microbenchmarks error log " + dev_name + " on "
													+ date_str + ".txt");
											try {
												PrintStream error_writer = new PrintStream(new FileOutputStream(
														error_file));
												error_writer
														.print("Error when sending microbenchmarks of " + dev
																+ " to the database:" + ex);
												System.err
														.println("Error when sending microbenchmarks of " + dev
																+ " to the database:" + ex);
												ex.printStackTrace(error_writer);
												error_writer.close();
											} catch (FileNotFoundException e1) {
												System.err.println("Error when writing to error file: " + e1);
											}

											JOptionPane
													.showMessageDialog(GUI.getTopComponent(BenchmarkApp.this),
															"Sorry, there was an error when sending microbenchmarks to the database.\n"
																	+ "Please inform support@benchmarkdb.example about this by sending him the error log file '"
																	+ error_file.getName() + "'.\n Thank you!");
											// Only the first failing device writes a log file and
											// shows a dialog; later failures are not reported.
											already_error = true;
										}
									}
								}
								// Picks one message: something was sent; otherwise everything was
								// unchanged; otherwise, unless an error was already shown, nothing
								// to send.
								if (ctr > 0) {
									JOptionPane
											.showMessageDialog(
													GUI.getTopComponent(BenchmarkApp.this),
													"Results of "
															+ ctr
															+ " microbenchmarks were sent to the database:\n"
															+ details.toString()
															+ (ctr_not_sent > 0 ? " - " + ctr_not_sent
																	+ " unchanged results were not sent (already in database)\n"
																	: "")
															+ "Consult the database freely at www.benchmarkdb.example. Thank you!");
								} else if (ctr_not_sent > 0) {
									JOptionPane
											.showMessageDialog(
													GUI.getTopComponent(BenchmarkApp.this),
													"Nothing was sent to the database (the present "
															+ ctr_not_sent
															+ " measurements were already sent previously).");
								} else if (!already_error)
									JOptionPane.showMessageDialog(GUI.getTopComponent(BenchmarkApp.this),
											"No results to sent, start measurements first.");

								// Disabled after every send attempt; the end of the next run()
								// enables it again.
								database_button.setEnabled(false);

								// save user preference
								UserPreferences.saveUserPreference("caldelinUser", username);
							} else {
								JOptionPane
										.showMessageDialog(GUI.getTopComponent(BenchmarkApp.this),
												"Give a username of at least 3 characters but not more than 32.");
							}
						} else {
							JOptionPane.showMessageDialog(GUI.getTopComponent(BenchmarkApp.this),
									"Give a username for sending the data to the database.");
						}
					}
				});
				db_box.add(database_button);
				clearButton = new JJButton("Clear & rerun") {
					@Override
					protected void buttonClicked() {
						int t = JOptionPane.showConfirmDialog(BenchmarkApp.this,
								"This will erase all results of the current device.\nAre you sure?",
								"Rerun benchmarks of " + currentDevice.deviceName, JOptionPane.OK_CANCEL_OPTION);
						if (t == JOptionPane.OK_OPTION) {
							// wait until a running measurement has finished
							stopMeasuring();
							// clear history of this device
							device2microbenchmarks.remove(currentDevice);
							// With currentDevice null, reselecting the same entry takes the
							// device-change path. That path builds an empty list and, since
							// startMeasuring is true, starts a run.
							currentDevice = null;
							microbenchmarks = null;
							// trigger selection of device to start running
							openCLDevicesCombobox.setSelectedIndex(openCLDevicesCombobox.getSelectedIndex());
						}
					}
				};
				db_box.add(Box.createHorizontalStrut(7));
				db_box.add(clearButton);
				db_box.add(Box.createHorizontalStrut(10));
			}

			boxSouth.add(db_box);
			boxSouth.add(Box.createVerticalStrut(10));

			// Quit_button
			JJButton quit_button = new JJButton("Quit") {
				protected void buttonClicked() {
					// Joins any running measurement thread before the process exits.
					stopMeasuring();
					System.exit(0);
				}
			};
			quit_button.setAlignmentX(JButton.CENTER_ALIGNMENT);
			JPanel quit_box = new JPanel(new FlowLayout());
			quit_box.add(Box.createHorizontalGlue());
			quit_box.add(quit_button);
			quit_box.add(Box.createHorizontalGlue());
			boxSouth.add(quit_box);

			boxSouth.add(Box.createVerticalStrut(10));
		}
		add(boxSouth, BorderLayout.SOUTH);

		// A missing or non-numeric preference throws during parsing and leaves level 1; parsed
		// values outside 1 to the number of entries (3) are also ignored.
		expertLevel = 1;
		try {
			String str = UserPreferences.getUserPreference("caldelinExpertlevel"); // 1,2 or 3
			int savedExpertLevel = Integer.parseInt(str);
			if (savedExpertLevel > 0 && savedExpertLevel <= expertlevelBox.getItemCount())
				expertLevel = savedExpertLevel;
		} catch (Exception e) {
		}
		expertlevelBox.setSelectedIndex(expertLevel - 1); // starts with 0

		// 0 = nothing selected, otherwise number of the device selected
		int selected_device_idx = 0;
		String device_name = UserPreferences.getUserPreference("caldelinCurrentDevice");
		if (device_name != null && !device_name.isEmpty()) {
			// loop over all strings in the dropdown box devices
			for (int i = 1; i < openCLDevicesCombobox.getItemCount(); i++) {
				String device_str = (String) openCLDevicesCombobox.getItemAt(i);
				if (device_str.contains(device_name)) {
					selected_device_idx = i;
					stopMeasuringButton.setText("Continue measuring");
				}
			}
		}
		openCLDevicesCombobox.setSelectedIndex(selected_device_idx);
		// With no saved device there is nothing to continue, so the stop button starts disabled.
		if (selected_device_idx == 0)
			stopMeasuringButton.setEnabled(false);

		startMeasuring = true;

		// check if we have a connection to the database, in a new thread
		new Thread() {
			public void run() {
				ToolBoxDB.PRINT_CONNECTED = false; // no message when connected
				boolean connected_to_db = ToolBoxDB.hasDBConnection();
				if (!connected_to_db) {
					System.err.println("No connection to the database ("
							+ (ToolBoxDB.testInternet() ? "internet OK" : "internet NOK") + ")");
					if (!ToolBoxDB.testInternet())
						tfUser.setText("No internet connection");
					else
						tfUser.setText("No database connection");
					tfUser.setEnabled(false);
					tfUser.setEditable(false);
					database_button.setEnabled(false);
				}
			};
		}.start();
	}

	/**
	 * Builds the grid from uBType.createHierarchyTree(expertLevel) in pre-order. A depth-2 node
	 * becomes a title row, then a "measure all" checkbox with column headers taken from its first
	 * leaf; every other node that is a uB becomes a checkbox row of result cells. Each shown uB is
	 * replaced by the equal entry already in microbenchmarks, or appended to it, so loaded results
	 * and flags survive rebuilds.
	 */
	class CentralPanel extends JPanel {
		CentralPanel() {
			super();
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			// CREATING ALL THE TEST/GUILINE OBJECTS
			allTests = new Vector<Test2GUI>();
			benchmark2GUI = new HashMap<uB, Test2GUI>();
			uBType root = uBType.createHierarchyTree(expertLevel);

			List<uBType> uBs = root.toListInPreOrder();

			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.0;
			c.gridwidth = 6;
			c.gridy = 0;
			// loop over microbenchmarks/tests and add them as checkboxes
			for (uBType benchmarkNode : uBs) {
				// Each node advances the grid row, even a node that adds nothing, and a group node
				// advances it once more for its header row.
				c.gridy++;
				// TreeNode or if only one measure: microbenchmarks
				switch (benchmarkNode.depth) {
					case 2: // group of tests
						c.gridx = 0;
						c.gridwidth = 6;
						JLabel l = new JLabel(benchmarkNode.description, SwingConstants.CENTER);
						l.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
						l.setFont(titleFont);
						add(l, c);
						c.gridy++;
						// get first child
						uBType leave = benchmarkNode.defaultChild;
						// because branchNode could have one or more children...
						while (leave != null && !(leave instanceof uB))
							leave = leave.defaultChild;
						if (leave == null) {
							System.err
									.println("Expecting a leave at default branch of microbenchmark " + benchmarkNode);
							continue;
						}
						uB ub = (uB) leave;
						// substitute by previously read microbenchmark, if existing.
						int idx = microbenchmarks.indexOf(ub);
						if (idx >= 0)
							ub = microbenchmarks.get(idx);
						else
							microbenchmarks.add(ub);
						c.ipady = 0; // reset to default
						c.weightx = 0.0;
						c.gridwidth = 1;
						c.gridx = 0;
						final String typename = benchmarkNode.name;
						final uB ubCapture = ub;
						// When toggled, sets checkbox and doMeasure on every row whose benchmark
						// name starts with the group node's name. The group's own leaf gets the
						// same flag only if allTests is not empty.
						JCheckBox ch = new JJCheckBox("measure all") {
							final String name = typename;
							final uB ub = ubCapture;

							@Override
							protected void checked(boolean isChecked) {
								for (Test2GUI t2g : allTests) {
									if (t2g.microBenchmark.name.startsWith(name)) {
										t2g.checkbox.setSelected(isChecked);
										t2g.microBenchmark.doMeasure = isChecked;
									}
									ub.doMeasure = isChecked;
								}
							}
						};
						ch.setSelected(ub.doMeasure);
						add(ch, c);
						c.gridx = 1;

						// The FEATURE group gets one wide header cell instead of per-result
						// headers.
						if (benchmarkNode.name.equals("FEATURE")) {
							c.gridwidth = 5;
							OneCellLabel oneCellLabel = new OneCellLabel("Estimated parameter", null);
							add(oneCellLabel, c);
						} else {
							for (int i = 0; i < ub.labels.length; i++) {// Columns
								// Shows only results at or below the current expert level that are
								// not arrays; rows use the same filter, so header and row columns
								// line up.
								if (ub.labels[i].expertLevel <= expertLevel
										&& ub.labels[i].valueType != ResultType.TYPE.ARRAY) {
									String s = ub.labels[i].labelShort + " (" + ub.labels[i].unit + ")";
									OneCellLabel oneCellLabel = new OneCellLabel(s, ub.labels[i]);
									oneCellLabel.setToolTipText(ub.labels[i].label + ": "
											+ ub.labels[i].description);
									add(oneCellLabel, c);
									c.gridx++;
								}
							}
						}

						break;
					default:// normal microbenchmark: draw checkbox
						if (benchmarkNode instanceof uB) {
							ub = (uB) benchmarkNode;
							// substitute by previously read microbenchmark, if existing.
							idx = microbenchmarks.indexOf(ub);
							if (idx >= 0)
								ub = microbenchmarks.get(idx);
							else
								microbenchmarks.add(ub);

							c.gridwidth = 1;
							c.gridx = 0;
							JCheckBox chbox1 = new JCheckBox(ub.toLabel());
							chbox1.setSelected(ub.doMeasure);
							chbox1.setToolTipText(ub.description);
							add(chbox1, c);
							// uBFeature rows make their cells span 5 columns.
							if (ub instanceof uBFeature)
								c.gridwidth = 5;
							List<OneCellLabel> oneCellLabels = new ArrayList<BenchmarkApp.OneCellLabel>();
							for (int i = 0; i < ub.labels.length; i++) {// Columns
								if (ub.labels[i].expertLevel <= expertLevel
										&& ub.labels[i].valueType != ResultType.TYPE.ARRAY) {
									c.gridx++;
									OneCellLabel l2 = new OneCellLabel("...", ub.labels[i]);
									oneCellLabels.add(l2);
									add(l2, c);
								}
							}
							// Registers the row under its uB so BenchmarkSuite callbacks in run()
							// can find it.
							Test2GUI test = new Test2GUI(ub, chbox1, oneCellLabels);
							allTests.add(test);
							benchmark2GUI.put(ub, test);
						}
				}
			}

		}
	}

	/**
	 * TEST rows are painted darker than FAST rows; rows from any later mode are white.
	 */
	static final Color TEST_RESULTS_COLOR = new Color(150, 150, 150);
	static final Color FAST_RESULTS_COLOR = new Color(207, 207, 207);

	BenchmarkSuite benchmarkSuite = null;
	/**
	 * After a user stop, keeps the stop button enabled (by then reading "Continue measuring") so
	 * the run can be resumed.
	 */
	boolean stopped_by_user = false;

	/**
	 * Silences uBRunner's printing and charts and builds a BenchmarkSuite whose callbacks repaint
	 * rows, status labels and the progress bar. It runs every row of allTests, then re-enables the
	 * controls and rewrites the results file from all devices' lists.
	 */
	public void run() { // run in seperate thread

		uBRunner.PRINT_DETAILS = false;
		uBRunner.PRINT_RESULTS = false;
		uBRunner.SHOW_CHART = false;
		stopped_by_user = false;

		benchmarkSuite = new BenchmarkSuite(currentDevice) {
			protected void updateResults(uB microBenchmark, uBRunner.MODE mode, JsonObject resultList,
					String error_string) {
				super.updateResults(microBenchmark, mode, resultList, error_string);
				// update gui

				Test2GUI test = benchmark2GUI.get(microBenchmark);

				test.updateResults(resultList, error_string);

			};

			protected void startingNewMode(uBRunner.MODE mode) {

				if (mode == uBRunner.MODE.TEST) {
					l_comment.setText(" Microbenchmarks are run in TEST MODE... ");
				} else if (mode == uBRunner.MODE.FAST) {
					l_comment.setText(" Parameters are now being measured in FAST MODE... ");

				} else {
					l_comment.setText(" Parameters are now being remeasured in "
							+ "ACCURATE BUT SLOW MODE...");
					l_comment2.setText("Doubleclick to see the details of the measurement.");
				}
			};

			protected void progress(float pctDone) {
				// Values above 100 are clamped, and the cast truncates, so 99.7 shows as 99.
				progressBar.setValue((int) Math.min(pctDone, 100));
			}
		};

		// get all microbenchmarks shown in the GUI
		List<uB> microBenchmarks = new ArrayList<uB>();
		for (Test2GUI test : allTests) {
			microBenchmarks.add(test.microBenchmark);
		}

		// Level 1 ends after FAST mode; levels 2 and 3 go on to ACCURATE.
		uBRunner.MODE end_mode = expertLevel < 2 ? uBRunner.MODE.FAST : uBRunner.MODE.ACCURATE;
		try {
			benchmarkSuite.runBenchmarks(microBenchmarks, end_mode, expertLevel);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		l_comment.setText(" Finished measuring in " + benchmarkSuite.currentMode + " mode:");
		l_comment2.setText("  double click on results to see measured data.");
		database_button.setEnabled(true);
		if (!stopped_by_user)
			stopMeasuringButton.setEnabled(false);
		openCLDevicesCombobox.setEnabled(true);
		expertlevelBox.setEnabled(true);
		tfUser.setEnabled(true);
		try {

			// The file is rewritten from scratch with one JSON line per device, devices loaded
			// from file but absent here included. The header lines do not start with "{", so the
			// constructor skips them on reload.
			results_file = new File("Microbenchmarks all results.txt");
			results_writer = new BufferedWriter(new FileWriter(results_file));
			// write header
			results_writer.write("Results of benchmarkdb.example Microbenchmarks v2: " + new Date() + "\n");
			results_writer
					.write("This file contains all your measurements. This file is used to reload previous measurements when running the app again.\n");
			results_writer.write("Remove this file to rerun all the microbenchmarks.\n");
			results_writer.flush();

			// write measurements
			for (OpenCLDevice dev : device2microbenchmarks.keySet()) {
				List<uB> mbs = device2microbenchmarks.get(dev);
				JsonObject map = ToolBoxDB.results2jsonobject(mbs, dev, "", 2, false);
				results_writer.write(map.toString() + "\n");
			}
			results_writer.close();
		} catch (IOException e) {
			System.err.println("IO problem with writing results-file: " + e);
		}

	}

	/**
	 * Sets the suite's finish flag and waits for the measuring thread to end; an interrupt ends
	 * the wait silently. Without a suite nothing is waited for, yet both combo boxes are still
	 * re-enabled.
	 */
	public void stopMeasuring() {
		if (benchmarkSuite != null) {
			benchmarkSuite.finish_measuring = true;
			stopped_by_user = true;
			// wait until current test is finished
			try {
				testThread.join();
			} catch (InterruptedException e) {
			}
		}
		openCLDevicesCombobox.setEnabled(true);
		expertlevelBox.setEnabled(true);
	}

	// runs the benchmarks in the calling thread
	public void runWithCurrentProcess() {
		uBRunner.PRINT_DETAILS = true;
		uBRunner.PRINT_RESULTS = true;
		uBRunner.SHOW_CHART = false;

		// FAST FIRST
		uBRunner.MODE mode = uBRunner.MODE.FAST;
		// we want a window instead of a tab
		GUI.showInOneFrame = false;
		for (Test2GUI test : allTests) {
			try {
				if (test.checkbox.isSelected()) {
					test.setColor(Color.YELLOW);
					test.microBenchmark.run(mode, currentDevice);

					test.updateResults(test.microBenchmark.resultList(), null);
					test.setColor(Color.LIGHT_GRAY);
				}
			} catch (CLException e) {
				CLException e_cl = e;
				// An unknown kernel name gets a one-line message without a stack trace.
				if (e_cl.getStatus() == org.jocl.CL.CL_INVALID_KERNEL_NAME) {
					System.err.println("Unknown kernel");
				} else { // we print stacktrace
					System.err.println("BenchmarkApp thread-run: CLException when running test '" + test + "': " + e);
					e.printStackTrace();
				}
				System.err.println("Skipping test");
				test.setColor(Color.RED);
				test.setText("nope");
			} catch (uBException e) {
				// For a command queue problem, waits 20 seconds and recreates the device from its
				// platform and device indices. The failed row is neither retried nor marked, and
				// if recreation fails the whole run ends.
				if (e.type == uBException.TYPE.COMMAND_QUEUE_PROBLEM) {
					// wait 20sec and restart the device
					try {
						Thread.sleep(20000);
					} catch (InterruptedException e1) {
					}
					System.out.println("Trying to restart Device");
					try {
						currentDevice = new OpenCLDevice(currentDevice.platformIndex, currentDevice.deviceIndex);
					} catch (Exception exc) {
						System.err.println("Failed to restart Device (error=" + exc + ").\nWe stop benchmarking.");
						return;
					}
				} else {
					System.err.println("BenchmarkApp thread-run: Exception when running test '" + test + "': " + e);
					e.printStackTrace();
					System.err.println("Skipping test");
					test.setColor(Color.RED);
					test.setText("nope");
				}
			} catch (Exception e) {
				System.err.println("BenchmarkApp thread-run: Exception when running test '" + test + "': " + e);
				e.printStackTrace();
				System.err.println("Skipping test");
				test.setColor(Color.RED);
				test.setText("nope");
			}
			// Runs after every row, so the status text is set once per test.
			l_comment.setText(" Parameters are now being measured iN FAST MODE... ");
			l_comment2.setText(" Doubleclick to see the details of the measurement.");
		}

		l_comment.setText(" Parameters are now being measured iN ACCURATE BUT SLOW MODE...");
		l_comment2.setText(" Doubleclick to see the details of the measurement.");
		mode = uBRunner.MODE.ACCURATE;
		// Failures in this pass are only logged; the row keeps its colour from the first pass.
		for (Test2GUI test : allTests) {
			try {
				test.microBenchmark.run(mode, currentDevice);
				test.updateResults(test.microBenchmark.resultList(), null);
				test.setColor(Color.WHITE);
			} catch (Exception e) {
				System.err.println("BenchmarkApp thread-run: error when running test '" + test + "': " + e);
				e.printStackTrace();
				System.err.println("Skipping test");
			}
		}
		l_comment.setText(" Finished measuring... Doubleclick to see the details of the measurement.");
	}

	@Override
	public void windowActivated(WindowEvent e) {
	}

	@Override
	public void windowClosed(WindowEvent e) {
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Closing the window waits for a running measurement thread, as Quit does.
		stopMeasuring();
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
	}

	@Override
	public void windowIconified(WindowEvent e) {
	}

	@Override
	public void windowOpened(WindowEvent e) {
	}

}
