/*
 * Producer side: each instance reads one file line by line and parses each line into a Record_2.
 * Invalid records are counted and dropped, and valid ones are pushed into the shared Pool_2.
 * Readers register in the shared env vector at construction. The last reader to call free sets the
 * pool's write-end flag, so processors drain the remaining records before they get null from pop.
 * free is reached from the not-a-file branch and, through the finally block, from every other exit
 * of run.
 */
package CSVReader;

import Log.Log_2;

import Pool.Pool_2;

import Record.Record_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class CSVReader_2 implements Runnable{

	private File source = null;
	private Log_2 log = null;
	private Vector env = null;
	private int notValidNum = 0;
	private int recordNum = 0;
	private String name = "Reader";
	private Pool_2 queue = null;

	//Reader constructor
	public CSVReader_2 (Pool_2 queue, Vector env, File source, Log_2 log, String name){
		this.name = name;
		this.queue = queue;
		this.source = source;
		this.log = log;
		this.env = env;
		this.env.addElement(this);
	}

	//reader finishing
	public void free(){
		if(queue == null)
			return;

		if(env == null)
			return;

		log.append(this,new StringBuffer().append(" stopped. ").append(recordNum).append(" record(s) total read, not valid records: ").append(notValidNum).toString());

		synchronized (env) {
			env.removeElement(this);
			if(env.isEmpty()){
				// The flag is set only once env becomes empty, and Task_2 registers every reader
				// under env's lock, so a reader that finishes early cannot end processing while
				// other readers still push.
				synchronized(queue){
					if(queue != null)
						queue.setWriteStateEnd(true);
				}
				env.notifyAll();
			}

		}
		// Nulling queue makes a repeated free call return at the first check.
		queue = null;
		source = null;
	}

	//main reading function
	public void run(){

		if (!source.isFile() || !source.exists())
		{

			log.append(this,new StringBuffer().append(source).append(" cannot be opened as file or doesn't exists").toString());
			free();
			return;
		}

		log.append(this,new StringBuffer().append(" started to read file \"").append(source).append("\"").toString());

		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(source));
			String str = null;
			//main reading cycle
			Record_2 tmpRec = null;
			while((str = in.readLine()) != null){
				// Every line is counted, invalid ones too; for example, the line abc,5,x fails the
				// id parse, adds to notValidNum and is never pushed.
				recordNum ++;
				tmpRec = new Record_2();
				tmpRec.parse(str);
				if(queue == null)
					return;
				log.append(this,new StringBuffer().append(" read a record ").append(tmpRec).toString());
				if(!tmpRec.isValid()){
					notValidNum++;
					log.append(this,new StringBuffer().append("!not valid(").append(recordNum).append("): ").append(tmpRec).toString());
					continue;
				}
				//enqueue the parsed record into the pool
				queue.push(tmpRec);

				Thread.sleep(2);
			}
			log.append(this," reading complete");
		}
		catch(Exception e){
			log.append(this,new StringBuffer().append("!Exception caught: ").append(e).toString());
			return;
		}

		finally{
			try{
				// If the FileReader could not be opened, in is still null; the exception from
				// close is caught here, so free still runs.
				in.close();
			}
			catch(Exception e){
				log.append(this," failed to close input buffer");
			}
			free();
		}
	}

	public String toString(){
		return name;
	}

}
