// Stand-in for the root shell library (obfuscated name kept): the root shell that runs commands.
package com.d.a.b;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs commands as root, one after another in submission order, on one background thread. Each
 * command gets its own "su" process with the command lines written to its stdin; stdout and
 * stderr lines go to the command's c(id, line). A command still running after TIMEOUT_MS is
 * killed. Whatever happens, the command ends finished and its waiters are woken.
 */
public class f {

    private static final long TIMEOUT_MS = 30000;

    private static final ExecutorService RUNNER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "root-shell");
            t.setDaemon(true);
            return t;
        }
    });

    private static final Timer WATCHDOG = new Timer("root-shell-watchdog", true);

    private f() {
    }

    /** Queues the command and returns it at once; it counts as executing from now on. */
    public static a_2 d(final a_2 command) {
        command.markExecuting();
        RUNNER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runAsRoot(command);
                } finally {
                    command.markFinished();
                }
            }
        });
        return command;
    }

    private static void runAsRoot(a_2 command) {
        final Process process;
        try {
            process = new ProcessBuilder("su").redirectErrorStream(true).start();
        } catch (IOException noSu) {
            System.err.println("root shell: cannot start su: " + noSu.getMessage());
            return;
        }
        TimerTask kill = new TimerTask() {
            @Override
            public void run() {
                process.destroy();
            }
        };
        WATCHDOG.schedule(kill, TIMEOUT_MS);
        try {
            OutputStream in = process.getOutputStream();
            try {
                StringBuilder script = new StringBuilder();
                for (String line : command.command) {
                    script.append(line).append('\n');
                }
                script.append("exit\n");
                in.write(script.toString().getBytes("UTF-8"));
                in.flush();
            } catch (IOException refused) {
                // su ended before reading its input; whatever it printed is still read below.
            } finally {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            String line;
            while ((line = out.readLine()) != null) {
                command.c(command.id, line);
            }
            out.close();
            process.waitFor();
        } catch (IOException ended) {
            // The stream closed under us (killed by the watchdog); the command still finishes.
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        } finally {
            kill.cancel();
            process.destroy();
        }
    }
}
