/*
 * Holds one CPU time row: label, formatted duration, value and progress bar amount, plus the raw
 * time used for sorting.
 */
package flar2.elementalxkernel.fragments;

/**
 * Rows are ordered by time only. Label, duration and progress take no part in the comparison.
 */
class CpuTimeEntry implements Comparable {
    final CPUTimeActivity activity;
    String label;
    String duration;
    long time;
    String value;
    int progress;

    public CpuTimeEntry(CPUTimeActivity activity, String label, long time, String duration, String value, int progress) {
        this.activity = activity;
        this.label = label;
        this.time = time;
        this.duration = duration;
        this.value = value;
        this.progress = progress;
    }

    /**
     * Compares explicitly rather than subtracting, so a gap between longs cannot overflow an int;
     * times 5 and 9 give -1. Any argument that is not a CpuTimeEntry throws ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        if (this.time == ((CpuTimeEntry) another).time) {
            return 0;
        }
        if (this.time > ((CpuTimeEntry) another).time) {
            return 1;
        }
        return -1;
    }
}
