// Stand-in for the root shell library (obfuscated name kept): a command for the root shell.
package com.d.a.b;

/**
 * One command (one or more shell lines) run by f as root. Each output line (stdout and stderr)
 * goes to c(id, line) on the runner's thread. The command is "executing" from submission until it
 * ends; on the end it becomes "finished" and waiters on the command object are woken.
 */
public abstract class a_2 {

    final int id;
    final String[] command;
    private boolean executing;
    private boolean finished;

    /** handlerEnabled is accepted for the callers' sake; output is always delivered on the runner's thread. */
    public a_2(int id, boolean handlerEnabled, String... command) {
        this.id = id;
        this.command = command;
    }

    /** Receives one output line, without its line end. */
    public abstract void c(int id, String line);

    /** True while the command is queued or running. */
    public synchronized boolean d() {
        return executing;
    }

    /** True once the command has ended (normally, by failure or by timeout). */
    public synchronized boolean e() {
        return finished;
    }

    synchronized void markExecuting() {
        executing = true;
    }

    synchronized void markFinished() {
        executing = false;
        finished = true;
        notifyAll();
    }
}
