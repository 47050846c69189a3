/*
 * Sleeps the current thread. An interrupt is swallowed, so the call can return early with the
 * interrupt flag cleared.
 */
package selvinor.util;

public class ThreadUtil
{
		
	public static void doSleep (long milliseconds) {
		try { Thread.currentThread().sleep(milliseconds); }
		catch(InterruptedException ie) {}
	}
	
	public static void doSleep (long milliseconds, int nanos) {
		try { Thread.currentThread().sleep(milliseconds, nanos); }
		catch(InterruptedException ie) {}
	}
	
}
