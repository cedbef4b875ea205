package be.caldelin.test;

import static org.jocl.CL.clGetDeviceInfo;
import static org.jocl.CL.clGetPlatformInfo;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.jocl.Pointer;
import org.jocl.Sizeof;
import org.jocl.cl_device_id;
import org.jocl.cl_platform_id;

/**
 * Reads the values of OpenCL platform and device info parameters.
 */
public class JOCLDeviceQuery {

	/**
	 * The value of a platform info parameter as a String (its bytes without the trailing 0).
	 */
	public static String getString(cl_platform_id platform, int paramName) {
		long size[] = new long[1];
		// The first call only asks for the size in bytes, trailing 0 included; the second fills a
		// buffer of that size.
		clGetPlatformInfo(platform, paramName, 0, null, size);
		byte buffer[] = new byte[(int) size[0]];
		clGetPlatformInfo(platform, paramName, buffer.length, Pointer.to(buffer), null);
		// Drops the trailing 0, with max keeping an empty answer from a negative length; the bytes
		// decode in the platform's default charset.
		return new String(buffer, 0, Math.max(0, buffer.length - 1));
	}

	/**
	 * The value of a device info parameter as a String (its bytes without the trailing 0); for a
	 * bitfield such as CL_DEVICE_TYPE the first character holds the lowest byte.
	 */
	public static String getString(cl_device_id device, int paramName) {
		long size[] = new long[1];
		clGetDeviceInfo(device, paramName, 0, null, size);
		byte buffer[] = new byte[(int) size[0]];
		clGetDeviceInfo(device, paramName, buffer.length, Pointer.to(buffer), null);
		return new String(buffer, 0, Math.max(0, buffer.length - 1));
	}

	/** The value of a cl_uint or cl_int device info parameter. */
	public static int getInt(cl_device_id device, int paramName) {
		int values[] = new int[1];
		// Reads exactly 4 bytes, so only 32-bit parameters fit.
		clGetDeviceInfo(device, paramName, Sizeof.cl_int, Pointer.to(values), null);
		return values[0];
	}

	/** The value of a cl_ulong or cl_long device info parameter. */
	public static long getLong(cl_device_id device, int paramName) {
		long values[] = new long[1];
		clGetDeviceInfo(device, paramName, Sizeof.cl_long, Pointer.to(values), null);
		return values[0];
	}

	/** The value of a size_t device info parameter. */
	public static long getSize(cl_device_id device, int paramName) {
		// size_t is 4 or 8 bytes as the native library has it, and in native byte order.
		ByteBuffer buffer = ByteBuffer.allocate(Sizeof.size_t).order(ByteOrder.nativeOrder());
		clGetDeviceInfo(device, paramName, Sizeof.size_t, Pointer.to(buffer), null);
		return (Sizeof.size_t == 4) ? buffer.getInt(0) : buffer.getLong(0);
	}
}
