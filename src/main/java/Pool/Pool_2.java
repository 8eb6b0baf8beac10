/*
 * Blocking FIFO queue between readers and processors, guarded by the Pool_2 monitor. push appends
 * a record and wakes waiters. pop waits while the pool is empty and returns null once it is empty
 * and writeStateEnd is true, so queued records are always handed out before the end signal.
 */
package Pool;

import Log.Log_2;

import Record.Record_2;

import java.util.Vector;

public class Pool_2 {

	protected volatile boolean writeStateEnd = false;
	protected Vector pool = new Vector();
	protected Log_2 log = null;
	protected String name = "pool";

	//Pool constructor
	public Pool_2(String name, Log_2 log){
		this.log = log;
		this.name = name;

		this.log.append(this," initialized");
	}

	//adding new record to the pool
	public synchronized void push(Record_2 rec){

		// A freed pool takes no more records.
		if(pool == null)
			return;
		pool.addElement(rec);

		log.append(this,new StringBuffer().append(" added ").append(rec).toString());
		notifyAll();
	}

	//setting flag signaled write queue finishing
	public synchronized void setWriteStateEnd(boolean state){

		writeStateEnd = state;

		// Waking waiters only when the flag becomes true lets blocked processors re-check and see
		// the end.
		if(state == true)
			notifyAll();

		log.append(this,new StringBuffer().append(" write finish state has been set to ").append(state).toString());
	}

	//getting flag signaled write queue finishing
	public synchronized boolean getWriteStateEnd(){
		return writeStateEnd;
	}

	//getting a record from the pool
	public synchronized Record_2 pop() throws InterruptedException{
		// Emptiness is re-checked after every wakeup; the notifyAll before returning null passes
		// the end signal on to other processors that are still waiting.
		while(isEmpty())
			if(writeStateEnd){
				notifyAll();
				return null;
			}
			else
				wait();
		log.append(this,new StringBuffer().append(" removed ").append(pool.elementAt(0)).toString());

		return (Record_2)pool.remove(0);
	}

	//pool emptyness check
	public synchronized boolean isEmpty(){
		// A freed pool counts as empty, so a late pop gets the end signal.
		return pool == null || pool.size() == 0;
	}

	//pool finishing
	public synchronized void free(){
		log = null;
		pool = null;
	}

	public String toString(){
		return name;
	}
}
