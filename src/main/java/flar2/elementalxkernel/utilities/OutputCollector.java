/*
 * Appends each string passed to c into the StringBuilder the caller supplies, which is how
 * runCommandOutput gathers results after its wait.
 */
package flar2.elementalxkernel.utilities;

class OutputCollector extends com.d.a.b.e {


    final StringBuilder output;
    final SystemUtils utilities;
    OutputCollector(SystemUtils systemUtils, int id, boolean handlerEnabled, String[] command, StringBuilder sb) {
        super(id, handlerEnabled, command);
        this.utilities = systemUtils;
        this.output = sb;
    }

    @Override
    public void c(int id, String s) {
        output.append(s);
    }
}
