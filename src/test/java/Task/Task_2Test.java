/*
 * Runs Task_2 as the user does: a child JVM in a temporary working directory with its own Task.ini
 * and data, then reads the log.txt it wrote.
 */
package Task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Task_2Test {

	@TempDir
	Path dir;

	/**
	 * Task.ini is written only when given, so null leaves the directory without one; the child
	 * uses this JVM's java binary and class path, with stderr merged into out.txt.
	 */
	private Process start(String ini) throws IOException {
		if(ini != null)
			Files.writeString(dir.resolve("Task.ini"), ini);
		return new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "Task.Task_2")
				.directory(dir.toFile()).redirectErrorStream(true)
				.redirectOutput(dir.resolve("out.txt").toFile()).start();
	}

	//runs the program until it ends by itself and returns its standard output
	private String run(String ini) throws Exception {
		Process p = start(ini);
		// The 30-second limit turns a hang, such as a pool that never ends, into a failure.
		assertTrue(p.waitFor(30, TimeUnit.SECONDS), "the program did not end by itself");
		return Files.readString(dir.resolve("out.txt"));
	}

	private String log() throws IOException {
		return Files.readString(dir.resolve("log.txt"));
	}

	private static String ini(String root, String processorsCount){
		return "root=" + root + "\nprocessorsCount=" + processorsCount + "\ndbName=db\nuser=u\npassword=p\n";
	}

	private static int count(String text, String part){
		// Split with limit -1 keeps trailing empty pieces, so "xAx" split on "x" gives three
		// pieces and a count of two.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	void pipelineProcessesEveryValidRecordOnce() throws Exception {
		// subfolders beside the files: their readers end first and must not end the pool early
		for(int i=1; i <= 6; i++)
			Files.createDirectories(dir.resolve("data/sub" + i));
		// Five lines across two files, one with a comma in its text and one with a non-numeric id,
		// leave four valid records.
		Files.writeString(dir.resolve("data/a.csv"), "1,10,one\n2,20,two, with comma\n");
		Files.writeString(dir.resolve("data/b.csv"), "3,30,three\nbad,40,x\n4,40,four\n");
		run(ini("data", "2"));
		String log = log();
		for(String rec : new String[]{"(1,10,one)", "(2,20,two, with comma)", "(3,30,three)", "(4,40,four)"})
			assertEquals(1, count(log, "has processed: " + rec), rec);
		assertEquals(4, count(log, "has processed: "));
		// The rejected line is logged with id -1 but keeps its date and text.
		assertTrue(log.contains("!not valid(2): (-1,40,x)"));
		// One message per subfolder, six in all.
		assertEquals(6, count(log, " cannot be opened as file"));
		// The log uses CRLF line ends, and the success line sits two lines before the closing
		// line.
		String[] lines = log.split("\r\n");
		assertEquals("    AlteVex:  work complete successfully", lines[lines.length - 3]);
		assertEquals(" -- log closed", lines[lines.length - 1]);
		// a root with no entries has no reader to end the pool
		Files.createDirectories(dir.resolve("empty"));
		// The run writes to the same log.txt, so the end checked below belongs to this latest run.
		run(ini("empty", "2"));
		assertTrue(log().endsWith("work complete successfully\r\n    AlteVex:  finished\r\n -- log closed\r\n"));
	}

	@Test
	void configurationErrorsEndTheProgram() throws Exception {
		// Each run below leaves out or breaks one setting; the log is read after each run for its
		// message, and the output of all runs is collected.
		String out = run(null);
		assertTrue(log().contains("Task.ini doesn't exists"));
		out += run(ini("missing", "2"));
		assertTrue(log().contains("missing doesn't exists as a directory"));
		Files.createDirectories(dir.resolve("data"));
		out += run(ini("data", "two"));
		assertTrue(log().contains("Failed to read processorsCount parameter"));
		out += run(ini("data", "2").replace("user=u\n", ""));
		assertTrue(log().contains("Failed to read user parameter"));
		out += run(ini("data", "2").replace("root=data\n", ""));
		assertTrue(log().contains("Failed to read root parameter"));
		// Even after a configuration error the program ends through its normal finish lines.
		assertTrue(log().endsWith("work complete successfully\r\n    AlteVex:  finished\r\n -- log closed\r\n"));
		// None of these runs may print the marker used when the log cannot be opened.
		assertFalse(out.contains("!failed"), out);
		// With zero processors the message appears on standard output, and none of the runs in
		// this test logs that the settings loaded.
		assertTrue(run(ini("data", "0")).contains("processorsCount parameter cannot be less or equal zero"));
		assertFalse(log().contains("config parameters successfully loaded"));
	}

	@Test
	void unopenableLogLeavesTheWorkRunning() throws Exception {
		// A directory in place of log.txt makes the log fail to open, yet the run must still end
		// by itself without printing an exception.
		Files.createDirectories(dir.resolve("log.txt"));
		Files.createDirectories(dir.resolve("data"));
		Files.writeString(dir.resolve("data/a.csv"), "1,10,one\n");
		String out = run(ini("data", "2"));
		assertTrue(out.contains("!failed log opening!"), out);
		assertFalse(out.contains("Exception"), out);
	}

	@Test
	void interruptFreesWorkingProcessors() throws Exception {
		Files.createDirectories(dir.resolve("data"));
		StringBuilder csv = new StringBuilder();
		// 3000 records keep the two processors busy, so the termination arrives while they are
		// still working.
		for(int i=1; i <= 3000; i++)
			csv.append(i).append(",1,text\n");
		Files.writeString(dir.resolve("data/a.csv"), csv);
		Process p = start(ini("data", "2"));
		long end = System.currentTimeMillis() + 30000;
		// Polls every 20 ms until the second processor has logged its start, failing after 30
		// seconds.
		while(!(Files.exists(dir.resolve("log.txt")) && log().contains("Processor(2):  started")))
		{
			assertTrue(System.currentTimeMillis() < end, "processors did not start");
			Thread.sleep(20);
		}
		p.destroy();
		assertTrue(p.waitFor(30, TimeUnit.SECONDS), "the program did not end on SIGTERM");
		String log = log();
		// Each processor must log its own stop, and the log must still be closed during this
		// termination.
		assertTrue(log.contains("Processor(1):  stopped with "));
		assertTrue(log.contains("Processor(2):  stopped with "));
		assertTrue(log.contains("work uncomplete"));
		assertTrue(log.endsWith(" -- log closed\r\n"));
		String out = Files.readString(dir.resolve("out.txt"));
		assertFalse(out.contains("Exception"), out);
	}
}
