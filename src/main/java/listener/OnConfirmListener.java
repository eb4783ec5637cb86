package listener;

/**
 * Host of a shop detail page: confirm and close come from the page's buttons.
 */
public interface OnConfirmListener {
    void onConfirm();

    void onClose();
}
