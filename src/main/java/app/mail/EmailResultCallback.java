package app.mail;

/** Progress and outcome of one send of {@link MailSender}, reported on the main thread. */
public interface EmailResultCallback {
    void showProgress();

    void onEmailSent();

    void onEmailError(String msg);
}
