/*
 * Tests Pool_2 as a queue of records. Pushed records come back from pop in push order, and pop
 * returns null once the end flag is set and the queue is empty. A pop made before the flag is set
 * blocks until it is set. After free, a pushed record is never handed out again.
 */
package Pool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import Log.Log_2;

import Record.Record_2;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class Pool_2Test {

	@TempDir
	Path dir;

	@Test
	void recordsComeOutInPushOrderBeforeTheEnd() throws Exception {
		Pool_2 pool = new Pool_2("pool", new Log_2(dir.resolve("log.txt").toString()));
		Record_2 first = new Record_2(1, 1, "a");
		Record_2 second = new Record_2(2, 2, "b");
		pool.push(first);
		pool.push(second);
		// The end flag only means no more records will come, so records already queued are still
		// handed out in order.
		pool.setWriteStateEnd(true);
		assertSame(first, pool.pop());
		assertSame(second, pool.pop());
		assertNull(pool.pop());
		// workers still running at shutdown may reach the pool after the hook freed it
		pool.free();
		// After free, push is accepted without an exception, but the record is dropped rather than
		// queued.
		pool.push(new Record_2(3, 3, "c"));
		assertNull(pool.pop());
	}

	@Test
	void popWaitsUntilTheEndFlagIsSet() throws Exception {
		Pool_2 pool = new Pool_2("pool", new Log_2(dir.resolve("log.txt").toString()));
		// The pop runs on another thread so this thread can check that it is still blocked.
		CompletableFuture<Record_2> popped = CompletableFuture.supplyAsync(() -> {
			try { return pool.pop(); } catch(InterruptedException e){ throw new RuntimeException(e); }
		});
		// 200 ms gives the async pop time to return if it did not block, so a pop that wrongly
		// returned early would leave the future done here.
		Thread.sleep(200);
		assertFalse(popped.isDone(), "pop returned before the end flag was set");
		pool.setWriteStateEnd(true);
		// The 10-second bound makes a pop that never wakes fail the test instead of hanging it.
		assertNull(popped.get(10, TimeUnit.SECONDS));
	}
}
