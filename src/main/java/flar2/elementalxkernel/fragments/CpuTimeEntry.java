package flar2.elementalxkernel.fragments;

/**
 * Rows are ordered by time only. Label, path and index take no part in the comparison.
 */
class CpuTimeEntry implements Comparable {
    final CPUTimeActivity activity;
    String label;
    String path;
    long time;
    String value;
    int index;

    public CpuTimeEntry(CPUTimeActivity activity, String label, long time, String path, String value, int index) {
        this.activity = activity;
        this.label = label;
        this.time = time;
        this.path = path;
        this.value = value;
        this.index = index;
    }

    @Override
    public int compareTo(Object another) {
        // Equal times compare as 0, so a sort keeps their relative order but treats them as ties.
        if (this.time == ((CpuTimeEntry) another).time) {
            return 0;
        }
        if (this.time > ((CpuTimeEntry) another).time) {
            return 1;
        }
        return -1;
    }
}
