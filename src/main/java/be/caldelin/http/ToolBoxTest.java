/*
 * Prints the results of ToolBoxDB calls as a manual smoke test: a socket probe and a database
 * check, then vendor, device, device-info and lambdas lookups.
 */
package be.caldelin.http;

import be.caldelin.uBComp;
import be.caldelin.uBMem;

public class ToolBoxTest {
	public static void main(String[] args){
		System.out.println("-----------------------------TEST DB connection-----------------------------------");
		System.out.println("testInternet : " + ToolBoxDB.testInternet());
		// Must run before the lookups, since it may switch BASE_url to the fallback server for
		// every later request.
		System.out.println("testDB : " + ToolBoxDB.hasDBConnection());


		System.out.println("-----------------------------TEST retrieve Data from DB-----------------------------------");
		System.out.println("1) Vendors : " + ToolBoxDB.getVendors());
		System.out.println("2) GPUs From NVIDIA : " + ToolBoxDB.getDevicesFromVendor("NVIDIA"));
		System.out.println("3) Device GeForceGT640 : " + ToolBoxDB.getDeviceInfo("GeForce GT 640"));
		// Prints "null" when the server is unreachable or replies with three characters or fewer.
		System.out.println("4) Lambdas DP1 from GT640: " + ToolBoxDB.getLambdas("GeForce GT 640", uBComp.INSTRUCTION_TYPE.DP,1));
		System.out.println("5) Lambdas Global from GT640 : " + ToolBoxDB.getLambdas("GeForce GT 640", uBMem.MEMORY_TYPE.Global));
		System.out.println("6) Lambdas Global from GT540M : " + ToolBoxDB.getLambdas("GeForce GT 540M", uBMem.MEMORY_TYPE.Global));
	}

}
