/*
 * Consumer side of the pipeline: each instance runs on its own thread and keeps taking records
 * from the shared Pool_2, counting and logging each one. It stops when pop returns null, which
 * means the pool is empty and its write-end flag is set. The constructor registers the instance in
 * the shared env vector, and free removes it again.
 */
package CSVProcessor;

import Log.Log_2;

import Pool.Pool_2;

import Record.Record_2;

import java.util.Vector;

public class CSVProcessor_2 implements Runnable{

	private String dbName = null;
	private String user = null;
	private String password = null;
	private Vector env = null;
	private Log_2 log = null;
	private int recProcNum = 0;
	private String name = "CSVProcessor";
	private Pool_2 queue = null;

	//CSVProcessor constructor
	public CSVProcessor_2(Pool_2 queue, Vector env, String dbName, String user, 
			String password, Log_2 log, String name){

		this.name = name;
		this.dbName = dbName;
		this.user = user;
		this.password = password;
		this.log = log;
		this.queue = queue;
		this.env = env;
		// Registration happens in the constructor, so the instance counts as live in env even
		// before its thread starts.
		this.env.addElement(this);
	}

	//processor finishing
	public void free(){
		if(queue == null)
			return;

		if(env == null)
			return;

		log.append(this,new StringBuffer().append(" stopped with ").append(recProcNum).append(" record(s) processed").toString());

		// Removal runs under the env lock, so only the processor that empties the vector wakes the
		// threads waiting on env.
		synchronized (env) {
			env.removeElement(this);
			if(env.isEmpty()){
				env.notifyAll();
			}
		}
		// Clearing queue makes any later free call return at the first check.
		queue = null;
	}

	public void run(){
		log.append(this,new StringBuffer().append(" started to process to database \"").append(dbName).append("\"").toString());

		boolean finished = false;

		try {
			//for the whole period of the queue existing
			while(!finished){

				if(queue == null)
					return;
				//getting next record to process from the queue
				Record_2 rec = queue.pop();
				// A null record is the pool's end signal, not a data value.
				if(rec == null){
					log.append(this," got finish flag");
					finished = true;
				}
				else{
					recProcNum++;
					log.append(this,new StringBuffer().append(" has processed: ").append(rec).toString());

					Thread.sleep(2);
				}
			}
		}
		catch(InterruptedException ie){
			log.append(this,new StringBuffer().append(" caught an interrupted exception ").append(ie).toString());
		}
		// Reached after the end signal or an interrupt; the early return when queue is null skips
		// this call.
		free();
	}

	public String toString(){
		return name;
	}
}
