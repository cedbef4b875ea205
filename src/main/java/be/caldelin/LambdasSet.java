/*
 * Holds performance figures for one GPU model as Lambdas objects in three enum-keyed maps: one per
 * compute instruction type, one per memory type and one per special kind. A constructor fills the
 * maps once, from a device name matched without regard to case, from a vendor and architecture
 * pair, or not at all. The getLambdas overloads then read the maps and return null for any key the
 * chosen table leaves out. knownModels and demoDummyModels list names that the name constructor
 * accepts, and toString and the Swing panel render whatever the maps hold when they are called.
 */
package be.caldelin;

import be.ac.garvevex.ir.util.Numeric;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The maps and fields are public and mutable, so callers can change them after construction;
 * getLambdas and toString read the current contents on every call.
 */
public class LambdasSet {
	/**
	 * Holds one entry per instruction type the chosen table covers. A key never put here stays
	 * absent, which differs from an entry stored with -1 numbers.
	 */
	public EnumMap<uBComp.INSTRUCTION_TYPE, Lambdas> compLambdas = new EnumMap<uBComp.INSTRUCTION_TYPE, Lambdas>(uBComp.INSTRUCTION_TYPE.class);
	public EnumMap<uBMem.MEMORY_TYPE, Lambdas> memLambdas = new EnumMap<uBMem.MEMORY_TYPE, Lambdas>(uBMem.MEMORY_TYPE.class);
	/**
	 * No constructor here puts anything into this map, so getLambdas(uB.SPECIAL) returns null
	 * until outside code adds entries.
	 */
	public EnumMap<uB.SPECIAL, Lambdas> specialLambdas = new EnumMap<uB.SPECIAL, Lambdas>(uB.SPECIAL.class);
	/**
	 * Set by the name constructor and the vendor/architecture constructor; the OpenCLDevice and
	 * no-argument constructors leave it null.
	 */
	public OpenCLDevice.VENDOR vendor;
	public OpenCLDevice.ARCHITECTURE archType;
	/**
	 * Only the OpenCLDevice constructor sets this; deviceName falls back to an empty string when
	 * it is null.
	 */
	public OpenCLDevice device;

	/**
	 * Stores the device but fills no map and sets neither vendor nor archType, so every lookup
	 * returns null until the maps are filled.
	 */
	public LambdasSet(OpenCLDevice dev) {
		this.device = dev;
	}

	/**
	 * Leaves all three maps empty and every field null.
	 */
	public LambdasSet() {
	}

	/**
	 * Each name returned here matches a branch of the String constructor, so passing one back
	 * never reaches its IllegalArgumentException. Vendors without a case, including UNKNOWN, get
	 * the demo names; a null vendor makes the switch throw NullPointerException.
	 */
	public static String[] knownModels(OpenCLDevice.VENDOR vendor) {
		switch(vendor) {
			case NVIDIA:
				return new String[] {"Tesla C2050", "GeForce GTX 650 Ti"};
			case AMD:
				return new String[] {"Tahiti", "Tonga"};
			case INTEL:
				return new String[] {"Intel HD Graphics 5500"};
			default:
				return demoDummyModels();
		}	
	}

	/* Demo models with latencies 1 and 4 for computation; memory is equally fast, slower or faster. */

	 public static String[] demoDummyModels() {
		// These three strings must stay in step with the last three branches of the String
		// constructor, which compare against the same text ignoring case.
		return new String[] {"Latencies_1_and_4", "Latencies_1_and_4_slower_memory", "Latencies_1_and_4_faster_memory"};
	 }

	/**
	 * Returns the name reported by the attached device rather than a name used to pick a table, so
	 * objects built from a name string return an empty string here.
	 */
	public String deviceName() {
		return device != null ? device.deviceName : "";
	}

