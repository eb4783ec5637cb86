package mail;

/**
 * One e-mail to send: the sender account (address and the provider's authorization code), the
 * recipient, subject, body and the sender's display name. MediaWorker.validateMessage checks it.
 */
public class MailMessage {
    public String fromAddress;
    public String authCode;
    public String toAddress;
    public String subject;
    public String body;
    public String name;
}
