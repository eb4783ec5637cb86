/*
 * Sending follows a fixed order: newMessage fills in the sender account from system properties,
 * the caller adds recipient, subject and body, and send queues the message on one worker thread
 * that all instances share. On that thread the message goes through MediaWorker's validateMessage,
 * and deliver then builds a new JavaMail session from the host and port properties and sends it.
 * Sends therefore run one at a time, in the order they were queued, and each outcome is posted
 * back through the instance's main-thread handler.
 */
package app.mail;

import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import app.media.worker.MediaWorker;
import mail.MailMessage;

/**
 * Sends a {@link MailMessage} over SMTP (JavaMail) from the app's own sender account, on a worker
 * thread; the outcome goes to an {@link EmailResultCallback} on the main thread.
 *
 * <p>The server and the account are settings (system properties): {@code gallery.mail.smtp.host}
 * (default 127.0.0.1), {@code gallery.mail.smtp.port} (default 2525), {@code gallery.mail.from} and
 * {@code gallery.mail.authcode}. No real account is configured.
 */
public class MailSender {
    public static final String KEY_HOST = "gallery.mail.smtp.host";
    public static final String KEY_PORT = "gallery.mail.smtp.port";
    public static final String KEY_FROM = "gallery.mail.from";
    public static final String KEY_AUTH_CODE = "gallery.mail.authcode";

    /**
     * A static single thread means later sends wait behind earlier ones, including a send that is
     * waiting out a network timeout.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A message from the app's sender account; the caller sets recipient, subject and body. */
    public static MailMessage newMessage() {
        // The cast assumes that the worker's first field holds a MailMessage; anything else fails
        // here with a ClassCastException.
        MailMessage message = (MailMessage) new MediaWorker(3).first;
        message.fromAddress = System.getProperty(KEY_FROM, "private-album@mail.example");
        message.authCode = System.getProperty(KEY_AUTH_CODE, "local-auth-code");
        return message;
    }

    public void send(final MailMessage mailMessage, final EmailResultCallback callback) {
        // This runs on the caller's thread before the send is queued, so the progress shows even
        // while earlier sends still occupy the worker.
        callback.showProgress();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MailMessage message = new MediaWorker(3).validateMessage(mailMessage);
                    deliver(message);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onEmailSent();
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any Exception from validation or delivery ends up here; an exception
                            // without a message arrives as the text "null".
                            callback.onEmailError(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    private static void deliver(final MailMessage message) throws Exception {
        Properties props = new Properties();
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.host", System.getProperty(KEY_HOST, "127.0.0.1"));
        props.put("mail.smtp.port", System.getProperty(KEY_PORT, "2525"));
        // With auth on, the session asks the Authenticator below for the sender address and the
        // auth code when it connects.
        props.put("mail.smtp.auth", "true");
        // Both timeouts are in milliseconds, so a server that does not answer fails the send after
        // 10 s per step instead of holding the worker.
        props.put("mail.smtp.connectiontimeout", "10000");
        props.put("mail.smtp.timeout", "10000");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(message.fromAddress, message.authCode);
            }
        });
        MimeMessage mime = new MimeMessage(session);
        mime.setFrom(new InternetAddress(message.fromAddress, message.name, "UTF-8"));
        // The single-argument InternetAddress throws on a malformed recipient, and that failure
        // reaches onEmailError like any other.
        mime.setRecipient(Message.RecipientType.TO, new InternetAddress(message.toAddress));
        mime.setSubject(message.subject, "UTF-8");
        mime.setText(message.body, "UTF-8");
        mime.setSentDate(new Date());
        Transport.send(mime);
    }
}
