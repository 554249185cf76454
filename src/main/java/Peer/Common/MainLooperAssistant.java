/*
 * Runs a nested message loop on the main thread until a flag or a condition turns true or an
 * optional timeout expires, and runs tasks on the main thread. Each Wait overload pulls messages
 * by calling MessageQueue's non-public next method through reflection. It reads each message's
 * target handler by reflection and dispatches the message itself, so other main-thread work keeps
 * running while the caller is blocked. A timeout is a delayed message sent to a private Handler,
 * and receiving it ends the wait with false. Called from any thread other than the main one, Wait
 * returns false at once.
 */
package Peer.Common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainLooperAssistant {
	
	public interface ConditionTester {
		boolean Test();	
	}
	
	/**
	 * Passing this as TimeOut schedules no timeout message, so only the flag or the condition can
	 * end the wait.
	 */
	public static final int InfiniteTimeout = -1;
	
	/**
	 * Returns true once Semaphore reads true, tested before each message is pulled. Returns false
	 * on timeout, off the main thread, or if any reflective step throws.
	 */
	public static boolean Wait(AtomicBoolean Semaphore, int TimeOut) {
		boolean result = false;
		
		// The do/while(false) lets every failed step break straight to the single return with
		// result still false.
		do {
			//Get main thread
			Looper looper = Looper.myLooper();
			// A thread with a different looper, or with none (myLooper gives null), fails this
			// test and leaves through the else break.
			if (looper == Looper.getMainLooper())
				
				;
			else
				break;
			
			
			//Start timeout calculation
			Handler timeoutHandler = null;
			if (TimeOut != InfiniteTimeout) {
				// The handler is bound to this same looper, so its delayed message comes back
				// through the queue drained below. A new handler for each call lets the loop
				// recognise this call's timeout by identity. If the wait ends first, the message
				// stays queued and later reaches this Handler, whose default handleMessage does
				// nothing.
				timeoutHandler = new Handler(Looper.myLooper());			
				scheduleTimeoutMessages(timeoutHandler, TimeOut);
			}
			
			//Get messagequeue and its next method
			MessageQueue queue = Looper.myQueue(); 
			final Class clsMsgQueue = queue.getClass();
			Method nextMethod;
            // If the runtime's queue class declares no method named next, the wait is given up
            // with false.
            try {
                // Get "next" method declared in MessageQueue
                nextMethod = clsMsgQueue.getDeclaredMethod("next");				
            } catch (Exception e) {
            	break;
            }			
            nextMethod.setAccessible(true);
			
 
		    while (true) {	    	
		    	
		    	// Semaphore Test
		    	if (Semaphore.get()){
		    		result = true;
				    break;
				}
		    	
		    	//Peek message
		    	Message msg;
                try {                
                    // next blocks until a message is due. A flag set from another thread without
                    // posting anything is therefore only noticed after the next message arrives,
                    // or at the timeout.
                    msg = (Message) nextMethod.invoke(queue);                
                } catch (Exception e) {                
                    break;
                }
                //Handle message
                if (msg != null) {               	
                	final Class c = msg.getClass();
                	//Get target handler
                	final Handler target;
                	try {                    
                		// target is not public, so it is read through reflection; a message whose
                		// target is null is pulled but not dispatched.
                		Field targetFiled = c.getDeclaredField("target");
                		targetFiled.setAccessible(true);
                		target = (Handler) targetFiled.get(msg);                
                	} catch (Exception e) {                	
                		break;
                	}                	
                	// The timeout is matched on both the handler instance and the what code, so
                	// the same what from another handler is dispatched normally. The timeout
                	// message itself is consumed here, not dispatched.
                	if (target != null) {
                		//check timeout message
                		if (timeoutHandler == target && msg.what == TIMEOUT_OCCURRED) {
                			result = false;
                			break;
                		} else {
                			// Runs the message's callback or handleMessage inside the caller's
                			// stack frame, so that code may re-enter code that is still waiting
                			// here.
                			target.dispatchMessage(msg);
                		}
                	}                	               	
                }
		    }
		} while (false);
		
		return result;
	}
	
	/**
	 * Same loop as the flag overload, but it calls tester.Test() on the main thread, once before
	 * the first message and again after each message pulled.
	 */
	public static boolean Wait(ConditionTester tester, int TimeOut) {
		boolean result = false;
		
		do {
			//Get main thread
			Looper looper = Looper.myLooper();
			if (looper == Looper.getMainLooper())
				
				;
			else
				break;
			
			
			//Start timeout calculation
			Handler timeoutHandler = null;
			if (TimeOut != InfiniteTimeout) {
				timeoutHandler = new Handler(Looper.myLooper());			
				scheduleTimeoutMessages(timeoutHandler, TimeOut);
			}
			
			//Get messagequeue and its next method
			MessageQueue queue = Looper.myQueue(); 
			final Class clsMsgQueue = queue.getClass();
			Method nextMethod;
            try {
                // Get "next" method declared in MessageQueue
                nextMethod = clsMsgQueue.getDeclaredMethod("next");				
            } catch (Exception e) {
            	break;
            }			
            nextMethod.setAccessible(true);
			
 
		    while (true) {	    	
		    	
		    	// Condition Test
		    	if (tester.Test()){
		    		result = true;
				    break;
				}
		    	
		    	//Peek message
		    	Message msg;
                try {                
                    msg = (Message) nextMethod.invoke(queue);                
                } catch (Exception e) {                
                    break;
                }
                //Handle message
                if (msg != null) {               	
                	final Class c = msg.getClass();
                	//Get target handler
                	final Handler target;
                	try {                    
                		Field targetFiled = c.getDeclaredField("target");
                		targetFiled.setAccessible(true);
                		target = (Handler) targetFiled.get(msg);                
                	} catch (Exception e) {                	
                		break;
                	}                	
                	if (target != null) {
                		//check timeout message
                		if (timeoutHandler == target && msg.what == TIMEOUT_OCCURRED) {
                			result = false;
                			break;
                		} else {
                			target.dispatchMessage(msg);
                		}
                	}                	               	
                }
		    }
		} while (false);
		
		return result;
	}
	
	/**
	 * On the main thread the task runs inline and finishes before this returns. On any other
	 * thread it is posted to the main looper and this returns at once.
	 */
	public static void RunOnMainThread(Runnable runner) {
			
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) 
				runner.run();
			else {
				Handler mainHandler = new Handler(Looper.getMainLooper());
				mainHandler.post(runner);
			}			
			
			
			return;
	}
	
	/**
	 * Sends the message with a delay of timeOut milliseconds; for example, 500 ends the wait after
	 * about half a second if nothing else ended it first.
	 */
	private static void scheduleTimeoutMessages(Handler timeoutHandler, int timeOut) {
		Message timeoutError = timeoutHandler.obtainMessage(TIMEOUT_OCCURRED, TIMEOUT_MESSAGE_TAG);
		timeoutHandler.sendMessageDelayed(timeoutError, timeOut);
	}
	
	/**
	 * The what code of the timeout message; it only counts together with the owning handler.
	 */
	private static final int TIMEOUT_OCCURRED = 2;
	/**
	 * A unique object stored as the message's obj; the wait loop never reads it.
	 */
	private static final Object TIMEOUT_MESSAGE_TAG = new Object();
  
}
