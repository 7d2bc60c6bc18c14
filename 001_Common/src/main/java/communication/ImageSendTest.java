/*
 * Sends one mail through Email.postMail on port 587, passing the account's own address in both
 * address parameters.
 */
package communication;

public class ImageSendTest {

	public static void main(String[] args) throws Exception {

		String mailServer = "mail.gmx.net";
		int port = 587;
		String userMailaddress = "testuser@example.com";
		String password = "PASSWORD_PLACEHOLDER";
		Email email = new Email();
		email.postMail(mailServer, port, userMailaddress, password, userMailaddress, userMailaddress, "Testmail",
				"Testsending");

	}
}
