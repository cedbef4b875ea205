/*
 * Fixed-capacity ring buffer in which eerste is the slot to read next and laatste the slot to
 * write next, both wrapping to 0 at the array end. Since eerste==laatste holds both when empty and
 * when full, the full flag tells the two apart. add sets it when writing catches up with reading,
 * and get clears it.
 */
package be.ac.garvevex.ir.data;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;

class FIFOQueue<T> {
	T[] data;
	int eerste;
	int laatste;
	
	boolean full;
	
	public FIFOQueue(int capacity) {
		this.data = (T[]) new Object[capacity];
		this.eerste = 0;
		this.laatste = 0;
		this.full = false;
	}
	
	
	public void add(T waarde) {
		if (full){throw new BufferOverflowException();}
		data[laatste] = waarde;
		laatste++;
		if (laatste==data.length) {laatste = 0;}
		if (laatste==eerste) {full = true;}
	}
	
	public T get() {
		if (isEmpty()){throw new BufferUnderflowException();}
		T waarde = data[eerste];
		// Clears the slot so the queue no longer references the removed element.
		data[eerste] = null;
		eerste++;
		if (eerste==data.length) {eerste = 0;}
		if (full) {full = false;}
		return waarde;
	}
	
	public boolean isEmpty() {
		if (!full && laatste==eerste) {return true;}
		else {return false;}
	}
	public boolean isFull() {
		return full;
	}
	
	public int size() {
		if (full) {
			return data.length;
		} else if (laatste>=eerste) {
			return laatste-eerste;
		} else {
			// Wrapped case, e.g. capacity 3, eerste=2, laatste=1: 3-(2-1) = 2 elements.
			return data.length-(eerste-laatste);
		}
	}
	
	public void clear() {
		this.eerste = 0;
		this.laatste = 0;		
		full = false;
	}
	
	public String toString() {
		String str = "[";
		if (!isEmpty()) {
			int idx = eerste;
			boolean first = true;
			// The first flag lets a full queue, whose start index already equals laatste, still
			// print every element.
			while (first || idx!=laatste) {
				if (first) {
					first = false;
				} else {
					str += ", ";
				}
				str += data[idx];
				idx++;
				if (idx == data.length) {idx = 0;}
			}
		} else {
			str += "empty";
		}
		str += "] #"+size();
		return str;
	}
	
	public static void main(String[] args) {
		FIFOQueue<Integer> queue = new FIFOQueue<Integer>(3);
		queue.add(2);
		System.out.println("Queue: "+queue);
		queue.add(3);
		System.out.println("Queue: "+queue);
		queue.get();
		System.out.println("Queue: "+queue);
		queue.add(4);
		System.out.println("Queue: "+queue);
		queue.add(5);
		System.out.println("Queue: "+queue);
		queue.get();
		System.out.println("Queue: "+queue);
		queue.get();
		System.out.println("Queue: "+queue);
		queue.get();
		System.out.println("Queue: "+queue);
		queue.add(6);
		System.out.println("Queue: "+queue);
		queue.add(7);
		System.out.println("Queue: "+queue);
		queue.add(8);
		System.out.println("Queue: "+queue);
		// The queue already holds 6, 7 and 8, so this add throws BufferOverflowException.
		queue.add(7);
	}
}
