// Stand-in for the root shell library (obfuscated name kept): a command that keeps its output.
package com.d.a.b;

/** A root command whose toString() is its output, each line followed by '\n'. */
public class e extends a_2 {

    private final StringBuilder output = new StringBuilder();

    public e(int id, boolean handlerEnabled, String... command) {
        super(id, handlerEnabled, command);
    }

    @Override
    public void c(int id, String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
    }

    @Override
    public String toString() {
        synchronized (output) {
            return output.toString();
        }
    }
}
