package be.ac.garvevex.ir.data;

/**
 * A number generator that cannot generate a proper
 * number: its internal value does not change ever.
 *
 */
public class ConstantGenerator implements NumberGenerator {

	final double mConstant;

	public ConstantGenerator(double constant){
		mConstant = constant;
	}
	public ConstantGenerator(int constant){
		mConstant = constant;
	}
	public boolean nextBoolean() {
		// Any nonzero value, including NaN, gives true.
		if (mConstant!=0)
			return true;
		return false;
	}
	public int nextInt() {
		// Casts truncate toward zero: 2.7 gives 2, and -2.7 gives -2.
		return (int)mConstant;
	}
	public long nextLong() {
		return (long)mConstant;
	}
	public float nextFloat(){
		return (float)mConstant;
	}
	public double nextDouble(){
		return (double)mConstant;
	}

}
