package be.ac.garvevex.ir.util;

/**
 * This class is like a stopwatch, its purpose is to time the execution of a code
 * snippet very precisely (occasionally down to microseconds accuracy).
 *
 * Chrono objects are built with an optional name, if the name is not given, the
 * toString() methods return only the elapsed time but not the name. After construction the chrono
 * starts running.
 *
 * With stop() the chrono stops counting. The Chrono can be started again with the
 * reset() method, which also resets the elapsed time to zero. With pause() and continueChrono()
 * a measurement can be interrupted and resumed.
 *
 */
public class Chrono {
  
  boolean running=false;
  private String name;
  private long starttime;
  private long endtime;
  private long measuretime;
  private long elapsed;
  
  public Chrono(String name) {
      this.name=name;
      start();
  }

  /**
   * Constructs a Chrono object with no name given
   */
  public Chrono() {
      this("");
  }

  /**
   * Starts the chrono timer, returns the starttime relative to all other times of
   * starting or stopping.
   *
   * Factor 1000: takes it down to microseconds instead of nanoseconds.
   */
  public long start() {
	elapsed=0;
    // All times are System.nanoTime() divided by 1000, i.e. microseconds, so they are only useful
    // as differences and not as wall-clock time.
    starttime = System.nanoTime()/1000;
    // measuretime marks the start of the current running stretch; elapsed collects the finished
    // stretches.
    measuretime = starttime;
    running=true;
    return starttime;
  }
  
  /** Restarts the Chrono, the elapsed time is reset as well. */
  public long restart() {
	    return start();
  }
  
  /** Resets the Chrono (the timer and the elapsed time) and starts it again */
  public long reset() {
	return start();
  }
  
  /** Returns the time when the Chrono was started */
  public long startTime() {
      return starttime;
  }

  /** Pauses the Chrono, you can call continueChrono() to continue the same measurement, the time intermediately 
   * will not be counted for the Chrono measurement.
   * Returns the time when the Chrono is paused. */
  public long pause() {
      // The time is read even while paused, but elapsed only grows when running, so a second
      // pause() adds nothing.
      long stop=System.nanoTime()/1000;
      if (running) {
         elapsed=elapsed+(stop-measuretime);
         running=false;
      }
      return stop;
  }
  
  /** Continues the Chrono. Returns the time when the continueChrono() method is called (could be useful for checking an amount
   * of time spent between paused periods (see: pause())
   */
  public long continueChrono() {
      long start=System.nanoTime()/1000;
      if (!running) {
         measuretime=start;
         running=true;
      }
      return start;
  }

  /** Stops the Chrono, records the end time and returns the elapsed time. */
  public long stop() {
	// endtime is set on every call, even when already stopped or paused, while elapsed is only
	// updated if running.
	endtime=System.nanoTime()/1000;
  	if (running) {
        elapsed=elapsed+(endtime-measuretime);
        running=false;
     }
  	return elapsed;
  }
  
  /** Returns the number of microseconds of elapsed time in the measurement period. */
  public long elapsedtime() {
	if (!running) {
		return elapsed;
	} else {
	    long now = System.nanoTime()/1000;
	    return (elapsed+(now-measuretime));
	}
  }
  
  /** Returns the time (System.nanoTime() in us) at which the Chrono was stopped */
  public long endtime() {
	  return endtime;
  }
  
  /** Returns the time method used for keeping time, this affects the precision of the chrono
   * to a certain extent. */
  public String timemethodname() {
      return "System.nanoTime()";
  }
  
  /** Returns the time units used in the measurements */
  public String units() {
	  return "us";
  }
  
  /**
   * Shows elapsed as last stored; while running that leaves out the current stretch, unlike
   * elapsedtime().
   */
  public String toString() {
	if (name==null || name.length()==0) {
      return toString(elapsed);
	} else {
      return name+"="+toString(elapsed);
	}
  } 
  
  /**
   * E.g. 3723000000us gives "1h 2m"; 61500000us gives "1m 1s"; 1234567us gives "1s 234ms";
   * 150000us gives "150ms"; 5300us gives "5ms 300us". Exactly 60 minutes still shows as "60m 0s",
   * because hours only start above 60.
   */
  public static String toString(long timePeriod) {
	  // time period is in microseconds
	  long seconds=timePeriod/1000000;
	  long res=timePeriod%1000000;
	  long millisecs=res/1000;
	  long usecs=res%1000;
	  if (seconds>=60) {
		  long minutes=seconds/60;
		  seconds=seconds%60;
		  if (minutes>60) {
			  long hours=minutes/60;
			  minutes=minutes%60;
			  return hours+"h "+minutes+"m";
		  } else {
		  return minutes+"m "+seconds+"s";
		  }
	  } else if (seconds>0) {
		  return seconds+"s "+millisecs+"ms";
	  }
	  
	  // only milliseconds and useconds left to print 
	  if (millisecs>100) {
		      return millisecs+"ms";
	  } else if (millisecs>0) {
			  return millisecs+"ms "+usecs+"us";
	  }
	  // no whole milliseconds left (or negative)
	  return usecs+"us";
  }

}
