package antistatic.spinnerwheel;

/**
 * Stand-in for android-spinnerwheel's OnWheelScrollListener: told when a drag starts and ends.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(AbstractWheel wheel);

    void onScrollingFinished(AbstractWheel wheel);
}
