/*
 * Reads sender, subject and sent date of every inbox message over POP3 with TLS, and sends a plain
 * text message over SMTP, each call opening and closing its own connection.
 */
package communication;

import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

public class Email {

	/**
	 * Reads the inbox over POP3 with TLS; one list per message: sender, subject, date.
	 */
	public ArrayList<ArrayList<String>> getInboxInfos(String host, int port, String user, String password) throws Exception
	{
		ArrayList<ArrayList<String>> infos = new ArrayList<ArrayList<String>>();
		// Empty properties suffice, since host, port and credentials are passed to connect.
		Store store = Session.getInstance(new Properties()).getStore("pop3s");
		store.connect(host, port, user, password);
		try {
			Folder inbox = store.getFolder("INBOX");
			// Opened read only, and closed with false below, so no message is marked or deleted.
			inbox.open(Folder.READ_ONLY);
			for (Message m : inbox.getMessages()) {
				ArrayList<String> info = new ArrayList<String>();
				info.add(InternetAddress.toString(m.getFrom()));
				info.add(m.getSubject());
				// A missing sent date becomes the text "null".
				info.add(String.valueOf(m.getSentDate()));
				infos.add(info);
			}
			inbox.close(false);
		} finally {
			// Runs once connect has succeeded, also when reading fails.
			store.close();
		}
		return infos;
	}

	/**
	 * Sends a text mail by SMTP submission with authentication, using STARTTLS when the server offers it.
	 */
	public void postMail(String server, int port, String user, String password, String from, String to, String subject, String body) throws Exception
	{
		Properties props = new Properties();
		props.put("mail.smtp.starttls.enable", "true");
		Session session = Session.getInstance(props);
		MimeMessage msg = new MimeMessage(session);
		msg.setFrom(new InternetAddress(from));
		// parse accepts a comma separated list, so to may name several recipients.
		msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
		msg.setSubject(subject);
		msg.setText(body);
		msg.setSentDate(new Date());
		Transport transport = session.getTransport("smtp");
		transport.connect(server, port, user, password);
		try {
			// Sends to every TO address; the connection is closed even if sending fails.
			transport.sendMessage(msg, msg.getAllRecipients());
		} finally {
			transport.close();
		}
	}
}
