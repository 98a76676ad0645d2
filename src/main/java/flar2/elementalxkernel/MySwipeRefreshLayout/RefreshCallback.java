package flar2.elementalxkernel.MySwipeRefreshLayout;

/**
 * Callback for a triggered refresh.
 */
public interface RefreshCallback {
    /**
     * Called when a refresh is triggered.
     */
    public void onRefresh();
}
