/*
 * Wraps microbenchmark failures in an unchecked exception carrying a TYPE and an optional comment.
 * The OpenCL constructor maps the error's status code to a TYPE, and toString prints the type,
 * followed by the comment when one is present.
 */
package be.caldelin;

import org.jocl.CLException;

/**
 * General problem during microbenchmark execution.
 */
public class uBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public enum TYPE {
		BUILD_ERROR,
		INSTRUCTION_TYPE_NOT_SUPPORTED,
		COMMAND_QUEUE_PROBLEM, // -36 CL_INVALID_COMMAND_QUEUE
		OUT_OF_RESOURCES,      // -5 CL_OUT_OF_RESOURCES
		OUT_OF_TIME,
		EXECUTION_ERROR,
		ALLOCATION_ERROR, // -4 CL_MEM_OBJECT_ALLOCATION_FAILURE
		UNREALISTIC_MEASUREMENTS,
		UNKNOWN_OPENCL_ERROR
	}

	TYPE type;
	String comment;

	public uBException( CLException clex ){
		// Any other status becomes UNKNOWN_OPENCL_ERROR; the comment stays null, so toString
		// prints only the type.
		switch ( clex.getStatus() ){
		case -36:
			this.type=TYPE.COMMAND_QUEUE_PROBLEM; 
			break;
		case -5:
			this.type=TYPE.OUT_OF_RESOURCES; 
			break;
		case -4:
			this.type=TYPE.ALLOCATION_ERROR;
			break;
		default:
			this.type=TYPE.UNKNOWN_OPENCL_ERROR;
			break;
		}
	}

	public uBException( TYPE type, String comment ){
		this.type=type;
		this.comment=comment;
	}

	public uBException( TYPE type ){
		this( type, null);
	}

	@Override
	public String toString(){
		// For example OUT_OF_TIME with comment "x" gives "OUT_OF_TIME: x".
		return type.toString()
			+ ( comment==null ? "" : ": "+comment );
	}
}
