/*
 * Shared log sink that writes one line per call to a file and flushes after every write, so output
 * is not held in a buffer. append and free are synchronized, so lines from concurrent threads
 * never interleave. I/O failures are reported on standard output instead of being thrown; if the
 * file could not be opened, later calls write nothing.
 */
package Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Log_2 {

	private FileWriter writer = null;

	public Log_2(){
		try{
			// FileWriter without the append flag truncates any existing file of this name.
			writer = new FileWriter(new File("log.txt"));
			writer.write(" -- log opened\r\n");
			writer.flush();
		}
		catch(IOException ie){
			System.out.println("!failed log opening!");
		}
	}

	public Log_2(String name){
		try{
			writer = new FileWriter(new File(name));
			writer.write(" -- log opened\r\n");
			writer.flush();
		}
		catch(IOException ie){
			System.out.println("!failed log opening!");
		}
	}

	//writing "text" prefixed with the source object
	public synchronized void append(Object o, String text){
		if(writer == null)
			return;
		try{
			writer.write(new StringBuffer().append("    ").append(o).append(": ").append(text).append("\r\n").toString());
			writer.flush();
		}
		catch(IOException ie){
			System.out.println(new StringBuffer().append(o).append(" !failed log writing!").toString());
		}
	}

	//closing writer
	public synchronized void free(){
		if(writer == null)
			return;
		try{
			writer.write(" -- log closed\r\n");
			writer.flush();
			writer.close();
		}
		catch(IOException ie){
			System.out.println("!failed log closing!");
		}
	}
}
