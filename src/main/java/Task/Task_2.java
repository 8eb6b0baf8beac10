/*
 * Entry point that sets up the pipeline. It loads Task.ini from the working directory, then starts
 * processorsCount processor threads and one reader thread per entry of the root directory, all
 * sharing one Pool_2 and one Log_2. The static procThreads and readThreads vectors are the env
 * lists that each worker registers in. They are also handed, with the pool and log, to a
 * AlteVex_2 registered as a shutdown hook. main returns right after starting the threads.
 */
package Task;

import CSVProcessor.CSVProcessor_2;

import CSVReader.CSVReader_2;

import Log.Log_2;

import Pool.Pool_2;

import AlteVex.AlteVex_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class Task_2 {

	static File root;
	static int processorsCount = 0;
	static String dbName = new String();
	public static Properties props = new Properties();
	public static Log_2 log = new Log_2();
	static String userName = new String();
	static String password = new String();
	public static Vector procThreads = new Vector();
	public static Vector readThreads = new Vector();
	public static Pool_2 pool = new Pool_2("main pool",log);

	//this procedure reads all program configuration from Task.ini file
	static void loadProps() throws Exception{

		// The config path is user.dir plus Task.ini, so it depends on the directory the program is
		// started from.
		File config = new File(new StringBuffer().append(System.getProperty("user.dir")).append(File.separator).append("Task.ini").toString());
		if(config.exists()){
			InputStream fis = new BufferedInputStream(new FileInputStream(config));
			props.load(fis);
			fis.close();
			String val = props.getProperty("root");
			// root must name an existing directory, processorsCount must parse as an integer, and
			// dbName, user and password must each be present or loading throws.
			if(val != null){
				root = new File(val);
				if(!root.exists() || !root.isDirectory())
					throw new Exception(new StringBuffer().append(root).append(" doesn't exists as a directory").toString());
			}
			else throw new Exception("Failed to read root parameter");
			val = props.getProperty("processorsCount");
			try{
				processorsCount = Integer.parseInt(val);
			}
			catch(Exception e){
				throw new Exception("Failed to read processorsCount parameter");
			}		
			val = props.getProperty("dbName");
			if(val != null)
				dbName = val;
			else throw new Exception("Failed to read dbName parameter");

			val = props.getProperty("user");
			if(val != null)
				userName = val;
			else throw new Exception("Failed to read user parameter");

			val = props.getProperty("password");
			if(val != null)
				password = val;
			else throw new Exception("Failed to read password parameter");
		}
		else throw new Exception("Task.ini doesn't exists");
	}

	public static void main(String[] args){

		//registering terminator for handling system exit event
		try{
			// The hook is registered before configuration loads, so it is in place even when main
			// returns early.
			Runtime.getRuntime().addShutdownHook(new AlteVex_2(pool,log, readThreads, procThreads));
		}
		catch(Exception e){
			System.out.println(new StringBuffer().append("exception cught while adding shutdown hook ").append(e).toString());
		}

		//program config reading
		try{
			loadProps();
		}
		catch(Exception e){
			log.append("main", new StringBuffer().append("Exception caught while loading configuration: ").append(e).toString());
			return;
		}

		// Checked separately because values such as 0 or -3 pass the integer parse.
		if(processorsCount < 1){
			System.out.println("processorsCount parameter cannot be less or equal zero");
			return;
		}

		log.append("main", " config parameters successfully loaded");

		//reading list of files
		String[] list = root.list();
		// With no entries there is no reader to end the pool, so the end is set here.
		if(list.length == 0)
			pool.setWriteStateEnd(true);

		//creating processors
		Thread cp = null;
		// All processors share the pool and procThreads; names are 1-based, so processorsCount 3
		// gives Processor(1) to Processor(3), used as both thread name and log prefix.
		for(int i=0; i < processorsCount; i++){
			cp = new Thread(new CSVProcessor_2(pool, procThreads, dbName, userName, password, log,new StringBuffer().append("Processor(").append(i+1).append(")").toString()),new StringBuffer().append("Processor(").append(i+1).append(")").toString());
			cp.start();
		}

		//creating thread for every file
		Thread rt = null;
		// One reader per entry of root; an entry that is not a regular file is logged and freed by
		// its own reader. readThreads stays locked until all readers are registered, so no reader
		// can free itself (and end the pool) before the last one is created.
		synchronized(readThreads){
			for(int i=0; i < list.length; i++){
				rt = new Thread(new CSVReader_2(pool, readThreads, new File(new StringBuffer().append(root.toString()).append(File.separator).append(list[i]).toString()), log, new StringBuffer().append("Reader(").append(i+1).append(")").toString()),new StringBuffer().append("Reader(").append(i+1).append(")").toString());
				rt.start();
			}
		}
	}

}
