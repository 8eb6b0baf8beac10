/*
 * Shuts the program down by freeing every processor and then every reader, waiting on each shared
 * list until it is empty, then logging whether the work finished before freeing the pool and, last
 * of all, the log. The two lists are shared with other threads and are always locked while they
 * are read here.
 */
package AlteVex;

import CSVProcessor.CSVProcessor_2;

import CSVReader.CSVReader_2;

import Log.Log_2;

import Pool.Pool_2;

import java.util.Vector;

/**
 * AlteVex is used to close all threads
 */
public class AlteVex_2 extends Thread
{
    private Log_2 log = null;
    private Vector readers = null;
    private Vector processors = null;
    private Pool_2 pool = null;

    /**
     * Constructor
     * @param Pool_2 pool
     * @param Log_2 log
     * @param Vector readers
     * @param Vector processors
     */
    public AlteVex_2(Pool_2 pool, Log_2 log,
            Vector readers, Vector processors)
    {
        super("AlteVex");
        this.pool = pool;
        this.log = log;
        this.readers = readers;
        this.processors = processors;
    }

    /**
     * {@inheritDoc}
     * close all threads
     */
    public void run()
    {
        this.log.append(this," started");
        boolean success = true;
        try {
            //waiting for all processors threads close
            synchronized (this.processors) {
                // Success is taken before anything is freed, so it stays true only if no processor
                // was still listed when shutdown began.
                success = success&&this.processors.isEmpty();
                // Calls free on the first element on every pass and leaves only once the list is
                // empty.
                while (!this.processors.isEmpty()) {
                    ((CSVProcessor_2) this.processors.elementAt(0)).free();
                }
                while (!this.processors.isEmpty()) {
                    // Waiting needs the list's monitor, which the enclosing synchronized block
                    // holds.
                    this.processors.wait();
                }
            }
            //waiting all reader threads will close
            synchronized (this.readers) {
                success = success&&this.readers.isEmpty();
                while (!this.readers.isEmpty()) {
                    ((CSVReader_2) this.readers.elementAt(0)).free();
                }
                while(!this.readers.isEmpty()) {
                    this.readers.wait();
                }
            }
        } catch(InterruptedException ex) {
            this.log.append(this," interrupted exception caught while closing threads "+ex);
        }
        this.processors = null;
        this.readers = null;
        success = success&&this.pool.isEmpty();
        this.log.append(this," "+this.pool+" is "+(this.pool.isEmpty()?"empty":"not empty"));
        this.log.append(this," "+(success?"work complete successfully":"work uncomplete"));
        this.pool.free();
        this.pool = null;
        this.log.append(this," finished");
        // The log is freed last because every earlier step writes to it.
        this.log.free();
        this.log = null;
    }

    /**
     * {@inheritDoc}
     * @return "AlteVex"
     */
    @Override
    public String toString()
    {
        return "AlteVex";
    }
}