	/**
	 * Picks a table by comparing the name against fixed model names with equalsIgnoreCase, so
	 * "tahiti" and "Tahiti" load the same values. A null name throws NullPointerException at the
	 * first comparison. Each branch fills only some keys: for the Tesla C2050, DIV is absent while
	 * SF is stored with every number -1, so getLambdas returns null for DIV but an object for SF.
	 */
	public LambdasSet(String deviceName) {
		if(deviceName.equalsIgnoreCase("Tesla C2050")) {
			this.vendor = OpenCLDevice.VENDOR.NVIDIA;
			this.archType = OpenCLDevice.ARCHITECTURE.FERMI;
			
			// Matches the FERMI case of the vendor/architecture constructor number for number,
			// except that this branch also adds IMADD and GLOBALID.
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.2,3.0,578, 10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.5,6.0,1050, 10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.2,6,560, 10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.IMADD, new Lambdas(2.2,6,560, 10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1,-1,-1));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(13.0,28.0,129,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(4.0,63,155,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(4.0,63,155,10000));
			// MOV
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MOV, new Lambdas(1,3.0,578, 10000));

			// global thread ID
			compLambdas.put(uBComp.INSTRUCTION_TYPE.GLOBALID, new Lambdas(22,430,23,1024));

			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(6.3, 160, 70,256));
			// GlobalUnc appears only for the two NVIDIA models in this constructor; every other
			// branch leaves it absent.
			memLambdas.put(uBMem.MEMORY_TYPE.GlobalUnc, new Lambdas(105, 900, 70,256)); // uncoalesced
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(8.3, 94, 108,128));
			memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.26,153, 108,128));
			memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.03,252, 3400,128));
		} else if(deviceName.equalsIgnoreCase("GeForce GTX 650 Ti")) {
			this.vendor = OpenCLDevice.VENDOR.NVIDIA;
			this.archType = OpenCLDevice.ARCHITECTURE.KEPLER;

			// Matches the KEPLER case of the other constructor except for the extra IMADD and
			// GLOBALID entries. No SF entry is stored, so getLambdas(SF) returns null for this
			// model.
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(0.34, 10.78, 390, 2048));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.15, 5.83, 861, 2048));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(0.52, 5.71, 255, 1024));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.IMADD, new Lambdas(0.52, 5.71, 255, 1024));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DIV, new Lambdas(0.98, 29.00, 135.0, 1024));

			compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(8.12, 8.12, -1,-1));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(0.75, 23.55, 177, 1024));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(0.75, 23.55, 177, 1024)); // same values as for CMP

			// global thread ID
			compLambdas.put(uBComp.INSTRUCTION_TYPE.GLOBALID, new Lambdas(7.0,270,17,2048));

			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(2.44,193, 53, 256));
			memLambdas.put(uBMem.MEMORY_TYPE.GlobalUnc, new Lambdas(40.0,980, 70, 256)); // uncoalesced
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(0.91,52.25, 242,128));
			memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(1.35,128, 97,128));
			memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.61,230, 214,128));
		} else if(deviceName.equalsIgnoreCase("Intel HD Graphics 5500")) {
			this.vendor = OpenCLDevice.VENDOR.INTEL;
			this.archType = OpenCLDevice.ARCHITECTURE.INTEL_GPU;
			// Only five instruction types are covered for this GPU, so CMP, AND and DIV lookups
			// return null.
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(0.1, 87.0, 148.000,9216));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.1, 87.0, 145.300,9216));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(0.14, 111.0, 98.600,9216));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(0.31, 147.0, 45.600,9216));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(-1,-1,-1,-1));

			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(3.24,393, 14.3,1024));
			// The three on-chip memory types carry -1 in their second and fourth numbers, while
			// Global has all four set.
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(0.05,-1, 80.2,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.12, -1, 31,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.53,-1, 7.0,-1));
		}  else if(deviceName.equalsIgnoreCase("Tahiti")) {
			this.vendor = OpenCLDevice.VENDOR.AMD;
			this.archType = OpenCLDevice.ARCHITECTURE.SOUTHERN_ISLANDS;

			// Tahiti and Tonga share every compute entry in this constructor. The numbers also
			// differ from the TAHITI case of the vendor/architecture constructor: SP has 1460 and
			// 194 as its last two numbers here but 578 and 10000 there, so the two ways of
			// building a Tahiti table do not agree.
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.08, 2.69, 1460,194));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.51, 2.45, 3076,642));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DIV, new Lambdas(2.07, 5.05, 759,194));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.1, 4.7, 721,194));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1, -1,-1));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SFSOFT, new Lambdas(-1,-1, -1,-1));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(11.7, 25.4, 128,66));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(2.7,6.99,529,194));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(-1,-1,-1,-1));

			// The fourth number is -1 for every memory entry of this model.
			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(6.09, 144, 58.8,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(7.5,84.4, 610.1,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.42,136.75, 620,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.01,225, 38229,-1));
		} else if(deviceName.equalsIgnoreCase("Tonga")) {
			this.vendor = OpenCLDevice.VENDOR.AMD;
			this.archType = OpenCLDevice.ARCHITECTURE.SOUTHERN_ISLANDS;

			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.08, 2.69, 1460,194)); // same as Tahiti
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.51, 2.45, 3076,642)); // same
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DIV, new Lambdas(2.07, 5.05, 759,194)); // same
			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.1, 4.7, 721,194)); // same
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1, -1,-1));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SFSOFT, new Lambdas(-1,-1, -1,-1));

			compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(11.7, 25.4, 128,66));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(2.7,6.99,529,194));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(-1,-1,-1,-1));

			// Against Tahiti, each memory entry keeps the same second number but differs in the
			// first and third, e.g. Global has 5.08 and 90.1 here against 6.09 and 58.8.
			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(5.08, 144, 90.1,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(7.37,84.4, 621,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.23,136.75, 989,-1));
			memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.02,225, 10240,-1));
		} else if(deviceName.equalsIgnoreCase("Latencies_1_and_4")) {
			// The three demo tables fill only INT, SP, Global and Local and share the compute
			// values. They differ only in memory: the slower variant doubles the first two numbers
			// to 2 and 8, and the faster one halves them to 0.5 and 2.
			this.vendor = OpenCLDevice.VENDOR.UNKNOWN;
			this.archType = OpenCLDevice.ARCHITECTURE.UNKNOWN;

			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(1, 4, 1,1024));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1,4,1,1024));
			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(1,4,1,1024));
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(1,4,1,1024));
		} else if(deviceName.equalsIgnoreCase("Latencies_1_and_4_slower_memory")) {
			this.vendor = OpenCLDevice.VENDOR.UNKNOWN;
			this.archType = OpenCLDevice.ARCHITECTURE.UNKNOWN;

			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(1, 4, 1,1024));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1,4,1,1024));
			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(2,8,1,1024));
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(2,8,1,1024));
		} else if(deviceName.equalsIgnoreCase("Latencies_1_and_4_faster_memory")) {
			this.vendor = OpenCLDevice.VENDOR.UNKNOWN;
			this.archType = OpenCLDevice.ARCHITECTURE.UNKNOWN;

			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(1, 4, 1,1024));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1,4,1,1024));
			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(0.5,2,1,1024));
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(0.5,2,1,1024));
		}
		else {
			// Reached for any name not matched above, before anything has been put into the maps.
			throw new IllegalArgumentException("Sorry, we do not know the lambdas for GPU " + deviceName);
	 }
	}

	/**
	 * Lambdas per architecture; without an architecture the Fermi values are used,
	 * unsupported architectures get default estimates.
	 *
	 * @param vendor
	 * @param archType
	 */
	public LambdasSet(OpenCLDevice.VENDOR vendor, OpenCLDevice.ARCHITECTURE archType) {
		// vendor is only stored; the tables below are chosen by archType alone, so two vendors
		// with the same architecture get the same numbers.
		this.vendor = vendor;
		this.archType = archType;

		// A null archType would make the switch throw NullPointerException, so it is handled
		// first. It gets the FERMI numbers without the MOV and GlobalUnc entries, and the early
		// return skips the switch.
		if(archType == null) {
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.2,3.0,578,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.5,6,1050,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.2,6,560,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1,-1,-1));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(13.0,28,129,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(4.0,63,155,10000));
			compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(4.0,63,155,10000));
			memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(6.3,160, 70,256));
			memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(8.3,94, 108,128));
			memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.26,153, 108,128));
			memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.03,252, 3400,128));
			return;
		}
		// SOUTHERN_ISLANDS, INTEL_GPU and UNKNOWN, which the name constructor assigns, have no
		// case here and reach default, so passing a name-built object's archType back in gives the
		// default estimates.
		switch(archType) {
			case FERMI:
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.2,3,578,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.5,6,1050,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.2,6,560,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1,-1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(13.0,28,129,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(4.0,63,155,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(4.0,63,155,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MOV, new Lambdas(1,3,578, 10000));
				memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(6.3, 160, 70,256));
				memLambdas.put(uBMem.MEMORY_TYPE.GlobalUnc, new Lambdas(105, 900, 70, 256)); // uncoalesced
				memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(8.3,94, 108, 128));
				memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.26,153, 108, 128));
				memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.03,252, 3400,128));
				break;
			case KEPLER:
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(0.34, 10.78, 390, 2048));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.15, 5.83, 861, 2048));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(0.52, 5.71, 255, 1024));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DIV, new Lambdas(0.98, 29.00, 135.0, 1024));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(8.12, 8.12, -1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(0.75,23.55,177, 1024));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(0.75,23.55,177, 1024)); // same values as for CMP
				memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(2.44, 193, 53,256));
				memLambdas.put(uBMem.MEMORY_TYPE.GlobalUnc, new Lambdas(40, 980, 70, 256)); // uncoalesced
				memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(0.91, 52.25, 242,128));
				memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(1.35, 128, 97,128));
				memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.61, 230, 214,128));
				break;
			case TONGA:
				// Every key written in this case is written again by TAHITI (seven compute and
				// four memory keys), so a TONGA object ends with exactly the TAHITI table.
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(0.28, 10.8, 578, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.13, 5.89, 1050, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(0.43, 5.73, 560, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1,-1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(-1,-1,-1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(4.0,63,155,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(4.0,63,155,10000));
				memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(7.56, 81.9, 70,256));
				memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(0.66, 94.0, 108, 128));
				memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(1.57, 153, 108, 128));
				memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.07, 252, 3400,128));
				// falls through: the Tahiti values below replace these
			case TAHITI:
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.08, 2.69, 578, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.51, 2.45, 1050, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.07, 4.7, 560, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1,-1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(11.73, 25.4, -1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(2.7, 6.99, 155, 10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(2.7, 6.99, 155, 10000));
				memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(6.09, 143.9, 70,256));
				memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(7.5, 84.4, 108,128));
				memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.42, 136, 3400,128));
				memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(0.01, 225, 108,128));
				break;
			case DUMMY:
				// Uses the two-argument Lambdas constructor with 1.0 and 3.0 for all seven
				// instruction types and all four memory types.
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.0, 3.0));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(1.0, 3.0));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(1.0, 3.0));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(1.0, 3.0));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(1.0, 3.0));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.CMP, new Lambdas(1.0, 3.0));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.AND, new Lambdas(1.0, 3.0));
				memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(1.0, 3.0));
				memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(1.0, 3.0));
				memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(1.0, 3.0));
				memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(1.0, 3.0));
				break;
			default:
				// Goes to standard error without stopping construction. The object is still built
				// with the estimates below, which leave CMP, AND and GlobalUnc absent.
				System.err.println("Unsupported architecture " + archType + ": lambdas are unknown...");
				// default estimates
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SP, new Lambdas(1.28, 6, 578,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.MADD, new Lambdas(0.7, 6, 1050,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.INT, new Lambdas(2.34, 6, 560,10000));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.SF, new Lambdas(-1,-1,-1,-1));
				compLambdas.put(uBComp.INSTRUCTION_TYPE.DP, new Lambdas(2.0, 12, 155,10000));
				memLambdas.put(uBMem.MEMORY_TYPE.Global, new Lambdas(12,200, 90,256));
				memLambdas.put(uBMem.MEMORY_TYPE.Local, new Lambdas(6,60, 108,128));
				memLambdas.put(uBMem.MEMORY_TYPE.Private, new Lambdas(1,20, 108,128));
				memLambdas.put(uBMem.MEMORY_TYPE.Constant, new Lambdas(0.01,20, 3400,128));
				// Ends the constructor just as break would, since nothing follows the switch.
				return;
		} // end switch
	}

    /**
     * EnumMap.get gives null for a type the table never filled, so callers must check for null. An
     * entry built with -1 numbers comes back as an ordinary object.
     */
    public Lambdas getLambdas(uBComp.INSTRUCTION_TYPE iType) {
        return compLambdas.get(iType);
    }

    public Lambdas getLambdas(uBMem.MEMORY_TYPE memType) {
        return memLambdas.get(memType);
    }

    /**
     * Returns null unless outside code has put entries into specialLambdas.
     */
    public Lambdas getLambdas(uB.SPECIAL special) {
        return specialLambdas.get(special);
    }

	/**
	 * Writes each map's size, then the map itself; EnumMap's toString lists entries in enum
	 * declaration order, each through the Lambdas toString.
	 */
	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append("Computational lambdas, #=" + compLambdas.size() + ":\n");
		text.append("" + compLambdas.toString() + "\n");
		text.append("Memory lambdas, #=" + memLambdas.size() + ":\n");
		text.append("" + memLambdas.toString() + "\n");
		text.append("Special lambdas: #=" + specialLambdas.size() + ":\n");
		text.append("" + specialLambdas.toString() + "\n");
		return text.toString();
	}

	/**
	 * Each call builds a new panel whose labels are filled from the maps at that moment; later
	 * changes to the maps do not appear in a panel already built.
	 */
	public JPanel showLambdasInPanel() {
		return new LambdasSetPanel();
	}

	/** Panel for graphical UI */
	class LambdasSetPanel extends JPanel {
		/**
		 * Puts labels only in columns 0, 2, 4 and 6, while the titles span all eight columns, so
		 * the odd columns stay empty. Rows follow enum declaration order and skip types with no
		 * entry.
		 */
		LambdasSetPanel() {
			super();
			setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			Font titleFont = new Font("times", Font.BOLD, 14);
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 0.0;
			c.gridwidth = 8;
			c.gridy = 0;
			c.gridx = 0;
			// gridy moves from 0 to 1 before the first add, so row 0 stays empty and the title
			// sits in row 1.
			c.gridy++;
			JLabel l = new JLabel("Computational performance", SwingConstants.CENTER);
			l.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
			l.setFont(titleFont);
			add(l, c);

			c.ipady = 0; //reset to default
			c.weightx = 0.0;
			c.gridwidth = 1;
			// Skips row 2, so the column headers sit in row 3 below a blank row.
			c.gridy += 2;
			c.gridx = 0;
			add(new JLabel("instruction"), c);
			c.gridx = 2;
			add(new JLabel("lambda (c)"), c);
			c.gridx = 4;
			add(new JLabel("Lambda (c)"), c);
			c.gridx = 6;
			add(new JLabel("Peak (GOps)"), c);

			Lambdas lambdas;
			// A row is added only when the type has an entry, and gridy advances once per added
			// row; with three entries the rows are 4, 5 and 6.
			for(uBComp.INSTRUCTION_TYPE itype: uBComp.INSTRUCTION_TYPE.values()) {
				lambdas = compLambdas.get(itype);
				if(lambdas != null) {
					c.gridy++;
					c.gridx = 0;
					add(new JLabel(itype.toString()), c);				
					c.gridx = 2;
					// Values of zero or below, such as -1, show as a dash instead of a number.
					add(new JLabel(lambdas.smallLambda > 0 ? Numeric.tr(lambdas.smallLambda, 1) : "-"), c);
					c.gridx = 4;
					add(new JLabel((lambdas.bigLambda > 0 ? Numeric.tr(lambdas.bigLambda, 1) : "-")), c);
					c.gridx = 6;
					add(new JLabel((lambdas.peakPerformance > 0 ? Numeric.tr(lambdas.peakPerformance, 2) : "-")), c);
				}
			}

			// Starts the memory title on the row after the last compute row; with no compute
			// entries it lands in row 4.
			c.gridx = 0;
			c.gridy++;
			c.gridwidth = 8;
			l = new JLabel("Memory performance", SwingConstants.CENTER);
			l.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
			l.setFont(titleFont);
			add(l, c);
			c.ipady = 0; //reset to default
			c.weightx = 0.0;
			c.gridwidth = 1;
			// As in the compute section, one blank row separates the title from the headers.
			c.gridy += 2;
			c.gridx = 0;
			add(new JLabel("memory"), c);
			c.gridx = 2;
			add(new JLabel("lambda (c)"), c);
			c.gridx = 4;
			add(new JLabel("Lambda (c)"), c);
			c.gridx = 6;
			add(new JLabel("Peak (GB/s)"), c);

			// Memory rows follow the same placement and dash rules as the compute rows, under a
			// Peak header in GB/s.
			for(uBMem.MEMORY_TYPE memtype: uBMem.MEMORY_TYPE.values()) {
				lambdas = memLambdas.get(memtype);
				if(lambdas != null) {
					c.gridy++;
					c.gridx = 0;
					add(new JLabel(memtype.toString()), c);				
					c.gridx = 2;
					add(new JLabel(lambdas.smallLambda > 0 ? Numeric.tr(lambdas.smallLambda, 1) : "-"), c);
					c.gridx = 4;
					add(new JLabel((lambdas.bigLambda > 0 ? Numeric.tr(lambdas.bigLambda, 1) : "-")), c);
					c.gridx = 6;
					add(new JLabel((lambdas.peakPerformance > 0 ? Numeric.tr(lambdas.peakPerformance, 2) : "-")), c);
				}
			}
		}
	}
}
